/*
 * Exercises the club group-ride flow end to end under Robolectric, against the test server from
 * AppRun.server(). Rides are set up over HTTP through post and group, as another phone would set
 * them up. They are then opened in the app's screens and driven by taps, typed text and picker
 * wheels. Results are checked both on screen and in the server's groups table, through groupRow
 * and joined. Screen helpers such as start, next, result, row and toast come from ClubJobsTest.
 * Each test signs in with AppRun.signIn before acting, so the current user decides which bottom
 * button a detail screen offers.
 */
package com.dorroria.ituji_new.ui;

import static com.dorroria.ituji_new.ui.ClubJobsTest.club;
import static com.dorroria.ituji_new.ui.ClubJobsTest.confirm;
import static com.dorroria.ituji_new.ui.ClubJobsTest.home;
import static com.dorroria.ituji_new.ui.ClubJobsTest.next;
import static com.dorroria.ituji_new.ui.ClubJobsTest.result;
import static com.dorroria.ituji_new.ui.ClubJobsTest.row;
import static com.dorroria.ituji_new.ui.ClubJobsTest.rows;
import static com.dorroria.ituji_new.ui.ClubJobsTest.start;
import static com.dorroria.ituji_new.ui.ClubJobsTest.table;
import static com.dorroria.ituji_new.ui.ClubJobsTest.text;
import static com.dorroria.ituji_new.ui.ClubJobsTest.toast;
import static com.dorroria.ituji_new.ui.ClubJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dorroria.ituji_new.widget.timerwheel.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;
import com.sysazo.qxzs.server.PayApi;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** K: club activities (group rides) — list, detail, comments, creation, insurance, notice. */
@RunWith(RobolectricTestRunner.class)
public class ClubActivityJobsTest {

    /**
     * JSON for one place: its three %s slots take latitude, longitude and civic address, in that
     * order; elevation is fixed at 0 and time is left empty. group fills it in for both the origin
     * and the destination.
     */
    static final String PLACE = "{\"coordinate\":{\"latitude\":%s,\"longitude\":%s,\"elevation\":0},\"civicAddress\":\"%s\",\"time\":\"\"}";

    @BeforeClass
    public static void server() {
        // Runs before any test so the server is available; post and group call AppRun.server()
        // again later to get its url.
        AppRun.server();
    }

    /** Calls a route of the server stand-in with a form, as another rider's phone would. */
    static JsonObject post(String route, String... kv) throws Exception {
        // kv holds alternating name and value pairs; an odd count makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Values are form-encoded and joined with '&': ("uid", "a", "title", "x y") becomes
            // "uid=a&title=x+y".
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection h = (HttpURLConnection) new URL(AppRun.server().url() + "/api/public/index.php/" + route)
                .openConnection();
        // With output enabled, writing the body turns the request into a POST.
        h.setDoOutput(true);
        OutputStream out = h.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // getInputStream throws an IOException on an HTTP error status, so a failed call ends the
        // test with an exception rather than a parse error.
        InputStream in = h.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at end of stream; with a 4096-byte buffer it never returns
        // 0.
        for (int n; (n = in.read(buf)) > 0;) {
            answer.write(buf, 0, n);
        }
        in.close();
        // The reply must be a JSON object; any other JSON value makes getAsJsonObject throw.
        return Js.parse(answer.toString("UTF-8")).getAsJsonObject();
    }

