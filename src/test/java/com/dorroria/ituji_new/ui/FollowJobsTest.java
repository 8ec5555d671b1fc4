/*
 * Robolectric tests for following and unfollowing from another rider's profile page, and for the
 * fans and following list screens, checking both what the screens show and the rows in the
 * server's "follows" table. Helpers imported from ProfileJobsTest open activities, create riders,
 * add follow rows and wait for view texts. The follows helper reads the table directly to confirm
 * server state after a click. The names helper reads a list screen and clicks its "more" row once
 * when more than ten riders are expected. Each test uses its own account names, so rows another
 * test adds never match its queries.
 */
package com.dorroria.ituji_new.ui;

import static com.dorroria.ituji_new.ui.ProfileJobsTest.clickText;
import static com.dorroria.ituji_new.ui.ProfileJobsTest.follow;
import static com.dorroria.ituji_new.ui.ProfileJobsTest.open;
import static com.dorroria.ituji_new.ui.ProfileJobsTest.rider;
import static com.dorroria.ituji_new.ui.ProfileJobsTest.rows;
import static com.dorroria.ituji_new.ui.ProfileJobsTest.text;
import static com.dorroria.ituji_new.ui.ProfileJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorroria.ituji_new.adapter.FansAdapter;
import com.dorroria.ituji_new.domain.FanInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** D: following and unfollowing a rider, the fans and following lists. */
@RunWith(RobolectricTestRunner.class)
public class FollowJobsTest {

