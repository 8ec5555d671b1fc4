/*
 * Exercises ACache on the Robolectric application: strings, JSON objects, JSON arrays and
 * Serializable lists are stored and read back through a second ACache.get call, removal and
 * missing keys give null, and entries put with a lifetime expire.
 */
package com.dorroria.ituji_new.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Splash, banner, message lists and chat user info are read back from this cache. */
@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void roundTripsEachKindAndRemoves() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("s", "值");
        cache.put("o", new JSONObject("{\"a\":1}"));
        cache.put("a", new JSONArray("[1,2]"));
        ArrayList<String> list = new ArrayList<String>();
        list.add("x");
        cache.put("ser", list);

        ACache again = ACache.get(RuntimeEnvironment.getApplication());
        assertEquals("值", again.getAsString("s"));
        assertEquals(1, again.getAsJSONObject("o").getInt("a"));
        assertEquals(2, again.getAsJSONArray("a").length());
        // The list comes back equal by value, since ArrayList equals compares elements.
        assertEquals(list, again.getAsObject("ser"));

        again.remove("s");
        assertNull(again.getAsString("s"));
        // A key never stored reads as null rather than throwing.
        assertNull(again.getAsJSONObject("missing"));
    }

    @Test
    public void entryWithSaveTimeExpires() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The third argument is a lifetime in seconds: 1 s for short, 3600 s for long.
        cache.put("short", "v", 1);
        cache.put("long", "v", 3600);
        assertEquals("v", cache.getAsObject("short"));
        // 1100 ms passes the 1 s lifetime with a 100 ms margin, while long is still far from
        // expiry.
        Thread.sleep(1100);
        assertNull(cache.getAsObject("short"));
        assertEquals("v", cache.getAsObject("long"));
    }
}
