/*
 * Checks two ClassicRoute parsers: getRoutes builds a list from a JSON array string, and
 * getSingleRoute reads the object under the travelGuide key.
 */
package com.dorroria.ituji_new.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route lists and the banner route rest on these parsers. */
@RunWith(RobolectricTestRunner.class)
public class ClassicRouteParseTest {

    @Test
    public void parsesRouteArrayAndSingleBannerRoute() throws Exception {
        // The second element has only an id, yet it is still parsed, so missing fields are
        // accepted.
        List<ClassicRoute> routes = ClassicRoute.getRoutes(
                "[{\"id\":\"7\",\"title\":\"环湖\",\"level\":2,\"levelInfo\":{\"value\":2,\"text\":\"中\"}},{\"id\":\"8\"}]");
        assertEquals(2, routes.size());
        assertEquals("环湖", routes.get(0).title);
        assertEquals(2, routes.get(0).levelInfo.value);

        ClassicRoute banner = ClassicRoute.getSingleRoute(new JSONObject("{\"travelGuide\":{\"id\":\"9\"}}"));
        assertEquals("9", banner.id);
    }

    @Test
    public void badInputGivesNull() throws Exception {
        // An empty array yields null, not an empty list.
        assertNull(ClassicRoute.getRoutes("[]"));
        assertNull(ClassicRoute.getRoutes("not json"));
        // Without the travelGuide wrapper the same id is rejected.
        assertNull(ClassicRoute.getSingleRoute(new JSONObject("{\"id\":\"9\"}")));
    }
}