    /**
     * Starts the server once before any test of the class; the returned object is not needed here.
     */
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Scans only the follows rows whose _from is a and returns true at the first whose _to equals
     * b; with no such row, or none from a at all, it returns false.
     */
    private static boolean follows(String a, String b) {
        for (JsonObject f : AppRun.server().table("follows", "_id").where("_from", a)) {
            if (b.equals(Js.s(f, "_to"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks until the username view shows the name the server holds for uid, so the profile has
     * loaded before a test reads counts or taps the follow button.
     */
    private static Activity riderPage(String uid) {
        Activity a = open(NewRiderOtherPersonCenterActivity.class, "uid", uid);
        waitText(a.getWindow().getDecorView(), R.id.usename, Js.s(ProfileJobsTest.user(uid), "username"));
        return a;
    }

    @Test
    public void d1FollowThenUnfollowFromARidersPage() {
        String me = AppRun.signIn("fan-d1");
        String other = rider("rider-d1");
        // The Me tab of a separate main screen stays open during the test, so the later waits on
        // its follow count prove the main screen picks up changes made on the rider page.
        View own = ProfileJobsTest.meTab((MainActivity) open(MainActivity.class, null, null));
        waitText(own, R.id.focus_count_tv, "0");
        Activity a = riderPage(other);
        View root = a.getWindow().getDecorView();
        assertEquals("0", text(root, R.id.fan_count_tv));
        // The first tap follows: the button text, the toast, the rider's fan count (0 to 1), the
        // server row and the Me tab's follow count must all change together.
        a.findViewById(R.id.focus_tv).performClick();
        waitText(root, R.id.focus_tv, "已关注");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(root, R.id.fan_count_tv));
        assertTrue(follows(me, other));
        waitText(own, R.id.focus_count_tv, "1");
        // The same button unfollows on the second tap, and every value checked above must return
        // to its starting state.
        a.findViewById(R.id.focus_tv).performClick();
        waitText(root, R.id.focus_tv, "关注");
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(root, R.id.fan_count_tv));
        assertFalse(follows(me, other));
        waitText(own, R.id.focus_count_tv, "0");
        // A newly opened page reloads from the server, so this shows the unfollow was stored and
        // not only reflected in the first page's views.
        assertEquals("a new visit sees the same", "关注", text(riderPage(other).getWindow().getDecorView(), R.id.focus_tv));
    }

    @Test
    public void d1NoFollowOfOneselfNorByAnUnknownAccount() {
        String me = AppRun.signIn("rider-d1-self");
        Activity a = riderPage(me);
        a.findViewById(R.id.focus_tv).performClick();
        // The button should not change, so there is no text to wait for; the fixed idle gives the
        // click time to post its toast.
        AppRun.idle(1000);
        assertEquals("不可以关注自己", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text(a.getWindow().getDecorView(), R.id.focus_tv));
        assertTrue(AppRun.server().table("follows", "_id").where("_from", me).isEmpty());
        String other = rider("rider-d1-other");
        // Removing the signed-in user's row from users leaves the app signed in while the server
        // no longer knows the account, so the follow attempt must fail with the retry toast and
        // leave no follows row pointing at the other rider.
        AppRun.server().table("users", "uid").remove(me);
        a = riderPage(other);
        a.findViewById(R.id.focus_tv).performClick();
        AppRun.idle(1000);
        assertEquals("请再尝试一次吧～", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text(a.getWindow().getDecorView(), R.id.focus_tv));
        assertTrue(AppRun.server().table("follows", "_id").where("_to", other).isEmpty());
    }

    /** The names in the list once it shows count riders, after clicking "more" while it offers it. */
    private static Set<String> names(Activity a, int count) {
        // Example with count 12: it first waits for 10 FansAdapter rows, then clicks the last view
        // of the list's full adapter (which includes the footer carrying the "more" text), then
        // waits for all 12.
        ListView lv = (ListView) a.findViewById(R.id.fan_xlv);
        ListAdapter rows = rows(lv, FansAdapter.class, Math.min(count, 10));
        if (count > 10) {
            ListAdapter all = lv.getAdapter();
            clickText(all.getView(all.getCount() - 1, null, lv), "查看更多");
            rows = rows(lv, FansAdapter.class, count);
        }
        // Collecting into a set drops duplicates, so the size check fails if paging shows any
        // rider twice.
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((FanInfo) rows.getItem(i)).userName);
        }
        assertEquals("no rider twice", count, names.size());
        return names;
    }

    @Test
    public void d2FansListPagesAndOpensARider() {
        String uid = AppRun.signIn("star-d2");
        String first = rider("fan-d2-0");
        // Twelve fans are added, two more than the first page of ten, so the list has to page.
        follow(first, uid);
        for (int i = 1; i < 12; i++) {
            follow(rider("fan-d2-" + i), uid);
        }
        // The signed-in user following someone else must not appear among their own fans.
        follow(uid, rider("not-a-fan"));
        MainActivity main = (MainActivity) open(MainActivity.class, null, null);
        View me = ProfileJobsTest.meTab(main);
        waitText(me, R.id.fan_count_tv, "12");
        me.findViewById(R.id.fan_rl).performClick();
        // The tap only queues an intent; AppRun.start launches it as the fans screen.
        Activity fans = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals("粉丝", text(fans.getWindow().getDecorView(), R.id.title_tv));
        Set<String> names = names(fans, 12);
        assertTrue(names.contains("fan-d2-0") && names.contains("fan-d2-11"));
        ListView lv = (ListView) fans.findViewById(R.id.fan_xlv);
        // List positions count the list's one header view, so position 12 is the twelfth fan row;
        // the first follower added must be there, meaning the list runs newest first.
        lv.performItemClick(null, 12, 0);
        Intent page = shadowOf(fans).getNextStartedActivity();
        assertEquals(NewRiderOtherPersonCenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("the oldest fan comes last", first, page.getStringExtra("uid"));
    }

    @Test
    public void d2TeamFansNeedNoPaging() {
        // Team fans come from the team row's _fans array rather than the follows table, and with
        // two of them the list shows no "more" row.
        String uid = AppRun.signIn("captain-d2");
        JsonArray fans = new JsonArray();
        fans.add(rider("team-fan-1"));
        fans.add(rider("team-fan-2"));
        // Adds a team row and reads back the teamId the server assigned, which the fans screen is
        // opened with.
        String teamId = Js.s(AppRun.server().table("compTeams", "teamId").add(Js.o("teamName", "队", "ownerUid", uid,
                "_members", new JsonArray(), "_fans", fans)), "teamId");
        Activity a = open(FansActivity.class, "teamId", teamId);
        assertEquals(new HashSet<String>(Arrays.asList("team-fan-1", "team-fan-2")), names(a, 2));
    }

    @Test
    public void d3FollowingListPagesAndOpensARider() {
        String uid = AppRun.signIn("reader-d3");
        String first = rider("star-d3-0");
        follow(uid, first);
        // Eleven riders are followed, one more than a page, so the following list has to page too.
        for (int i = 1; i < 11; i++) {
            follow(uid, rider("star-d3-" + i));
        }
        // A fan of the user must not show up in the user's following list.
        follow(rider("a-fan"), uid);
        // The following list is reached from the user's own profile page through the focus_rl row.
        Activity a = riderPage(uid);
        a.findViewById(R.id.focus_rl).performClick();
        Activity list = AppRun.start(shadowOf(a).getNextStartedActivity());
        assertEquals("关注", text(list.getWindow().getDecorView(), R.id.title_tv));
        Set<String> names = names(list, 11);
        assertTrue(names.contains("star-d3-0") && !names.contains("a-fan"));
        ((ListView) list.findViewById(R.id.fan_xlv)).performItemClick(null, 1, 0);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(NewRiderOtherPersonCenterActivity.class.getName(), page.getComponent().getClassName());
        // Position 1 is the first row after the header, which must be the most recently followed
        // rider, star-d3-10.
        assertEquals("star-d3-10", Js.s(ProfileJobsTest.user(page.getStringExtra("uid")), "username"));
    }
}
