/*
 * Opens the search screen the way a rider reaches it from the trip tab, types a key, fires the
 * keyboard's search action, then reads the three tab labels and the shared result list. Each tab
 * label carries its hit count in brackets, and tapping a tab refills the same base_xlv list with
 * that kind of result.
 */
package com.dorroria.ituji_new.ui;

import static com.dorroria.ituji_new.ui.TravelogueJobsTest.row;
import static com.dorroria.ituji_new.ui.TravelogueJobsTest.rows;
import static com.dorroria.ituji_new.ui.TravelogueJobsTest.text;
import static com.dorroria.ituji_new.ui.TravelogueJobsTest.trip;
import static com.dorroria.ituji_new.ui.TravelogueJobsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** H: the combined search of routes, riders and travelogues. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The search screen as the trip tab's search button opens it. */
    private static SearchActivity openSearch() {
        // The trip tab is selected first because the search icon is reached from there; the idle
        // lets that tab's content appear before the tap.
        MainActivity main = (MainActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.trip_rl).performClick();
        AppRun.idle(300);
        main.findViewById(R.id.search_iv).performClick();
        return waitFor(SearchActivity.class, main);
    }

    private static void search(SearchActivity a, String key) {
        EditText et = (EditText) a.findViewById(R.id.search_et);
        et.setText(key);
        // The search runs on the keyboard's search action, not on each change of text, so the key
        // is set first and then the action is fired.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(1000);
    }

    @Test
    public void h1SearchFindsRoutesRidersAndTravelogues() throws Exception {
        // trip signs in a rider whose name holds the key and gives them a travelogue whose title
        // also holds it, so the rider and travelogue tabs each find one.
        trip(AppRun.signIn("妙峰骑士"), "妙峰山红叶", "山路");
        SearchActivity a = openSearch();
        search(a, "妙峰");
        assertEquals("路线(1)", text(a.getWindow().getDecorView(), R.id.chat_tv));
        assertEquals("骑友(1)", text(a.getWindow().getDecorView(), R.id.notification_tv));
        assertEquals("游记(1)", text(a.getWindow().getDecorView(), R.id.dynamic_tv));
        ListView list = (ListView) a.findViewById(R.id.base_xlv);
        assertEquals("颐和园至妙峰山", text(row(list, 0), R.id.title_tv));
        // The tabs share base_xlv, so row 0 is read again after each tab tap.
        a.findViewById(R.id.notification_tv).performClick();
        assertEquals("妙峰骑士", text(row(list, 0), R.id.user_name_tv));
        a.findViewById(R.id.dynamic_tv).performClick();
        assertEquals("妙峰山红叶", text(row(list, 0), R.id.title_tv));
    }

    @Test
    public void h1BlankKeyAsksForOneAndFindsNothingShowsNothing() {
        SearchActivity a = openSearch();
        // A key of spaces only shows the please-enter toast, and the route tab keeps its plain
        // label with no count.
        search(a, "   ");
        assertEquals(a.getString(R.string.please_enter_search_key), ShadowToast.getTextOfLatestToast());
        assertEquals("路线", text(a.getWindow().getDecorView(), R.id.chat_tv));
        // A key that matches nothing still runs the search, so the labels read (0) and the list
        // has no rows.
        search(a, "没有这样的名字xyz");
        assertEquals("路线(0)", text(a.getWindow().getDecorView(), R.id.chat_tv));
        assertEquals("游记(0)", text(a.getWindow().getDecorView(), R.id.dynamic_tv));
        assertEquals(0, rows((ListView) a.findViewById(R.id.base_xlv)));
    }
}