    /**
     * Now shifted by the given number of days, formatted as date and time to the second: day(1) is
     * the same clock time tomorrow.
     */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime());
    }

    /** An owner organizes, from another phone, a ride tomorrow on the classic route r2 (for club teamId or none); its id. */
    static String group(String owner, String title, String teamId, int insuranceType) throws Exception {
        // The ride runs from day(1) to day(2), with distance "0" and groupType "1". A null teamId
        // is sent as the literal text "null", and the description is the title followed by 的说明,
        // which k2 and k6 check for later.
        JsonObject r = post("v4/group/createGroup", "uid", owner, "title", title, "startTime", day(1), "endTime", day(2),
                "origin", String.format(PLACE, "39.999", "116.275", "颐和园"), "destination",
                String.format(PLACE, "40.064", "116.015", "妙峰山"), "groupType", "1", "distance", "0",
                "ownerPhoneNumber", "13900000000", "travelGuideId", "r2", "desc", title + "的说明", "teamId",
                teamId == null ? "null" : teamId, "insuranceType", String.valueOf(insuranceType));
        // The full reply is the failure message, so a rejected create shows the server's answer;
        // ret 1 means success.
        assertEquals(r.toString(), 1, r.get("ret").getAsInt());
        return r.get("groupId").getAsString();
    }

    static JsonObject groupRow(String groupId) {
        // The server's groups table, keyed by groupId, gives the ride's current stored row.
        return table("groups", "groupId").get(groupId);
    }

    static boolean joined(String groupId, String uid) {
        // Scans the ride's members array for an entry whose uid matches, and answers false when
        // none does.
        for (JsonElement e : groupRow(groupId).getAsJsonArray("members")) {
            if (uid.equals(Js.s(e.getAsJsonObject(), "uid"))) {
                return true;
            }
        }
        return false;
    }

    static NewRiderActivityDetailActivity detail(String groupId) {
        // Opens the detail screen directly, with only the groupId extra, as whoever is signed in
        // at the time.
        return (NewRiderActivityDetailActivity) start(NewRiderActivityDetailActivity.class, "groupId", groupId);
    }

    /** Section i of the laid-out detail list (its top view, the list header, is then on screen too): 0 route, 1 notice, 2 members, 3 comments. */
    static View section(NewRiderActivityDetailActivity a, int i) {
        // The index counts data rows of rider_xlv, as row reads them.
        return row((ListView) a.findViewById(R.id.rider_xlv), i);
    }

    /** Text typed in the item editor opened from row id of the organize form, and handed back. */
    private static void edit(NewOrganizeActivity o, int id, String s) {
        // The tap opens the editor. Its right_text_iv confirms the text, and result then delivers
        // the editor's answer to o; result must come after that tap, or o receives no text.
        o.findViewById(id).performClick();
        OrgnizeActivityItemEditActivity e = next(OrgnizeActivityItemEditActivity.class, o);
        type(e, R.id.temp_et, s);
        e.findViewById(R.id.right_text_iv).performClick();
        result(o, e);
    }

    /** Turns the wheels of the open time picker to t and confirms. */
    private static void pick(Calendar t) {
        // The most recent alert dialog is taken to be the time picker that the caller's tap just
        // opened.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) shadowOf(d).getView();
        // Wheel positions in child order, year to minute. The year counts from the current year,
        // the month is Calendar's 0-based value, and the day is 1-based, so it is lowered by one.
        // For example, 5 March this year at 14:30 becomes {0, 2, 4, 14, 30}.
        int[] v = { t.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR), t.get(Calendar.MONTH),
                t.get(Calendar.DAY_OF_MONTH) - 1, t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE) };
        for (int i = 0; i < v.length; i++) {
            ((WheelView) wheels.getChildAt(i)).setCurrentItem(v[i]);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the main looper run what the confirm posted, so the form's toast or field is
        // updated before the caller checks it.
        AppRun.idle(100);
    }

    private static Calendar in(int field, int amount) {
        // The present moment moved by amount in field, for example in(Calendar.HOUR_OF_DAY, 2) for
        // two hours ahead.
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return c;
    }

    /** Picks row of the insurance choices for the organize form. */
    private static void insurance(NewOrganizeActivity o, int row) {
        o.findViewById(R.id.insurance_rl).performClick();
        // The insurance row opens the choice screen; tapping a row of its list chooses it, and
        // result carries the choice back to the form.
        RiderChooseInsuranceActivity i = next(RiderChooseInsuranceActivity.class, o);
        row((ListView) i.findViewById(R.id.insurance_lv), row).performClick();
        result(o, i);
    }

    // ---- K1 ----

    @Test
    public void k1ClubActivityListOpensAnActivity() throws Exception {
        String lead = AppRun.signIn("k1-lead");
        // The ride belongs to this club, so it should appear on the club home as well as in the
        // club's full activity list.
        String teamId = club("k1车队", 0);
        String groupId = group(lead, "k1周末骑行", teamId, 3);
        RiderClubDetailActivity home = home(teamId);
        ListView shown = (ListView) home.findViewById(R.id.activity_lv);
        // The club home previews the single ride on its own list before the full list is opened.
        assertEquals(1, rows(shown));
        assertEquals("k1周末骑行", text(row(shown, 0), R.id.title_tv));
        // Tapping head_rl on the club home opens the full list of the club's activities.
        home.findViewById(R.id.head_rl).performClick();
        RiderClubActivityListActivity list = next(RiderClubActivityListActivity.class, home);
        ListView lv = (ListView) list.findViewById(R.id.rider_xlv);
        assertEquals(1, rows(lv));
        assertEquals("k1周末骑行", text(row(lv, 0), R.id.title_tv));
        row(lv, 0).performClick();
        // A tap on the listed ride opens its detail for the same groupId.
        assertEquals(groupId, next(NewRiderActivityDetailActivity.class, list).getIntent().getStringExtra("groupId"));
    }

    // ---- K2 ----

    @Test
    public void k2JoinLikeShareAndLeaveAnActivity() throws Exception {
        String owner = AppRun.signIn("k2-owner");
        String groupId = group(owner, "k2夜骑", null, 3);
        // Signing in as a second user after the ride exists makes the detail screen show a
        // non-member's sign-up button.
        String rider = AppRun.signIn("k2-rider");
        NewRiderActivityDetailActivity a = detail(groupId);
        assertEquals("我要报名", text(a, R.id.bottom_tv));
        a.findViewById(R.id.bottom_tv).performClick();
        // A five-digit phone number is refused with a format toast and the rider stays out; the
        // second try with an 11-digit mobile joins.
        confirm(R.id.phone_et, "12345");
        assertEquals("手机号码格式不正确", toast());
        a.findViewById(R.id.bottom_tv).performClick();
        confirm(R.id.phone_et, "13800138000");
        assertEquals("加入活动成功", toast());
        // The join goes to the server asynchronously; the wait lets both the server row and the
        // bottom button change before they are checked.
        AppRun.idle(800);
        assertTrue(joined(groupId, rider));
        assertEquals("退出活动", text(a, R.id.bottom_tv));

        a.findViewById(R.id.laud_tv).performClick();
        AppRun.idle(800);
        assertEquals("点赞成功", toast());
        // The first like succeeds and the counter becomes 1; a second tap is refused with the
        // already-liked toast.
        assertEquals("1", text(a, R.id.laud_tv));
        a.findViewById(R.id.laud_tv).performClick();
        AppRun.idle(800);
        assertEquals("你已经赞过！", toast());

        a.findViewById(R.id.share_iv).performClick();
        // Item 0 of the share dialog's list is picked; the share text is expected to begin with
        // the ride's title and description on separate lines.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", toast());
        assertTrue(UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getShareContent()
                .startsWith("k2夜骑\nk2夜骑的说明"));

        // For a member the bottom button leaves the ride; leaving closes the detail screen and
        // removes the rider from the server's members.
        a.findViewById(R.id.bottom_tv).performClick();
        AppRun.idle(800);
        assertEquals("退出活动成功", toast());
        assertTrue(a.isFinishing());
        assertFalse(joined(groupId, rider));
    }

    @Test
    public void k2OwnerCancelsWithAReason() throws Exception {
        String owner = AppRun.signIn("k2b-owner");
        String teamId = club("k2b车队", 0);
        String groupId = group(owner, "k2b骑行", teamId, 3);
        RiderClubDetailActivity home = home(teamId);
        ListView shown = (ListView) home.findViewById(R.id.activity_lv);
        // getChildAt counts list headers, so skipping getHeaderViewsCount reaches the first ride
        // row on screen.
        shown.getChildAt(shown.getHeaderViewsCount()).performClick();
        NewRiderActivityDetailActivity a = next(NewRiderActivityDetailActivity.class, home);
        // The owner is offered cancelling instead of joining.
        assertEquals("取消活动", text(a, R.id.bottom_tv));
        a.findViewById(R.id.bottom_tv).performClick();
        // An empty reason is refused with a prompt toast; only a non-empty reason cancels the
        // ride.
        confirm(R.id.reason_et, "");
        assertEquals("请输入取消活动的原因...", toast());
        a.findViewById(R.id.bottom_tv).performClick();
        confirm(R.id.reason_et, "天气不好");
        assertEquals("取消活动成功", toast());
        assertTrue(a.isFinishing());
        // The row on the club home that is still open already shows the cancelled status after the
        // detail closes.
        assertEquals("已取消", text(shown.getChildAt(shown.getHeaderViewsCount()), R.id.group_status_tv));

        // A later visitor sees a disabled button stating that the ride was cancelled.
        AppRun.signIn("k2b-late");
        a = detail(groupId);
        assertEquals("活动已取消", text(a, R.id.bottom_tv));
        assertFalse(a.findViewById(R.id.bottom_tv).isEnabled());
    }

    @Test
    public void k2MembersOfAnActivity() throws Exception {
        String owner = AppRun.signIn("k2c-owner");
        String groupId = group(owner, "k2c骑行", null, 3);
        String rider = AppRun.signIn("k2c-rider");
        // The rider joins over HTTP, so the detail screen loads with the members already in place.
        assertEquals(1, post("v2/group/joinGroup", "uid", rider, "groupId", groupId, "phoneNumber", "13800138000")
                .get("ret").getAsInt());
        NewRiderActivityDetailActivity a = detail(groupId);
        GridView grid = (GridView) section(a, 2).findViewById(R.id.member_gv);
        // The member grid holds three cells, and the one at index 2 carries the member_more button
        // that opens the full list.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.member_more).performClick();
        MemberMoreActivity more = next(MemberMoreActivity.class, a);
        // In the full member list the joined rider is the second row, at index 1.
        assertEquals("k2c-rider", text(row((ListView) more.findViewById(R.id.fan_xlv), 1), R.id.user_name_tv));
    }

    // ---- K3 ----

    @Test
    public void k3CommentOnAnActivity() throws Exception {
        String owner = AppRun.signIn("k3-owner");
        String groupId = group(owner, "k3骑行", null, 3);
        AppRun.signIn("k3-rider");
        NewRiderActivityDetailActivity a = detail(groupId);
        a.findViewById(R.id.comment_tv).performClick();
        RiderDetailCommentActivity c = next(RiderDetailCommentActivity.class, a);
        // Sending with an empty box is refused with a toast before anything is posted.
        c.findViewById(R.id.send_bt).performClick();
        assertEquals("评论不可以为空", toast());
        type(c, R.id.message_et, "路线不错，算我一个");
        c.findViewById(R.id.send_bt).performClick();
        // After a successful send the comment list, the counter and the cleared box are all
        // checked, as is the stored comment.
        AppRun.idle(1500);
        assertEquals("评论成功", toast());
        ListView lv = (ListView) c.findViewById(R.id.rider_comment_xlv);
        assertEquals(1, rows(lv));
        assertEquals("1", text(c, R.id.comment_amount_tv));
        assertEquals("", text(c, R.id.message_et));
        assertEquals("路线不错，算我一个",
                Js.s(groupRow(groupId).getAsJsonArray("comments").get(0).getAsJsonObject(), "content"));
        // The detail screen beneath also counts the new comment, without being reopened.
        assertEquals("1", text(a, R.id.comment_tv));
    }

    // ---- K4 ----

    @Test
    public void k4CreateAnActivityForTheClub() throws Exception {
        String lead = AppRun.signIn("k4-lead");
        String teamId = club("k4车队", 0);
        RiderClubDetailActivity home = home(teamId);
        home.findViewById(R.id.right_text_iv).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ListView typeList = (ListView) types.findViewById(R.id.type_lv);
        // Picking type row 2 closes the dialog and opens the organize form; that row ends up
        // stored as groupType 3, as checked below.
        typeList.performItemClick(row(typeList, 2), 2, 2);
        assertFalse(types.isShowing());
        NewOrganizeActivity o = next(NewOrganizeActivity.class, home);
        assertEquals("长途骑行", text(o, R.id.activity_type_tv));
        // Checks run in form order: with nothing filled the name is asked for first, then, once a
        // name is set, the route.
        o.findViewById(R.id.right_text_iv).performClick();
        assertEquals("请输入活动名称", toast());

        edit(o, R.id.name_rl, "k4长途拉练");
        // Insurance row 2 means no insurance; it is stored as insuranceType 3.
        insurance(o, 2);
        assertEquals("不需要保险", text(o, R.id.insurance_type_tv));
        o.findViewById(R.id.right_text_iv).performClick();
        assertEquals("请规划活动路线", toast());
        o.findViewById(R.id.route_rl).performClick();
        RoutingPlanActivity plan = next(RoutingPlanActivity.class, o);
        RouteJobsTest.place(plan, 39.90, 116.40, 39.95, 116.46);
        // Saving the planned route takes time on the server; the route id the form receives is
        // read from the plan's result intent and must match the stored travelGuideId.
        plan.findViewById(R.id.right_tv).performClick();
        AppRun.idle(1500);
        result(o, plan);
        String fileId = shadowOf(plan).getResultIntent().getStringExtra("travelGuideId");
        assertTrue(text(o, R.id.route_tv).contains("-"));
        o.findViewById(R.id.start_time_rl).performClick();
        // Start three days ahead and end four days ahead pass both the future-time check and the
        // end-after-start check.
        pick(in(Calendar.DAY_OF_MONTH, 3));
        o.findViewById(R.id.end_time_rl).performClick();
        pick(in(Calendar.DAY_OF_MONTH, 4));
        edit(o, R.id.instruction_rl, "带足补给，注意安全");
        edit(o, R.id.phone_rl, "13800138000");
        o.findViewById(R.id.right_text_iv).performClick();
        AppRun.idle(1500);
        assertEquals("创建活动成功", toast());

        NewRiderActivityDetailActivity d = next(NewRiderActivityDetailActivity.class, o);
        JsonObject g = groupRow(d.getIntent().getStringExtra("groupId"));
        assertEquals("k4长途拉练", Js.s(g, "title"));
        assertEquals(teamId, Js.s(g, "teamId"));
        assertEquals(lead, Js.s(g, "ownerId"));
        assertEquals(3, Js.i(g, "groupType"));
        assertEquals(3, Js.i(g, "insuranceType"));
        assertEquals(fileId, Js.s(g, "travelGuideId"));
        assertEquals("带足补给，注意安全", Js.s(g, "desc"));
        assertEquals("取消活动", text(d, R.id.bottom_tv));
        // the club home heard of it and lists it
        assertEquals("k4长途拉练", text(row((ListView) home.findViewById(R.id.activity_lv), 0), R.id.title_tv));
    }

    @Test
    public void k4TimesMustBeAheadOrderedAndInsurable() {
        AppRun.signIn("k4b-lead");
        // The form is opened directly, with from 0 and typeIndex 0.
        NewOrganizeActivity o = (NewOrganizeActivity) start(NewOrganizeActivity.class, "from", 0, "typeIndex", 0);
        o.findViewById(R.id.start_time_rl).performClick();
        // The picker has no seconds wheel, so picking the current minute is not later than now and
        // is rejected, leaving the start blank.
        pick(Calendar.getInstance());
        assertEquals("您选择的时间要大于当前时间", toast());
        assertEquals("", text(o, R.id.start_time_tv));

        // Insurance row 0 is the free insurance; its start-time limit then rejects a start only
        // two hours ahead.
        insurance(o, 0);
        assertEquals("免费送保险", text(o, R.id.insurance_type_tv));
        o.findViewById(R.id.start_time_rl).performClick();
        pick(in(Calendar.HOUR_OF_DAY, 2));
        assertTrue(toast().startsWith("因保险生效时间限制，请选择"));
        assertEquals("", text(o, R.id.start_time_tv));

        o.findViewById(R.id.start_time_rl).performClick();
        pick(in(Calendar.DAY_OF_MONTH, 10));
        o.findViewById(R.id.end_time_rl).performClick();
        // An end one day before the chosen start is rejected; the end stays blank while the start
        // time is kept.
        pick(in(Calendar.DAY_OF_MONTH, 9));
        assertEquals("活动结束时间必须要大于开活动开始时间", toast());
        assertEquals("", text(o, R.id.end_time_tv));
        assertTrue(text(o, R.id.start_time_tv).length() > 0);
    }

    // ---- K5 ----

    @Test
    public void k5ActivityInsuranceAtTheChosenPriceBoughtAndPaid() throws Exception {
        AppRun.freshClicks();
        String owner = AppRun.signIn("k5-owner");
        NewOrganizeActivity o = (NewOrganizeActivity) start(NewOrganizeActivity.class, "from", 0, "typeIndex", 0);
        o.findViewById(R.id.insurance_rl).performClick();
        RiderChooseInsuranceActivity i = next(RiderChooseInsuranceActivity.class, o);
        AppRun.answered();
        // The price shown for insurance row 1 is checked here and again on the payment screen
        // below.
        assertEquals("3.0元/人", text(row((ListView) i.findViewById(R.id.insurance_lv), 1), R.id.money_tv));
        // The ride is created with insuranceType 2, the paid choice priced above.
        String groupId = group(owner, "k5保险骑行", null, 2);
        String rider = AppRun.signIn("k5-rider");
        NewRiderActivityDetailActivity a = detail(groupId);
        // Building section 0 lays out the route section, so its insurance views can be found on
        // the screen.
        section(a, 0);
        // A rider who has not joined gets no insurance entry.
        assertEquals(View.GONE, a.findViewById(R.id.temp_tv).getVisibility());
        post("v2/group/joinGroup", "uid", rider, "groupId", groupId, "phoneNumber", "13800138000");
        // The detail is reopened after the join so the section reflects membership: joined, no
        // insurance bought yet.
        a = detail(groupId);
        section(a, 0);
        assertEquals("未购买保险", text(a, R.id.insurance_state_tv));
        a.findViewById(R.id.temp_tv).performClick();
        NewInsuranceBaseInfoActivity d = next(NewInsuranceBaseInfoActivity.class, a);
        AppRun.answered();
        d.findViewById(R.id.pay_tv).performClick();
        InsurancePayActivity pay = InsuranceJobsTest.buy(next(InsuranceFillPInfoActivity.class, d), "k5骑友");
        assertEquals("¥3.00", text(pay, R.id.money_tv)); // the price the choice screen showed

        // Reopened after the order was placed but not paid, the section reports the unpaid order,
        // and its entry leads back to the payment screen.
        a = detail(groupId);
        section(a, 0);
        assertEquals("您有保险订单未支付", text(a, R.id.insurance_state_tv));
        a.findViewById(R.id.temp_tv).performClick();
        pay = next(InsurancePayActivity.class, a);
        InsuranceJobsTest.payWithPingpp(pay); // billing answers unpaid
        String no = InsuranceJobsTest.orderNo(pay);
        // The order is marked paid on the server directly; reopening then shows the insurance as
        // bought, and tapping the entry opens a screen carrying that order number.
        assertTrue(PayApi.markPaid(AppRun.server(), no)); // the provider's notice, played by the test
        a = detail(groupId);
        section(a, 0);
        assertEquals("已购买保险", text(a, R.id.insurance_state_tv));
        a.findViewById(R.id.temp_tv).performClick();
        assertEquals(no, shadowOf(a).getNextStartedActivity().getStringExtra("channelOrderNo"));
    }

    // ---- K6 ----

    @Test
    public void k6NoticeAndDisclaimerOpenFromTheDetail() throws Exception {
        String owner = AppRun.signIn("k6-owner");
        String groupId = group(owner, "k6骑行", null, 3);
        NewRiderActivityDetailActivity a = detail(groupId);
        View notice = section(a, 1);
        // Section 1 shows the ride's description, which group built from its title.
        assertEquals("k6骑行的说明", text(notice, R.id.item_content_tv));
        // Within the notice section, check_route_tv opens the full notice screen with its notice
        // and disclaimer texts.
        notice.findViewById(R.id.check_route_tv).performClick();
        RiderActivityNoteActivity n = next(RiderActivityNoteActivity.class, a);
        assertEquals("活动须知", text(n, R.id.title_tv));
        assertEquals("请佩戴头盔，带足饮水和补给，听从领队安排。", text(n, R.id.notice_content_tv));
        assertEquals("参加者自愿骑行，自行承担骑行中的风险。", text(n, R.id.disclaimer_content_tv));
    }
}
