/*
 * Robolectric tests for the message centre opened from the Me tab: its summary rows, the system,
 * club, follow and comment lists, the RongIM chat tab and conversation screen, the red dots on the
 * main screen, and push registration. Each test puts its content into the server (users, follows,
 * inform and trend rows) before opening the centre, then reads the rows of laid-out list views
 * through row. started empties the queue of started intents, so section clears earlier ones before
 * its click and AppRun.next then yields the section's screen. The centre opens only once the read
 * phone state permission is granted, which messageCentre and chatService do first and
 * p1MessageCentreNeedsPhoneStatePermission leaves out.
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.fragment.RidingFragment;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.ApiServer;
import com.sysazo.qxzs.server.Js;

import io.rong.imkit.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** P: the message centre, its message lists, chat and push. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user of the server stand-in other than the signed-in one. */
    private static String user(String name) {
        // Adds a users row with only a username and returns the uid the server assigned to it.
        return Js.s(AppRun.server().table("users", "uid").add(Js.o("username", name)), "uid");
    }

    private static void follow(String from, String to) {
        // The follow row is stamped with the server's current time.
        AppRun.server().table("follows", "_id").add(Js.o("_from", from, "_to", to, "_time", ApiServer.now()));
    }

    /** With the phone permission granted, the app starts its chat service as it does at start. */
    private static void chatService() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((MApplication) app()).initRongYunInfo();
        AppRun.idle(500);
    }

    private static MainActivity main() {
        // Builds the main screen through its whole lifecycle; the short idle lets its first loads
        // run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.idle(300);
        return main;
    }

    /** Clicks a row of the Me tab. */
    private static void clickOnMeTab(MainActivity main, int id) {
        ProfileJobsTest.meTab(main).findViewById(id).performClick();
    }

    /** Me ▸ messages, with the summary loaded and cached. */
    private static MyNewMessageActivity messageCentre() {
        // The permission is granted before the tap, because without it the centre refuses to open.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = main();
        clickOnMeTab(main, R.id.message_rl);
        MyNewMessageActivity centre = (MyNewMessageActivity) AppRun.next(main, 2000);
        // Gives the summary time to load and be cached before tests read its rows.
        AppRun.idle(1500);
        return centre;
    }

    /** Opens row i (0 system, 1 club, 2 follow, 3 comment) of the message centre. */
    private static Activity section(MyNewMessageActivity centre, int i) {
        // No activity is named java.lang.Object, so this call only empties the queue of earlier
        // started intents.
        started(Object.class);
        row(centre, R.id.message_xlv, i).performClick();
        return AppRun.next(centre, 2000);
    }

    /** Whether the app has started an activity of cls (takes every started intent off the list). */
    private static boolean started(Class<?> cls) {
        boolean found = false;
        // Each call to getNextStartedActivity removes an intent, so the loop stops only once the
        // queue is empty; intents without a component are skipped.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
            found |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        }
        return found;
    }

    private static View row(Activity a, int listId, int i) {
        return row((ListView) a.findViewById(listId), i);
    }

    private static View row(ListView l, int i) {
        // A ListView creates child views only on layout, so it is measured and laid out at a
        // phone-sized 1080 by 1920 first; children are offset by the header views, and rows beyond
        // what fits come back null.
        l.measure(0, 0);
        l.layout(0, 0, 1080, 1920);
        return l.getChildAt(l.getHeaderViewsCount() + i);
    }

    private static int rows(Activity a, int listId) {
        ListView l = (ListView) a.findViewById(listId);
        // Counts only data rows, leaving out header and footer views, and gives 0 while the list
        // has no adapter yet.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void p1MessageCentreShowsTheSummary() {
        AppRun.signIn("rider-p1");
        MyNewMessageActivity centre = messageCentre();
        ViewPager pager = (ViewPager) centre.findViewById(R.id.pager);
        // Page 1 of the pager is the chat tab.
        assertEquals("私信", pager.getAdapter().getPageTitle(1));
        // The system row shows the latest system message and an unread count of 2, while the club
        // row shows the empty text.
        View system = row(centre, R.id.message_xlv, 0);
        assertEquals("骑行助手", text(system, R.id.title_tv));
        assertEquals("欢迎加入骑行社区", text(system, R.id.des_tv));
        assertEquals("2", text(system, R.id.count_tv));
        assertEquals("暂无消息", text(row(centre, R.id.message_xlv, 1), R.id.des_tv));
    }

    @Test
    public void p1MessageCentreNeedsPhoneStatePermission() {
        AppRun.signIn("rider-p1b");
        MainActivity main = main();
        clickOnMeTab(main, R.id.message_rl);
        AppRun.idle(300);
        // Without the permission the tap gives a toast and starts no message centre.
        assertEquals("请到权限管理中心，打开读取联系人权限", ShadowToast.getTextOfLatestToast());
        assertFalse(started(MyNewMessageActivity.class));
    }

    @Test
    public void p2SystemMessageOpensItsBanner() {
        AppRun.signIn("rider-p2");
        MyNewMessageActivity centre = messageCentre();
        SystemMessageActivity list = (SystemMessageActivity) section(centre, 0);
        // Opening the system list sets the stored unread system count to 0.
        assertEquals(0, new SharedPreferenceUtil(app()).getUnReadSysMsgRecordArrayCount());
        View message = row(list, R.id.focus_xlv, 0);
        assertEquals("欢迎加入骑行社区", text(message, R.id.title_tv));
        started(Object.class);
        message.performClick();
        Activity web = AppRun.next(list, 3000);
        assertTrue(web instanceof WebNativeActivity);
        // The message's banner URL is built from the server's base URL, and the banner title is
        // passed along.
        assertEquals(AppRun.server().url() + "/data/banner-1.html", web.getIntent().getStringExtra("webUrl"));
        assertEquals("春季骑行安全指南", web.getIntent().getStringExtra("title"));
    }

    @Test
    public void p2ClearingSystemMessagesEmptiesListAndSummary() {
        String uid = AppRun.signIn("rider-p2b");
        MyNewMessageActivity centre = messageCentre();
        SystemMessageActivity list = (SystemMessageActivity) section(centre, 0);
        // The clear button empties the list, removes the cached record stored under uid plus
        // "systemRecord", and the centre's system row falls back to the empty text.
        list.findViewById(R.id.right_text_iv).performClick();
        AppRun.idle(300);
        assertEquals(0, rows(list, R.id.focus_xlv));
        assertNull(ACache.get(app()).getAsJSONArray(uid + "systemRecord"));
        assertEquals("暂无消息", text(row(centre, R.id.message_xlv, 0), R.id.des_tv));
    }

    @Test
    public void p3ClubMessagesListedNewestFirstAndRefreshed() {
        String me = AppRun.signIn("rider-p3");
        String rider = user("p3-rider");
        // The summary row joins userName and informTitle with a space, while the list row (see
        // below) joins them without one; the uid is sent as a number.
        AppRun.server().inform(me, "clubInform", Js.o("informType", 12, "uid", Integer.parseInt(rider), "groupId", "301",
                "title", "p3车队", "userName", "p3-rider", "informTitle", "同意了你的加入申请"));
        MyNewMessageActivity centre = messageCentre();
        assertEquals("p3-rider 同意了你的加入申请", text(row(centre, R.id.message_xlv, 1), R.id.des_tv));
        ClubMessageActivity list = (ClubMessageActivity) section(centre, 1);
        // Opening the club list sets the stored unread club count to 0.
        assertEquals(0, new SharedPreferenceUtil(app()).getUnReadClubInformCount());
        assertEquals(1, rows(list, R.id.focus_xlv));
        AppRun.server().inform(me, "clubInform", Js.o("informType", 13, "uid", Integer.parseInt(rider), "groupId", "302",
                "title", "p3新车队", "userName", "p3-rider", "informTitle", "拒绝了你的加入申请"));
        // A refresh after a second inform shows both, newest first, and tapping a row opens the
        // club whose groupId it carries.
        list.onRefresh();
        AppRun.idle(1500);
        assertEquals(2, rows(list, R.id.focus_xlv));
        View newest = row(list, R.id.focus_xlv, 0);
        assertEquals("p3新车队", text(newest, R.id.club_name_tv));
        assertEquals("p3-rider拒绝了你的加入申请", text(newest, R.id.join_reason_tv));
        newest.performClick();
        Intent club = shadowOf(list).getNextStartedActivity();
        assertEquals(RiderClubDetailActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("302", club.getStringExtra("teamId"));
    }

    @Test
    public void p4FollowedRidersTrendsOpenTheTrip() {
        String me = AppRun.signIn("rider-p4");
        String rider = user("p4-rider");
        follow(me, rider);
        // A trend from a followed rider appears in the follow section; tapping it opens that
        // trip's moment list.
        AppRun.server().trend(rider, Js.o("trendType", 1, "trendTitle", "赞了游记", "title", "环湖一日", "tripId", "401"));
        MyNewMessageActivity centre = messageCentre();
        FocusMessageActivity list = (FocusMessageActivity) section(centre, 2);
        View trend = row(list, R.id.focus_xlv, 0);
        assertEquals("p4-rider", text(trend, R.id.user_name_tv));
        assertEquals("赞了游记", text(trend, R.id.trend_type_des_tv));
        assertEquals("环湖一日", text(trend, R.id.title_tv));
        trend.performClick();
        Intent trip = shadowOf(list).getNextStartedActivity();
        assertEquals(MomentListActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals("401", trip.getStringExtra("tripId"));
    }

    @Test
    public void p5CommentMessagesOnePerPhotoAndReplyOpensComments() {
        String me = AppRun.signIn("rider-p5");
        // Three comments arrive, two on photo 1 and one on photo 2 of trip 501, and the list
        // groups them into one row per photo.
        for (String[] c : new String[][] { { "p5-a", "501", "1" }, { "p5-b", "501", "1" }, { "p5-c", "501", "2" } }) {
            AppRun.server().inform(me, "commentInform", Js.o("informType", 1, "childType", 2, "uid", Integer.parseInt(user(c[0])),
                    "userName", c[0], "title", "环湖一日", "tripId", c[1], "momentId", c[2], "commentId", "c-" + c[0],
                    "comment", "好看"));
        }
        MyNewMessageActivity centre = messageCentre();
        TripMessageActivity list = (TripMessageActivity) section(centre, 3);
        assertEquals("one row per trip photo", 2, rows(list, R.id.focus_xlv));
        View newest = row(list, R.id.focus_xlv, 0);
        assertEquals("p5-c", text(newest, R.id.user_name_tv));
        // The reply button opens the comment screen with a Comment carrying the trip and the
        // commenter of that row.
        newest.findViewById(R.id.reply_tv).performClick();
        Intent comments = shadowOf(list).getNextStartedActivity();
        assertEquals(NewCommentActivity.class.getName(), comments.getComponent().getClassName());
        Comment reply = (Comment) comments.getSerializableExtra("comment");
        assertEquals("501", reply.tripId);
        assertEquals("p5-c", reply.userName);
    }

    @Test
    public void p6RedDotForUnreadMessagesAndChats() {
        AppRun.signIn("rider-p6");
        chatService();
        // The controller is kept so the main screen can later be resumed, which is when it
        // refreshes its red dots.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        AppRun.idle(1500);
        View dot = main.findViewById(R.id.point_iv);
        assertEquals("the summary's new system messages", View.VISIBLE, dot.getVisibility());
        View meDot = ProfileJobsTest.meTab(main).findViewById(R.id.point_iv);
        assertEquals(View.VISIBLE, meDot.getVisibility());
        // the rider reads them in the message centre and comes back
        ActivityController<MyNewMessageActivity> centre = centre(mainScreen);
        row(centre.get(), R.id.message_xlv, 0).performClick();
        assertTrue(AppRun.next(centre.get(), 2000) instanceof SystemMessageActivity);
        centre.pause().stop().destroy();
        mainScreen.resume();
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.GONE, meDot.getVisibility());

        String rider = user("p6-rider");
        // A private message from the new rider has to light both dots again.
        RongIMClient.getInstance().sendMessage(new Message(Conversation.ConversationType.PRIVATE, rider, rider, "在吗"));
        AppRun.idle(300);
        assertEquals("a chat message arrived", View.VISIBLE, dot.getVisibility());
        assertEquals(View.VISIBLE, meDot.getVisibility());
        // the rider opens the chat from the centre's chat tab and comes back
        centre = centre(mainScreen);
        ((ViewPager) centre.get().findViewById(R.id.pager)).setCurrentItem(1);
        final ListView chats = (ListView) centre.get().findViewById(R.id.subconversationlist);
        // The chat row appears only after the chat list loads, so the test polls until row 0
        // exists.
        AppRun.until("the rider's chat listed", new Callable<Boolean>() {
            public Boolean call() {
                return row(chats, 0) != null;
            }
        });
        // Opening the chat and closing it again marks it read, and both dots clear once the main
        // screen resumes.
        openChat(centre.get(), chats).finish();
        centre.pause().stop().destroy();
        mainScreen.resume();
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.GONE, meDot.getVisibility());
    }

    /** Me ▸ messages: the centre comes up over the main screen. */
    private static ActivityController<MyNewMessageActivity> centre(ActivityController<MainActivity> mainScreen) {
        // Builds the centre from the intent the Me tab tap started, and pauses the main screen as
        // it would be when covered.
        clickOnMeTab(mainScreen.get(), R.id.message_rl);
        ActivityController<MyNewMessageActivity> centre = Robolectric.buildActivity(MyNewMessageActivity.class,
                shadowOf(mainScreen.get()).getNextStartedActivity()).setup();
        mainScreen.pause();
        AppRun.idle(300);
        return centre;
    }

    @Test
    public void p7ChatFromARiderNotFollowedOpensFromTheChatTabAndKeepsTheReply() {
        // The message comes from a rider the user does not follow, and it still has to be listed
        // on the chat tab.
        String rider = user("p7-rider");
        AppRun.signIn("rider-p7");
        chatService();
        RongIMClient.getInstance().sendMessage(new Message(Conversation.ConversationType.PRIVATE, rider, rider, "在吗"));
        MainActivity main = main();
        clickOnMeTab(main, R.id.message_rl);
        ActivityController<MyNewMessageActivity> centre = Robolectric.buildActivity(MyNewMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ((ViewPager) centre.get().findViewById(R.id.pager)).setCurrentItem(1);
        final ListView chats = (ListView) centre.get().findViewById(R.id.subconversationlist);
        AppRun.until("the rider's chat listed with its unread count", new Callable<Boolean>() {
            public Boolean call() {
                // The row's texts must show the rider's name and an unread count of 1.
                return "p7-rider|1|".equals(TravelogueJobsTest.texts(row(chats, 0)));
            }
        });
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.point_iv).getVisibility());
        Activity chat = openChat(centre.get(), chats);
        // Types a reply and taps send on the conversation screen.
        TravelogueJobsTest.find(chat.getWindow().getDecorView(), EditText.class).setText("你好");
        ProfileJobsTest.clickText(chat.getWindow().getDecorView(), "发送");
        chat.finish();
        // Pausing and resuming the centre makes it redraw, after which no unread dot remains and
        // the count on the chat row is empty.
        centre.pause().resume();
        assertEquals("read, and no other unread", View.GONE, centre.get().findViewById(R.id.point_iv).getVisibility());
        assertEquals("p7-rider||", TravelogueJobsTest.texts(row(chats, 0)));
        // Reopening the chat must still show both the incoming message and the reply.
        String kept = TravelogueJobsTest.texts(openChat(centre.get(), chats).getWindow().getDecorView());
        assertTrue(kept, kept.contains("p7-rider: 在吗|") && kept.contains(": 你好|"));
    }

    /** Taps the first chat of the chat tab; gives the chat screen. */
    private static Activity openChat(Activity centre, ListView chats) {
        // Clicks position 0 with its laid-out row view, as a tap on the first chat would.
        chats.performItemClick(row(chats, 0), 0, 0);
        Activity chat = AppRun.next(centre, 1000);
        assertTrue(chat instanceof ConversationActivity);
        return chat;
    }

    @Test
    public void p8SystemMessageOpensMainOnRideTabAndDeviceIsRegistered() {
        String uid = AppRun.signIn("rider-p8");
        ((MApplication) app()).initPushInfo();
        AppRun.idle(1000);
        assertEquals(AndroidDeviceUtil.getDeviceIMEI(app()),
                Js.s(AppRun.server().table("users", "uid").get(uid), "_deviceId"));
        SystemMessageActivity list = (SystemMessageActivity) section(messageCentre(), 0);
        // The second system message opens the main screen with the riding fragment in the content
        // area.
        View message = row(list, R.id.focus_xlv, 1);
        assertEquals("周末一起骑", text(message, R.id.title_tv));
        message.performClick();
        MainActivity main = (MainActivity) AppRun.next(list, 2000);
        AppRun.idle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof RidingFragment);
    }
}
