/*
 * Exercises the club screens against the shared test server: lists, search, creation, the club
 * home, leaving and dissolving, member lists, join requests and a rider's clubs. Tests read and
 * edit the server's teams, teamJoins, informs and users tables directly. Its static helpers are
 * also imported by other test classes. start and next open a screen and idle so its requests land,
 * row and rows read ListView data after its headers, confirm answers the newest dialog and result
 * passes a finished screen's result back by hand. Setup goes through the app where the flow
 * matters (club creates a club through the area screen, apply files a request from the club home)
 * and through the tables where it does not (member, as).
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.fragment.RiderTeamListBaseFragment;
import com.dorroria.ituji_new.widget.citywheel.CityWheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;
import com.sysazo.qxzs.server.Table;

import io.rong.imkit.ConversationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** J: clubs — lists, search, creation, the club home, members, join requests, a rider's clubs. */
@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    // ---- shared by the club, activity and route tests ----

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Table table(String name, String idKey) {
        return AppRun.server().table(name, idKey);
    }

    /** Makes uid the signed-in rider again, as a login does. */
    static void as(String uid) {
        // Only rewrites the stored uid; unlike AppRun.signIn, it creates no rider.
        new SharedPreferenceUtil(app()).saveUserID(uid);
    }

    /**
     * extras are key/value pairs. Even slots are String keys and odd slots are Integer or String
     * values. Any other value type fails the String cast, and an odd-length array runs past its
     * end at extras[i + 1].
     */
    static Activity start(Class<? extends Activity> cls, Object... extras) {
        Intent intent = new Intent(app(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        Activity a = AppRun.start(intent);
        // The one-second idle lets the requests the screen makes on creation finish before the
        // test reads its views.
        AppRun.idle(1000);
        return a;
    }

    /** The screen from starts next (waiting for it), brought up and given time for its requests. */
    static <T extends Activity> T next(Class<T> cls, Activity from) {
        // Waits up to 4000 ms, then asserts the exact class, so a subclass would fail.
        Activity next = AppRun.next(from, 4000);
        assertNotNull(cls.getSimpleName() + " started", next);
        assertEquals(cls, next.getClass());
        AppRun.idle(1000);
        return cls.cast(next);
    }

    /** Hands the result child finished with back to parent, which started it for a result. */
    static void result(Activity parent, Activity child) {
        // The child must already be finishing. receiveResult feeds its result code and intent to
        // the parent's onActivityResult, as the system would on return.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        AppRun.idle(300);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses the positive button of the newest dialog, with text typed into its field id first (if any). */
    static void confirm(int id, String s) {
        // Acts on the newest dialog only. When s is null the field is left alone and id is not
        // used, which is why callers pass 0 then.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (s != null) {
            ((EditText) shadowOf(d).getView().findViewById(id)).setText(s);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(1000);
    }

    /** The view of data row i of a list (after its headers), laid out as shown. */
    static View row(ListView lv, int i) {
        // The list is measured and laid out at a fixed 480 by 4000 px, so child views for its rows
        // exist. Index example: one header, i = 2 and first visible position 0 give child 3. A row
        // beyond what 4000 px holds has no child, and null comes back.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    static int rows(ListView lv) {
        // Data rows only: the adapter count minus headers and footers, or 0 while no adapter is
        // set.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** J3's second step as the signed-in rider: the area screen with the name step one hands over. */
    static ChooseRiderAreaActivity area(String name, int province) {
        // The extras are the two values step one passes on; the description is name plus "的简介",
        // which j4c later finds on the edit screen.
        ChooseRiderAreaActivity a = (ChooseRiderAreaActivity) start(ChooseRiderAreaActivity.class, "teamName", name,
                "description", name + "的简介");
        ((CityWheelView) a.findViewById(R.id.province_view)).setCurrentItem(province);
        a.findViewById(R.id.right_text_tv).performClick();
        AppRun.idle(1000);
        return a;
    }

    /** A club the signed-in rider creates (J3) in the province at that wheel index; its id. */
    static String club(String name, int province) {
        // Creation opens the club home with the new club's teamId. A null intent means nothing was
        // created.
        Intent detail = shadowOf(area(name, province)).getNextStartedActivity();
        assertNotNull("club " + name + " created", detail);
        return detail.getStringExtra("teamId");
    }

    /** Puts uid among the members of club teamId, as an agreed join request does. */
    static void member(String teamId, String uid) {
        // Appends a {uid} entry to the club row's members array on the server. A missing teamId
        // makes get return null and this line throw.
        table("teams", "teamId").get(teamId).getAsJsonArray("members").add(Js.o("uid", uid));
    }

    static RiderClubDetailActivity home(String teamId) {
        return (RiderClubDetailActivity) start(RiderClubDetailActivity.class, "teamId", teamId);
    }

    /** The signed-in rider applies to join club teamId from its home, giving reason. */
    static void apply(String teamId, String reason) {
        RiderClubDetailActivity d = home(teamId);
        d.findViewById(R.id.bottom_tv).performClick();
        confirm(R.id.reason_et, reason);
    }

    private static List<String> names(ListView lv) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < rows(lv); i++) {
            // Reads teamName from the adapter items, skipping headers, so rows not laid out on
            // screen count too.
            l.add(((RiderTeamInfo.RiderTeam) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i)).teamName);
        }
        return l;
    }

    private static ListView shownTab(RiderTeamListActivity a) {
        // The list screen keeps one tab fragment visible. The first one added and not hidden is
        // taken as the shown tab, and null comes back if none is.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return ((RiderTeamListBaseFragment) f).base_xlv;
            }
        }
        return null;
    }

    // ---- J1 ----

    @Test
    public void j1BrowseClubsNationwideSameCityAndMine() {
        AppRun.signIn("j1-other");
        club("j1北京车队", 0);
        club("j1广州车队", 2);
        String me = AppRun.signIn("j1-rider");
        // The viewer's city id is set on the server. The same-city tab below then lists the club
        // made at province wheel 0 and neither club made at wheel 2.
        table("users", "uid").get(me).addProperty("cityId", "101");
        club("j1我的车队", 2);

        RiderTeamListActivity a = (RiderTeamListActivity) start(RiderTeamListActivity.class);
        // The nationwide tab lists the newest clubs first, so the viewer's own club leads.
        assertEquals("[j1我的车队, j1广州车队, j1北京车队]", names(shownTab(a)).subList(0, 3).toString());
        a.findViewById(R.id.recent_tv).performClick();
        AppRun.idle(1000);
        List<String> city = names(shownTab(a));
        assertTrue(city.contains("j1北京车队"));
        assertFalse(city.contains("j1广州车队") || city.contains("j1我的车队"));
        // history_tv shows only the clubs the signed-in rider belongs to.
        a.findViewById(R.id.history_tv).performClick();
        AppRun.idle(1000);
        assertEquals("[j1我的车队]", names(shownTab(a)).toString());
        assertEquals("j1我的车队", text(row(shownTab(a), 0), R.id.title_tv));

        row(shownTab(a), 0).performClick();
        RiderClubDetailActivity d = next(RiderClubDetailActivity.class, a);
        assertEquals("j1我的车队", text(d, R.id.team_name_tv));
    }

    // ---- J2 ----

    @Test
    public void j2SearchClubsByName() {
        AppRun.signIn("j2-rider");
        String teamId = club("j2搜索车队", 0);
        RiderTeamSearchActivity a = (RiderTeamSearchActivity) start(RiderTeamSearchActivity.class);
        EditText key = (EditText) a.findViewById(R.id.search_et);
        // Searching with an empty field is refused with a toast. A name that matches nothing gives
        // the no-results toast.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入车队名称", toast());
        key.setText("没有这个名字");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(1000);
        assertEquals("对不起，无搜索结果", toast());

        // A prefix of the club's name finds exactly that one club.
        key.setText("j2搜索");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(1000);
        ListView list = (ListView) a.findViewById(R.id.base_xlv);
        assertEquals(1, rows(list));
        row(list, 0).performClick();
        assertEquals(teamId, next(RiderClubDetailActivity.class, a).getIntent().getStringExtra("teamId"));

        // The last search expects the same toast text as an earlier one, so toasts are cleared to
        // prove it is new.
        ShadowToast.reset();
        key.setText("j2没有的车队");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(1000);
        assertEquals(0, rows(list));
        assertEquals("对不起，无搜索结果", toast());
    }

    // ---- J3 ----

    @Test
    public void j3CreateClubOpensItsHome() {
        String me = AppRun.signIn("j3-rider");
        RiderTeamListActivity list = (RiderTeamListActivity) start(RiderTeamListActivity.class);
        // right_iv opens club creation; with no name the next step is refused and no screen
        // starts.
        list.findViewById(R.id.right_iv).performClick();
        CreateRiderClubActivity create = next(CreateRiderClubActivity.class, list);
        create.findViewById(R.id.right_text_tv).performClick();
        assertEquals("请输入俱乐部名称", toast());
        assertNull(shadowOf(create).getNextStartedActivity());

        type(create, R.id.name_et, "j3新车队");
        type(create, R.id.des_et, "周末一起骑");
        create.findViewById(R.id.right_text_tv).performClick();
        ChooseRiderAreaActivity area = next(ChooseRiderAreaActivity.class, create);
        ((CityWheelView) area.findViewById(R.id.province_view)).setCurrentItem(2);
        ((CityWheelView) area.findViewById(R.id.city_view)).setCurrentItem(1);
        area.findViewById(R.id.right_text_tv).performClick();
        RiderClubDetailActivity home = next(RiderClubDetailActivity.class, area);

        JsonObject team = table("teams", "teamId").get(home.getIntent().getStringExtra("teamId"));
        assertEquals("j3新车队", Js.s(team, "teamName"));
        assertEquals("周末一起骑", Js.s(team, "description"));
        assertEquals(me, Js.s(team, "leadId"));
        assertEquals("104", Js.s(team, "cityId"));
        assertTrue(create.isFinishing() && area.isFinishing());
        assertEquals("j3新车队", text(home, R.id.team_name_tv));
        assertEquals("广东深圳", text(home, R.id.address_tv));
        // The leader's exit button offers to dissolve the club, not to leave it.
        assertEquals("解散俱乐部", text(home, R.id.exit_team_tv));
        // the list behind heard of the new club and reloaded
        assertEquals("j3新车队", names(shownTab(list)).get(0));
    }

    @Test
    public void j3TakenNameCreatesNoSecondClub() {
        AppRun.signIn("j3-first");
        club("j3重名车队", 0);
        AppRun.signIn("j3-second");
        // A second rider tries a name already taken. A toast appears, the area screen stays open
        // and the server still holds one club by that name.
        ChooseRiderAreaActivity a = area("j3重名车队", 1);
        assertEquals("创建车队失败", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals(1, table("teams", "teamId").where("teamName", "j3重名车队").size());
    }

    // ---- J4 ----

    @Test
    public void j4ApplyToJoinAClubReachesItsLeader() {
        String lead = AppRun.signIn("j4-lead");
        String teamId = club("j4车队", 0);
        String rider = AppRun.signIn("j4-rider");
        RiderClubDetailActivity d = home(teamId);
        // A non-member sees the apply button and no exit button.
        assertEquals("申请加入", text(d, R.id.bottom_tv));
        assertEquals(View.GONE, d.findViewById(R.id.exit_team_tv).getVisibility());
        d.findViewById(R.id.bottom_tv).performClick();
        // An empty reason is refused before any request, so teamJoins holds nothing for the club.
        confirm(R.id.reason_et, "");
        assertEquals("请输入您要加入俱乐部的理由", toast());
        assertEquals(0, table("teamJoins", "_id").where("teamId", teamId).size());

        d.findViewById(R.id.bottom_tv).performClick();
        confirm(R.id.reason_et, "想一起骑车");
        assertEquals("申请已提交，请等待领队审核", toast());
        assertEquals(rider, Js.s(table("teamJoins", "_id").first("teamId", teamId), "uid"));
        // The leader gets a notice addressed to them, with the applicant's reason in its
        // quitReason field.
        JsonObject inform = table("informs", "_id").first("groupId", teamId);
        assertEquals(lead, Js.s(inform, "_to"));
        assertEquals("想一起骑车", Js.s(inform, "quitReason"));

        // A second application while the first is pending is refused with a waiting message.
        d.findViewById(R.id.bottom_tv).performClick();
        confirm(R.id.reason_et, "再申请一次");
        assertEquals("您的申请正在等待领队审核", toast());
    }

    @Test
    public void j4MemberLeavesLeaderChatsAndDissolves() {
        String lead = AppRun.signIn("j4b-lead");
        String teamId = club("j4b车队", 0);
        String rider = AppRun.signIn("j4b-member");
        // The rider is made a member directly in the table; the home then offers them a leave
        // button.
        member(teamId, rider);
        RiderClubDetailActivity d = home(teamId);
        assertEquals("退出俱乐部", text(d, R.id.exit_team_tv));
        d.findViewById(R.id.exit_team_tv).performClick();
        // Presses the positive button of the leave confirmation; the dialog has no field to fill.
        confirm(0, null);
        assertEquals("退出车队成功", toast());
        assertTrue(d.isFinishing());
        assertNull(memberOf(teamId, rider));

        as(lead);
        // with the phone permission granted, the app starts its chat service as it does at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        ((MApplication) app()).initRongYunInfo();
        d = home(teamId);
        // For the leader the bottom button opens the club's group chat, whose target id is "team"
        // plus the teamId.
        d.findViewById(R.id.bottom_tv).performClick();
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("team" + teamId, chat.getStringExtra("targetId"));
        d.findViewById(R.id.exit_team_tv).performClick();
        confirm(0, null);
        assertEquals("解散车队成功", toast());
        assertTrue(d.isFinishing());
        // Dissolving deletes the club's row from the server.
        assertNull(table("teams", "teamId").get(teamId));
    }

    @Test
    public void j4LeaderEditsDescriptionAndNoticeOthersCannot() {
        String lead = AppRun.signIn("j4c-lead");
        String teamId = club("j4c车队", 0);
        RiderClubDetailActivity d = home(teamId);
        d.findViewById(R.id.des_rl).performClick();
        EditRiderClubDetailActivity edit = next(EditRiderClubDetailActivity.class, d);
        assertEquals("j4c车队的简介", text(edit, R.id.content_et));
        type(edit, R.id.content_et, "每周六早上七点集合");
        edit.findViewById(R.id.right_text_tv).performClick();
        AppRun.idle(1000);
        // The edit screen's result is handed to the home by hand. The home then shows the new text
        // and the server holds it.
        result(d, edit);
        assertEquals("每周六早上七点集合", text(d, R.id.des_tv));
        assertEquals("每周六早上七点集合", Js.s(table("teams", "teamId").get(teamId), "description"));

        d.findViewById(R.id.notice_rl).performClick();
        edit = next(EditRiderClubDetailActivity.class, d);
        type(edit, R.id.content_et, "本周活动取消");
        edit.findViewById(R.id.right_text_tv).performClick();
        AppRun.idle(1000);
        result(d, edit);
        assertEquals("本周活动取消", text(d, R.id.notice_content_tv));

        AppRun.signIn("j4c-visitor");
        d = home(teamId);
        assertEquals("本周活动取消", text(d, R.id.notice_content_tv));
        // A visitor's taps on the description and notice rows start no edit screen, and the leader
        // is unchanged.
        d.findViewById(R.id.des_rl).performClick();
        d.findViewById(R.id.notice_rl).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(lead, Js.s(table("teams", "teamId").get(teamId), "leadId"));
    }

    @Test
    public void j4LeaderChangesTheBadgeFromTheAlbum() throws Exception {
        AppRun.signIn("j4d-lead");
        String teamId = club("j4d车队", 0);
        RiderClubDetailActivity d = home(teamId);
        d.findViewById(R.id.useimg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        // The album choice starts a pick for a result. The request code is checked so the reply
        // below reaches the same branch.
        assertEquals(10231, pick.requestCode);

        // the gallery hands back a photo of the device
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60 by 60 PNG is written to the cache directory, standing in for the photo on the
        // device.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        File photo = new File(app().getCacheDir(), "badge.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(png.toByteArray());
        out.close();
        // The content URI maps, through a fake cursor, to the file's path in the DATA column, as a
        // gallery query would answer.
        Uri uri = Uri.parse("content://gallery.example/photos/17");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] { { photo.getPath() } });
        shadowOf(app().getContentResolver()).setCursor(uri, row);
        shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppRun.idle(2000);
        // The badge stored on the server must be exactly the bytes of the picked file.
        assertArrayEquals(png.toByteArray(),
                AppRun.server().file(Js.s(table("teams", "teamId").get(teamId), "badge")));
    }

    // ---- J5 ----

    @Test
    public void j5MemberListOpensFromTheClubHome() {
        AppRun.signIn("j5-lead");
        String teamId = club("j5车队", 0);
        String a = AppRun.signIn("j5-a");
        member(teamId, a);
        member(teamId, AppRun.signIn("j5-b"));
        RiderClubDetailActivity d = home(teamId);
        GridView grid = (GridView) d.findViewById(R.id.member_gv);
        // The grid has four cells for the leader and two members. The fourth cell's member_more
        // shows the member count "3" and opens the full list.
        assertEquals(4, grid.getAdapter().getCount());
        TextView more = (TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.member_more);
        assertEquals("3", more.getText().toString());
        more.performClick();
        RiderTeamMemberMoreActivity list = next(RiderTeamMemberMoreActivity.class, d);
        ListView lv = (ListView) list.findViewById(R.id.rider_xlv);
        assertEquals(3, rows(lv));
        // Data row 1 is j5-a. The click passes its adapter position, header count plus 1, with id
        // 1.
        assertEquals("j5-a", text(row(lv, 1), R.id.user_name_tv));
        lv.performItemClick(row(lv, 1), lv.getHeaderViewsCount() + 1, 1);
        assertEquals(a, next(NewRiderOtherPersonCenterActivity.class, list).getIntent().getStringExtra("uid"));
    }

    // ---- J6 ----

    private static View requestRow(ListView lv, String reason) {
        // Finds a request row by the end of its reason text, looking the list up anew each time
        // because it reloads after every action. Returns null if no row matches.
        for (int i = 0; i < rows(lv); i++) {
            if (text(row(lv, i), R.id.join_reason_tv).endsWith("加入理由：" + reason)) {
                return row(lv, i);
            }
        }
        return null;
    }

    @Test
    public void j6LeaderAgreesOrRejectsJoinRequests() {
        String lead = AppRun.signIn("j6-lead");
        String teamId = club("j6车队", 0);
        String rider = AppRun.signIn("j6-rider");
        apply(teamId, "带我一个");
        String other = AppRun.signIn("j6-other");
        apply(teamId, "我也来");

        as(lead);
        ClubMessageActivity m = (ClubMessageActivity) start(ClubMessageActivity.class);
        // onRefresh is called directly to load the requests the leader now has.
        m.onRefresh();
        AppRun.idle(1500);
        ListView lv = (ListView) m.findViewById(R.id.focus_xlv);
        View agreed = requestRow(lv, "带我一个");
        assertEquals("j6车队", text(agreed, R.id.club_name_tv));
        agreed.findViewById(R.id.agree_tv).performClick();
        AppRun.idle(1000);
        // The row is found again because the list reloaded after agreeing. The applicant is now a
        // member.
        assertEquals("已同意", text(requestRow(lv, "带我一个"), R.id.agree_tv_state));
        assertNotNull(memberOf(teamId, rider));

        View rejected = requestRow(lv, "我也来");
        rejected.findViewById(R.id.reject_tv).performClick();
        // The rejected state shows after a reload, so it is polled for.
        AppRun.until("the request shown rejected", new Callable<Boolean>() {
            public Boolean call() {
                return "已拒绝".equals(text(requestRow(lv, "我也来"), R.id.agree_tv_state));
            }
        });
        assertEquals("已拒绝", text(requestRow(lv, "我也来"), R.id.agree_tv_state));
        assertNull(memberOf(teamId, other));
        // A rejected request is removed from teamJoins and adds no member.
        assertNull("the rejected request is no longer pending", table("teamJoins", "_id").first("uid", other));

        // once the club is gone, agreeing fails and the buttons stay
        AppRun.signIn("j6-late");
        apply(teamId, "还有位置吗");
        as(lead);
        m.onRefresh();
        AppRun.idle(1500);
        // The club is deleted after the list has loaded, so the request is still shown but
        // agreeing fails, and its buttons stay visible.
        table("teams", "teamId").remove(teamId);
        requestRow(lv, "还有位置吗").findViewById(R.id.agree_tv).performClick();
        AppRun.idle(1000);
        assertEquals("处理申请失败", toast());
        assertEquals(View.VISIBLE, requestRow(lv, "还有位置吗").findViewById(R.id.agree_rl).getVisibility());
    }

    /** The entry of uid among the members of club teamId on the server, or null. */
    static JsonElement memberOf(String teamId, String uid) {
        // Throws if the club is gone, because get then returns null. Otherwise each member entry's
        // uid is compared with the given one.
        for (JsonElement e : table("teams", "teamId").get(teamId).getAsJsonArray("members")) {
            if (uid.equals(Js.s(e.getAsJsonObject(), "uid"))) {
                return e;
            }
        }
        return null;
    }

    // ---- J7 ----

    @Test
    public void j7RidersClubsListFromTheirProfile() {
        String lead = AppRun.signIn("j7-lead");
        String teamId = club("j7车队", 0);
        AppRun.signIn("j7-viewer");
        // The viewer opens the leader's club list by the uid extra; it shows the leader's one
        // club, which opens its home.
        OtherPersonClubListActivity a = (OtherPersonClubListActivity) start(OtherPersonClubListActivity.class, "uid", lead);
        ListView lv = (ListView) a.findViewById(R.id.base_xlv);
        assertEquals(1, rows(lv));
        assertEquals("j7车队", text(row(lv, 0), R.id.title_tv));
        row(lv, 0).performClick();
        assertEquals(teamId, next(RiderClubDetailActivity.class, a).getIntent().getStringExtra("teamId"));
    }
}
