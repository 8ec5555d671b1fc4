/*
 * Walks through the competition features, from the Race tab to payment, comments, results and
 * teams, against the test server from AppRun.server(). Data a test needs beforehand is created
 * directly with api and profile, and outcomes are read back from the server's tables (enrollments,
 * competitors, compTeams, compComments). Screens are reached through AppRun.next and driven with
 * click, and AppRun.until polls for asynchronous results. answer passes a finished screen's result
 * back to its caller as the system would. The phones counter and PayActivity's test answer are
 * static state shared by all tests.
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.ui.fragment.CompetitionApplyFragment;
import com.dorroria.ituji_new.ui.fragment.HistoryCompetitionFragment;
import com.dorroria.ituji_new.ui.fragment.RecentCompetitionFragment;
import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.libone.PayActivity;
import com.pingplusplus.libone.PaySucessedActivity;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;
import com.sysazo.qxzs.server.PayApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.chat.widget.KJChatKeyboard;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** N: competition lists and detail, groups, entries and payment, entrant profiles, teams, orders, comments, results. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionJobsTest {

    /**
     * Shared by every test in the class and never reset, so each phone() call gives a number not
     * used earlier in the run.
     */
    private static int phones = 0;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void freshClicks() {
        // Runs before each test, ahead of its first tap.
        AppRun.freshClicks();
    }

    @After
    public void unpaid() {
        // n4PaidEntryOpensPaidOrder switches billing to answer paid; resetting after every test
        // keeps that from leaking into later tests, which expect unpaid.
        PayActivity.setTestAnswerPaid(false);
    }

    // ---- helpers ----

    static void untilToast(final String text) {
        // The label names the awaited toast; the check compares the latest toast's full text
        // exactly.
        AppRun.until("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searching the window's decor view reaches views in list headers and footers as well as
        // the content.
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static ListAdapter rows(ListView lv) {
        // Unwraps a list with header or footer views, so counts and positions cover only data
        // rows. A list with 1 header and 2 rows reports 3 itself but 2 here.
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView lv, int i) {
        // The view is built by the unwrapped adapter for data position i, with no old view passed
        // in for reuse.
        return rows(lv).getView(i, null, lv);
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Waits until the list of a shows n rows. */
    private static ListView rowsOf(final Activity a, final int id, final int n) {
        // Waits until the list has an adapter and exactly n data rows; the list is found again
        // afterwards for the caller.
        AppRun.until(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                ListView lv = list(a, id);
                return lv.getAdapter() != null && rows(lv).getCount() == n;
            }
        });
        return list(a, id);
    }

    /** The view id in the header or footer views of a list. */
    private static View part(ListView lv, int id) {
        // Assumes the list has header or footer views; otherwise the adapter is not a
        // HeaderViewListAdapter and the cast throws.
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Only header and footer positions are searched. With 2 headers, 3 rows and 1 footer
            // the count is 6, and positions 0, 1 and 5 are tried; the first match is returned, or
            // null if none.
            if (i < a.getHeadersCount() || i >= a.getCount() - a.getFootersCount()) {
                View v = a.getView(i, null, lv).findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The result callee set, handed to caller as the system would. */
    private static void answer(Activity caller, Activity callee) {
        // The callee's own launching intent stands in for the request, and the result code and
        // data it set are delivered as onActivityResult would deliver them.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    private static String phone() {
        // Eleven digits for the first 9999 calls: call 1 gives "1370000" + "0001" = "13700000001".
        return "1370000" + String.format("%04d", ++phones);
    }

    /** A call to the server stand-in, for what a test needs in place before its job (must succeed). */
    private static JsonObject api(String path, String... kv) {
        try {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                // kv holds alternating names and values, which are form-encoded and joined with
                // '&'.
                b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().url() + "/api/public/index.php/" + path)
                    .openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(b.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read one byte at a time until read returns -1.
            for (int n; (n = in.read()) >= 0; ) {
                body.write(n);
            }
            JsonObject o = Js.parse(body.toString("UTF-8")).getAsJsonObject();
            // Anything but ret 1 fails the test, with the path and the reply in the message.
            assertEquals(path + ": " + o, 1, Js.i(o, "ret"));
            return o;
        } catch (java.io.IOException e) {
            // Wrapping the IOException lets callers use api without declaring exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** An entrant profile of uid, verified by SMS as the profile screen does it; gives its uuid. */
    private static String profile(String uid, String name, String gender) {
        String phone = phone();
        // The code is requested and then verified with the one the server recorded for this phone,
        // before the profile is saved.
        api("competition/sendVerifyCodeMsg", "phoneNumber", phone);
        api("competition/verifyVerificationCode", "phoneNumber", phone, "verificationCode", AppRun.server().smsCode(phone));
        // The ID number is a fixed prefix plus the phone number without its first three digits:
        // "13700000001" gives "3301061990" + "00000001" = "330106199000000001", so each profile
        // has a distinct number.
        return Js.s(api("competition/competitorInfo", "uid", uid, "phoneNumber", phone, "name", name, "gender", gender,
                "idType", "1", "IDCard", "3301061990" + phone.substring(3), "age", "30", "addr", "杭州",
                "backupName", "家人", "backupPhoneNumber", "13800000000"), "uuid");
    }

    private static List<JsonObject> enrollments(String uid) {
        // Enrollment rows of the server keyed by enrollInfoId, keeping those whose uid matches.
        return AppRun.server().table("enrollments", "enrollInfoId").where("uid", uid);
    }

    /** The detail of c1, as a tap on its row in the Race tab's list of competitions open for entry opens it. */
    private static CompetitionDetailActivity detail() {
        // The Race tab's entry list sits in a child fragment of the tab, so the list is found
        // through child.
        MainActivity main = (MainActivity) ProfileJobsTest.open(MainActivity.class, null, null);
        final ListView open = (ListView) child(ProfileJobsTest.tab(main, R.id.competition_rl), CompetitionApplyFragment.class)
                .getView().findViewById(R.id.base_xlv);
        AppRun.until("competitions open for entry", new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one competition is expected to be open for entry, and it is the one
                // tapped below.
                return rows(open).getCount() == 1;
            }
        });
        click(row(open, 0));
        final CompetitionDetailActivity d = (CompetitionDetailActivity) AppRun.next(main, 2000);
        AppRun.until("the competition detail", new Callable<Boolean>() {
            public Boolean call() {
                // The detail counts as loaded once its group text contains "km", which shows that
                // the server's answer has been displayed.
                return text(d, R.id.zu_content_tv).contains("km");
            }
        });
        return d;
    }

    /** From the detail of c1: sign up, pick group row, accept the disclaimer, tap next. */
    private static CompetitionChooseGroupActivity chooseGroup(int group) {
        CompetitionDetailActivity d = detail();
        click(d.findViewById(R.id.change_tv));
        CompetitionChooseGroupActivity g = (CompetitionChooseGroupActivity) AppRun.next(d, 2000);
        // The group is picked and the disclaimer ticked; n3 shows that next is enabled only with
        // both. The screen next opens is left for the caller to fetch with AppRun.next.
        click(row(list(g, R.id.group_xlv), group));
        ((CheckBox) g.findViewById(R.id.disclaimer_ck)).setChecked(true);
        assertTrue(g.findViewById(R.id.next_tv).isEnabled());
        click(g.findViewById(R.id.next_tv));
        return g;
    }

    /** The contacts picker opened for result: waits for n profiles, ticks row pick and taps done. */
    private static void pick(Activity caller, int n, int pick) {
        // Fetches the picker opened from caller, waits for its n rows, ticks the one at index
        // pick, confirms, and hands the result back to caller.
        CompetitionFrequentContactsActivity c = (CompetitionFrequentContactsActivity) AppRun.next(caller, 2000);
        ListView lv = rowsOf(c, R.id.p_xlv, n);
        click(row(lv, pick));
        click(c.findViewById(R.id.right_text_iv));
        answer(caller, c);
    }

    /** Taps pay on the payment screen; the charge goes to the Ping++ payment screen (the WXPayEntryActivity alias). */
    private static void payWithPingpp(final InsurancePayActivity pay) {
        click(pay.findViewById(R.id.pay_bt));
        final Intent[] started = new Intent[1];
        // Polls until the payment screen has started another activity; that intent is kept for
        // building the Ping++ screen.
        AppRun.until("the Ping++ payment screen", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(pay).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // The Ping++ screen is built from the captured intent and run through its lifecycle; the
        // result it sets is fed back to the payment screen.
        PaymentActivity pingpp = Robolectric.buildActivity(PaymentActivity.class, started[0]).setup().get();
        shadowOf(pay).receiveResult(started[0], shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
    }

    private static String orderNo(Activity pay) throws Exception {
        // The order number comes from the JSON passed to the payment screen in its bill extra.
        return new org.json.JSONObject(pay.getIntent().getStringExtra("bill")).getString("order_no");
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        // Returns the first child fragment of the given class, or null when the parent has none.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static View byText(ViewGroup g, String s) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // The search is depth-first, and a view's own text is checked before its children are
            // searched. Any TextView subclass whose whole text equals s matches, which is how
            // buttons such as 发送 and + are found.
            if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View f = byText((ViewGroup) v, s);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A tap, then the main looper runs what it posted (ButterKnife's click handlers take one tap per frame). */
    private static void click(View v) {
        v.performClick();
        AppRun.idle(0);
    }

    // ---- jobs ----

    @Test
    public void n1RaceTabListsOpenRecentAndPast() {
        AppRun.signIn("n1");
        MainActivity main = (MainActivity) ProfileJobsTest.open(MainActivity.class, null, null);
        Fragment race = ProfileJobsTest.tab(main, R.id.competition_rl);
        // Each of the three sub-lists loads on its own, so every one is awaited before use: 1
        // open, 2 recent, 1 past.
        final View open = child(race, CompetitionApplyFragment.class).getView();
        AppRun.until("competitions open for entry", new Callable<Boolean>() {
            public Boolean call() {
                return rows((ListView) open.findViewById(R.id.base_xlv)).getCount() == 1;
            }
        });
        assertEquals("2030 千岛湖环湖骑行赛", text(row((ListView) open.findViewById(R.id.base_xlv), 0), R.id.title_tv));
        // Tapping recent_tv and history_tv switches the Race tab's child fragment before that
        // fragment's list is read.
        click(race.getView().findViewById(R.id.recent_tv));
        final View recent = child(race, RecentCompetitionFragment.class).getView();
        AppRun.until("recent competitions", new Callable<Boolean>() {
            public Boolean call() {
                return rows((ListView) recent.findViewById(R.id.base_xlv)).getCount() == 2;
            }
        });
        click(race.getView().findViewById(R.id.history_tv));
        final GridView past = (GridView) child(race, HistoryCompetitionFragment.class).getView().findViewById(R.id.content_view);
        AppRun.until("past competitions", new Callable<Boolean>() {
            public Boolean call() {
                return past.getAdapter().getCount() == 1;
            }
        });
        View c3 = past.getAdapter().getView(0, null, past);
        assertEquals("2026 西湖秋季骑行赛", text(c3, R.id.title_tv));
        click(c3);
        // The past competition c3 opens its detail with from 2, read from the started intent
        // without launching it.
        Intent d = shadowOf(main).getNextStartedActivity();
        assertEquals("c3", d.getStringExtra("competitionId"));
        assertEquals(2, d.getIntExtra("from", -1));
    }

    @Test
    public void n2DetailShowsCompetitionAndGroups() {
        AppRun.signIn("n2");
        CompetitionDetailActivity d = detail();
        assertEquals("2030 千岛湖环湖骑行赛", text(d, R.id.competition_name_tv));
        assertEquals("男子公路组 100km", text(d, R.id.zu_title_tv));
        assertTrue(text(d, R.id.zu_content_tv).contains("距离：100km"));
        // The detail lists all three groups of c1.
        assertEquals(3, list(d, R.id.lv).getAdapter().getCount());
        assertEquals("立即报名", text(d, R.id.change_tv));
        click(d.findViewById(R.id.comment_tv));
        // The comment button opens the comment screen for the same competition, c1.
        Intent comments = shadowOf(d).getNextStartedActivity();
        assertEquals(CompetitionCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("c1", comments.getStringExtra("competitionId"));
    }

    @Test
    public void n3GroupNeedsDisclaimerAndTeamGroupAsks() {
        AppRun.signIn("n3");
        CompetitionDetailActivity d = detail();
        click(d.findViewById(R.id.change_tv));
        CompetitionChooseGroupActivity g = (CompetitionChooseGroupActivity) AppRun.next(d, 2000);
        ListView groups = list(g, R.id.group_xlv);
        assertEquals(3, rows(groups).getCount());
        assertEquals("男子公路组 100km(150.0元)", text(row(groups, 0), R.id.group_tv));
        // Next stays disabled with the disclaimer ticked and no group, and becomes enabled once
        // row 0 is picked too.
        assertFalse(g.findViewById(R.id.next_tv).isEnabled());
        ((CheckBox) g.findViewById(R.id.disclaimer_ck)).setChecked(true);
        assertFalse(g.findViewById(R.id.next_tv).isEnabled());
        click(row(groups, 0));
        assertTrue(g.findViewById(R.id.next_tv).isEnabled());
        click(g.findViewById(R.id.next_tv));
        Intent single = shadowOf(g).getNextStartedActivity();
        assertEquals(CompetitionApplyInfoActivity.class.getName(), single.getComponent().getClassName());
        // An individual group goes straight to the entry form, carrying group type 1 and gender
        // "m".
        assertEquals(1, single.getIntExtra("groupTypeId", 0));
        assertEquals("m", single.getStringExtra("gender"));
        // Group row 2 asks first, in a dialog, how to enter; choosing a team opens the team list.
        click(row(groups, 2));
        click(g.findViewById(R.id.next_tv));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        click(ask.findViewById(R.id.team_tv));
        assertEquals(CompetitionFrequentTeamsActivity.class.getName(),
                shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        // The disclaimer text opens as a web page.
        click(g.findViewById(R.id.disclaimer_tv));
        assertEquals(WebNativeActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void n4IndividualEntryLeftUnpaid() throws Exception {
        String uid = AppRun.signIn("n4");
        // Two profiles are created, a woman's first; the men's group lists the man first anyway.
        profile(uid, "陈静", "f");
        String man = profile(uid, "陈刚", "m");
        CompetitionApplyInfoActivity a = (CompetitionApplyInfoActivity) AppRun.next(chooseGroup(0), 2000);
        ListView lv = list(a, R.id.p_xlv);
        assertEquals("男子公路组 100km", text(part(lv, R.id.group_name_content_tv)));
        assertFalse(a.findViewById(R.id.pay_tv).isEnabled());
        click(part(lv, R.id.add_person_rl));
        CompetitionFrequentContactsActivity c = (CompetitionFrequentContactsActivity) AppRun.next(a, 2000);
        ListView people = rowsOf(c, R.id.p_xlv, 2);
        assertEquals("陈刚", text(row(people, 0), R.id.name_tv)); // the group's gender first
        click(row(people, 1));
        // Picking the woman for a men's group is refused with a toast; the man at row 0 is then
        // picked.
        assertEquals("该组别为男子组，请选择性别为男的用户", ShadowToast.getTextOfLatestToast());
        click(row(people, 0));
        click(c.findViewById(R.id.right_text_iv));
        answer(a, c);
        // One entrant in the 150.0 yuan group gives a 150.0 yuan total.
        assertEquals("150.0元", text(part(lv, R.id.total_content_tv)));
        click(a.findViewById(R.id.pay_tv));
        Activity pay = AppRun.next(a, 8000);
        assertTrue("no payment: " + ShadowToast.getTextOfLatestToast(), pay instanceof InsurancePayActivity);
        JsonObject entry = enrollments(uid).get(0);
        assertEquals(orderNo(pay), Js.s(entry, "orderNo"));
        // The stored amount is in cents: 150.0 yuan × 100 = "15000".
        assertEquals("15000", Js.s(entry, "amount"));
        assertEquals(man, Js.s(entry.getAsJsonArray("competitorInfos").get(0).getAsJsonObject(), "uuid"));
        payWithPingpp((InsurancePayActivity) pay);
        // Backing out of an unpaid payment leaves the entry form open and the entry stored unpaid
        // (paymentStatus 0).
        pay.onBackPressed();
        answer(a, pay);
        assertFalse(a.isFinishing());
        assertEquals(0, Js.i(enrollments(uid).get(0), "paymentStatus"));
        // a second try finds the unpaid order and offers to pay it
        click(a.findViewById(R.id.pay_tv));
        AppRun.until("the unpaid order notice", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(RiderMyCompetititonApplyListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, enrollments(uid).size());
    }

    @Test
    public void n4PaidEntryOpensPaidOrder() throws Exception {
        String uid = AppRun.signIn("n4p");
        profile(uid, "周强", "m");
        CompetitionChooseGroupActivity g = chooseGroup(0);
        CompetitionApplyInfoActivity a = (CompetitionApplyInfoActivity) AppRun.next(g, 2000);
        click(part(list(a, R.id.p_xlv), R.id.add_person_rl));
        pick(a, 1, 0);
        click(a.findViewById(R.id.pay_tv));
        InsurancePayActivity pay = (InsurancePayActivity) AppRun.next(a, 8000);
        // Billing is set to answer paid before paying, so the success screen follows; the After
        // hook undoes this.
        PayActivity.setTestAnswerPaid(true);
        payWithPingpp(pay);
        Activity ok = AppRun.next(pay, 2000);
        assertTrue(ok instanceof PaySucessedActivity);
        answer(pay, ok);
        // The order is marked paid on the server directly before the entry form gets the payment
        // result.
        assertTrue(PayApi.markPaid(AppRun.server(), orderNo(pay))); // the provider's notice, played by the test
        answer(a, pay);
        AppRun.idle(0);
        assertTrue(a.isFinishing());
        // Both the entry form and the group screen close after payment, and the order detail
        // opens.
        assertTrue(g.isFinishing()); // closed by the payment broadcast
        final CompetitionOrderDetailActivity order = (CompetitionOrderDetailActivity) AppRun.next(a, 2000);
        AppRun.until("the paid order", new Callable<Boolean>() {
            public Boolean call() {
                // The order detail loads asynchronously and counts as ready once its state reads
                // paid; paid orders hide both cancel and pay.
                return "已支付".equals(text(part(list(order, R.id.competitor_explv), R.id.pay_state_tv)));
            }
        });
        assertEquals(View.GONE, order.findViewById(R.id.right_text_iv).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.pay_tv).getVisibility());
        assertEquals(1, Js.i(enrollments(uid).get(0), "paymentStatus"));
        // an entrant enters a competition once
        CompetitionApplyInfoActivity again = (CompetitionApplyInfoActivity) AppRun.next(chooseGroup(0), 2000);
        click(part(list(again, R.id.p_xlv), R.id.add_person_rl));
        pick(again, 1, 0);
        click(again.findViewById(R.id.pay_tv));
        untilToast("周强 已报名该赛事");
        assertEquals(1, enrollments(uid).size());
    }

    @Test
    public void n5ProfileSavedOnlyWithRightSmsCodeThenEditedAndDeleted() {
        final String uid = AppRun.signIn("n5");
        CompetitionFrequentContactsActivity c = (CompetitionFrequentContactsActivity) ProfileJobsTest.fromMe(
                R.id.my_frequent_contact_tv);
        AppRun.answered();
        // add_person_rl1 on the contacts screen opens an empty profile form.
        click(c.findViewById(R.id.add_person_rl1));
        CompetitionEditPInfoActivity e = (CompetitionEditPInfoActivity) AppRun.next(c, 2000);
        String phone = phone();
        type(e, R.id.name_et, "林凡");
        type(e, R.id.phone_et, phone);
        type(e, R.id.address_et, "杭州西湖区");
        type(e, R.id.id_et, "330106199001011234");
        type(e, R.id.emergency_name_et, "林母");
        type(e, R.id.emergency_contact_et, "13800000001");
        // Saving without a code asks for one first.
        click(e.findViewById(R.id.right_text_iv));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(e.findViewById(R.id.get_security_tv));
        untilToast("验证码已发送");
        // After a code is sent, its button stays disabled.
        assertFalse(e.findViewById(R.id.get_security_tv).isEnabled());
        String code = AppRun.server().smsCode(phone);
        // Any six-digit value other than the real code serves as the wrong one: 222222 if the real
        // code is 111111, otherwise 111111.
        type(e, R.id.auth_et, code.equals("111111") ? "222222" : "111111");
        click(e.findViewById(R.id.right_text_iv));
        untilToast("验证码错误");
        assertFalse(e.isFinishing());
        // A wrong code saves nothing for this uid.
        assertTrue(AppRun.server().table("competitors", "uuid").where("qxzsuid", uid).isEmpty());
        type(e, R.id.auth_et, code);
        click(e.findViewById(R.id.right_text_iv));
        AppRun.until("the saved profile", new Callable<Boolean>() {
            public Boolean call() {
                return !AppRun.server().table("competitors", "uuid").where("qxzsuid", uid).isEmpty();
            }
        });
        // The form closes shortly after the server has the row; the short wait lets it finish
        // before the check.
        AppRun.idle(200);
        assertTrue(e.isFinishing());
        answer(c, e);
        ListView lv = rowsOf(c, R.id.p_xlv, 1);
        assertEquals("男", text(row(lv, 0), R.id.gender_tv));
        // edit: no code needed
        click(row(lv, 0).findViewById(R.id.phone_tv));
        // Tapping phone_tv on a row opens the form for editing, with no code button.
        CompetitionEditPInfoActivity edit = (CompetitionEditPInfoActivity) AppRun.next(c, 2000);
        assertEquals(View.GONE, edit.findViewById(R.id.get_security_tv).getVisibility());
        type(edit, R.id.address_et, "杭州滨江区");
        click(edit.findViewById(R.id.right_text_iv));
        // The stored row is fetched before the save lands and polled until its addr changes.
        final JsonObject saved = AppRun.server().table("competitors", "uuid").where("qxzsuid", uid).get(0);
        AppRun.until("the edited profile", new Callable<Boolean>() {
            public Boolean call() {
                return "杭州滨江区".equals(Js.s(saved, "addr"));
            }
        });
        // delete by a long press
        View person = row(lv, 0);
        new FrameLayout(c).addView(person); // a row has a parent, as in the list
        // A long press asks before deleting; confirming empties both the list and the server's
        // profiles for this uid.
        person.performLongClick();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        rowsOf(c, R.id.p_xlv, 0);
        assertTrue(AppRun.server().table("competitors", "uuid").where("qxzsuid", uid).isEmpty());
    }

    @Test
    public void n6TeamCreatedMembersAddedEntryLeftUnpaid() {
        String uid = AppRun.signIn("n6");
        profile(uid, "队员甲", "m");
        CompetitionChooseGroupActivity g = chooseGroup(2);
        // Group row 2 shows the team-or-individual dialog; team_tv takes the team path.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.team_tv));
        Activity teams = AppRun.next(g, 2000);
        assertTrue(teams instanceof CompetitionFrequentTeamsActivity);
        Activity create = AppRun.next(teams, 5000); // no team yet: straight to creating one
        assertTrue(create instanceof CompetitionCreateTeamActivity);
        // A suffix from nanoTime of at most five digits makes the team name differ between runs.
        String name = "千岛湖飞轮" + System.nanoTime() % 100000;
        type(create, R.id.team_et, name);
        click(create.findViewById(R.id.next_tv));
        CompetitionTeamApplyInfoActivity t = (CompetitionTeamApplyInfoActivity) AppRun.next(create, 5000);
        assertNotNull("not created: " + ShadowToast.getTextOfLatestToast(), t);
        // The new team's id is looked up by name, to check the server membership and the later
        // entry.
        String teamId = Js.s(AppRun.server().table("compTeams", "teamId").first("teamName", name), "teamId");
        ListView lv = list(t, R.id.p_xlv);
        assertEquals(name, text(part(lv, R.id.team_name_content_tv)));
        // members: picked from the profiles, added to the team on the server, then ticked
        click(part(lv, R.id.add_person_rl));
        CompetitionTeamContactsActivity members = (CompetitionTeamContactsActivity) AppRun.next(t, 2000);
        // The wait lets the team's members load before the add button is tapped.
        AppRun.idle(300);
        click(members.findViewById(R.id.add_person_rl1));
        // Picking one profile adds it to the team on the server (_members size 1) and lists it
        // among the members; it is then ticked and confirmed.
        pick(members, 1, 0);
        ListView ml = rowsOf(members, R.id.p_xlv, 1);
        assertEquals(1, AppRun.server().table("compTeams", "teamId").get(teamId).getAsJsonArray("_members").size());
        click(row(ml, 0));
        click(members.findViewById(R.id.right_text_iv));
        answer(t, members);
        // With the one member the team entry totals 120.0 yuan.
        assertEquals("120.0元", text(part(lv, R.id.total_content_tv)));
        click(t.findViewById(R.id.pay_tv));
        Activity pay = AppRun.next(t, 8000);
        assertTrue("no payment: " + ShadowToast.getTextOfLatestToast(), pay instanceof PayActivity);
        // The billing screen is answered straight back while it is still unpaid; the form stays
        // open and the entry is stored for this team, unpaid.
        answer(t, pay); // billing answers unpaid
        assertFalse(t.isFinishing());
        JsonObject entry = enrollments(uid).get(0);
        assertEquals(teamId, Js.s(entry, "teamId"));
        assertEquals(0, Js.i(entry, "paymentStatus"));
    }

    @Test
    public void n6ReservedTeamNeedsItsCode() {
        String owner = AppRun.signIn("n6r");
        CompetitionChooseGroupActivity g = chooseGroup(2);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.team_tv));
        // With no team yet, the teams screen goes straight on to creating one, so two next calls
        // reach it.
        Activity create = AppRun.next(AppRun.next(g, 2000), 5000);
        type(create, R.id.team_et, "西湖骑士");
        click(create.findViewById(R.id.next_tv));
        // A reserved name needs an invitation code: the code field appears, an empty code is
        // refused before any call, and a wrong code fails the claim.
        untilToast("此车队是已经保留的名称，需要邀请码确认");
        assertEquals(View.VISIBLE, create.findViewById(R.id.left_rl).getVisibility());
        click(create.findViewById(R.id.next_tv));
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        type(create, R.id.invitation_code_et, "WRONG");
        click(create.findViewById(R.id.next_tv));
        untilToast("车队认领失败");
        type(create, R.id.invitation_code_et, "XHQS2026");
        // The toast count taken before the last tap lets the end check prove that no toast, error
        // or otherwise, appeared while the claimed team's members loaded.
        int toasts = ShadowToast.shownToastCount();
        click(create.findViewById(R.id.next_tv));
        CompetitionTeamApplyInfoActivity t = (CompetitionTeamApplyInfoActivity) AppRun.next(create, 5000);
        assertNotNull(t);
        JsonObject team = AppRun.server().table("compTeams", "teamId").first("teamName", "西湖骑士");
        // A correct code makes the signed-in user the team's owner.
        assertEquals(owner, Js.s(team, "ownerUid"));
        click(part(list(t, R.id.p_xlv), R.id.add_person_rl));
        Activity members = AppRun.next(t, 2000);
        assertEquals(Js.s(team, "teamId"), members.getIntent().getStringExtra("competitionTeamId"));
        AppRun.idle(300);
        assertEquals(toasts, ShadowToast.shownToastCount()); // the claimed team's members load, with no error
    }

    @Test
    public void n7MyEntryPaidNotThenCancelled() {
        String uid = AppRun.signIn("n7");
        String who = profile(uid, "吴迪", "m");
        // The entry is made over the API; competitorIds is itself a JSON string, for example
        // {"competitorIds":["u1"]} for a profile uuid u1.
        api("competition/enroll", "uid", uid, "competitionId", "c1", "competitionType", "1", "competitorIds",
                "{\"competitorIds\":[\"" + who + "\"]}");
        RiderMyCompetititonApplyListActivity my = (RiderMyCompetititonApplyListActivity) ProfileJobsTest.fromMe(R.id.my_apply_rl);
        ListView lv = rowsOf(my, R.id.rider_history_xlv, 1);
        View entry = row(lv, 0);
        assertEquals("未支付", text(entry, R.id.pay_state_tv));
        click(entry);
        final CompetitionOrderDetailActivity order = (CompetitionOrderDetailActivity) AppRun.next(my, 2000);
        AppRun.until("the order", new Callable<Boolean>() {
            public Boolean call() {
                return "未支付".equals(text(part(list(order, R.id.competitor_explv), R.id.pay_state_tv)));
            }
        });
        // One entrant at 150.0 yuan makes the order total.
        assertEquals("150.0元", text(part(list(order, R.id.competitor_explv), R.id.total_amount_tv)));
        click(order.findViewById(R.id.pay_tv));
        Activity pay = AppRun.next(order, 5000);
        assertTrue(pay instanceof PayActivity);
        // The billing screen is answered straight back, unpaid, and the entry stays unpaid.
        answer(order, pay); // billing answers unpaid
        assertEquals(0, Js.i(enrollments(uid).get(0), "paymentStatus"));
        // right_text_iv cancels the order: the detail closes, and once its result reaches the
        // list, the list and the server's enrollments are both empty.
        click(order.findViewById(R.id.right_text_iv));
        untilToast("订单取消成功");
        assertTrue(order.isFinishing());
        answer(my, order);
        // rows reads lv's current adapter, so the empty count reflects the reload after the
        // result.
        assertEquals(0, rows(lv).getCount());
        assertTrue(enrollments(uid).isEmpty());
    }

    @Test
    public void n8CommentWithPictureOnlyWhenNotEmpty() throws Exception {
        String uid = AppRun.signIn("n8");
        CompetitionCommentActivity a = (CompetitionCommentActivity) AppRun.start(
                intent(CompetitionCommentActivity.class).putExtra("competitionId", "c2"));
        AppRun.idle(300);
        KJChatKeyboard box = (KJChatKeyboard) a.findViewById(R.id.chat_msg_input_box);
        // Sending with an empty box is refused before anything is posted.
        click(byText(box, "发送"));
        assertEquals("评论不可以为空", ShadowToast.getTextOfLatestToast());
        // a picture from the album
        click(byText(box, "+"));
        click(byText(box, "相册"));
        // The album choice opens the photo wall, read from the started intent and not launched.
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), album.getComponent().getClassName());
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "n8.jpg");
        FileOutputStream out = new FileOutputStream(pic);
        // A real 8×8 JPEG is written so the chosen path points to a readable image file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(pic.getAbsolutePath());
        // The photo wall's result is faked, with the chosen paths under the PhotoList key.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PhotoList", chosen));
        box.getEditTextBox().setText("冲啊！");
        click(byText(box, "发送"));
        untilToast("评论成功");
        JsonObject posted = AppRun.server().table("compComments", "commentId").where("uid", uid).get(0);
        assertEquals("冲啊！", Js.s(posted, "content"));
        // The comment is stored with its text and one image, and the list shows it.
        assertEquals(1, posted.getAsJsonArray("imageInfos").size());
        assertEquals(1, rows(list(a, R.id.rank_xlv)).getCount());
    }

    @Test
    public void n8ReplyAndLike() {
        String author = AppRun.signIn("n8a");
        // The comment to reply to is posted over the API by another user, and its id is read from
        // the server.
        api("competition/comment", "uid", author, "competitionId", "c3", "content", "完赛了");
        String commentId = Js.s(AppRun.server().table("compComments", "commentId").where("uid", author).get(0), "commentId");
        String uid = AppRun.signIn("n8b");
        CompetitionCommentActivity a = (CompetitionCommentActivity) AppRun.start(
                intent(CompetitionCommentActivity.class).putExtra("competitionId", "c3"));
        ListView lv = rowsOf(a, R.id.rank_xlv, 1);
        click(row(lv, 0).findViewById(R.id.reply_iv));
        KJChatKeyboard box = (KJChatKeyboard) a.findViewById(R.id.chat_msg_input_box);
        // Replying puts @author in the input box's hint; the reply is stored in the comment's
        // replys.
        assertEquals("@n8a", box.getHintText());
        box.getEditTextBox().setText("一起骑");
        click(byText(box, "发送"));
        untilToast("评论成功");
        JsonObject comment = AppRun.server().table("compComments", "commentId").get(commentId);
        assertEquals("一起骑", Js.s(comment.getAsJsonArray("replys").get(0).getAsJsonObject(), "content"));
        click(row(lv, 0).findViewById(R.id.laud_iv));
        untilToast("点赞成功");
        // Js.el(uid) gives the element compared with the entries of the comment's _likes array.
        assertTrue(comment.getAsJsonArray("_likes").contains(Js.el(uid)));

        // Reopening the screen shows the like already set, so the next tap removes it. Liking once
        // more after a new comment adds the uid back.
        a = (CompetitionCommentActivity) AppRun.start(
                intent(CompetitionCommentActivity.class).putExtra("competitionId", "c3"));
        lv = rowsOf(a, R.id.rank_xlv, 1);
        click(row(lv, 0).findViewById(R.id.laud_iv));
        untilToast("取消点赞成功");
        box = (KJChatKeyboard) a.findViewById(R.id.chat_msg_input_box);
        box.getEditTextBox().setText("再来一次");
        click(byText(box, "发送"));
        untilToast("评论成功");
        click(row(lv, 0).findViewById(R.id.laud_iv));
        untilToast("点赞成功");
        assertTrue(comment.getAsJsonArray("_likes").contains(Js.el(uid)));
    }

    @Test
    public void n9ResultSearchAndClaimFormRules() {
        AppRun.signIn("n9");
        CompetitionResultListActivity r = (CompetitionResultListActivity) AppRun.start(
                intent(CompetitionResultListActivity.class).putExtra("title", "个人组 40km"));
        assertEquals("个人组 40km", text(r, R.id.title_tv));
        ListView lv = list(r, R.id.p_xlv);
        ListAdapter all = rows(lv);
        // The search box sits in the list's header or footer views, so part finds it.
        EditText search = (EditText) part(lv, R.id.search_et);
        search.setText("陈");
        // 3 is EditorInfo.IME_ACTION_SEARCH, the search key on the soft keyboard.
        search.onEditorAction(3);
        // A search installs a new adapter, so the reference differs from the full list's.
        assertTrue(rows(lv) != all);
        click(row(lv, 0).findViewById(R.id.claim_tv));
        CompetitionResultClaimActivity claim = (CompetitionResultClaimActivity) AppRun.next(r, 2000);
        // Claim checks run in order: name, then ID number format, then phone number format.
        click(claim.findViewById(R.id.commit_appeal_tv));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(claim, R.id.name_et, "陈刚");
        type(claim, R.id.id_et, "3301");
        click(claim.findViewById(R.id.commit_appeal_tv));
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        type(claim, R.id.id_et, "330106199001011234");
        type(claim, R.id.phone_et, "12345");
        click(claim.findViewById(R.id.commit_appeal_tv));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        search.setText("");
        // Clearing the search restores the very adapter of the full list.
        assertTrue(rows(lv) == all);
    }

    @Test
    public void n10MyTeamsListedAndFollowedByOthers() {
        String owner = AppRun.signIn("n10");
        String name = "钱江车队" + System.nanoTime() % 100000;
        // The team is created over the API so it appears in the owner's list.
        String teamId = Js.s(api("competition/createCompetitionTeam", "uid", owner, "teamName", name), "teamId");
        MyCompetitionTeamListActivity my = (MyCompetitionTeamListActivity) ProfileJobsTest.fromMe(R.id.competition_team_rl);
        assertEquals("我的赛事车队", text(my, R.id.title_tv));
        ListView lv = rowsOf(my, R.id.p_xlv, 1);
        assertEquals(name, text(row(lv, 0), R.id.name_tv));
        click(row(lv, 0));
        final Activity mine = AppRun.next(my, 2000);
        assertEquals(teamId, mine.getIntent().getStringExtra("teamId"));
        AppRun.until("the team", new Callable<Boolean>() {
            public Boolean call() {
                // The owner's view offers editing and hides following.
                return part(list(mine, R.id.p_xlv), R.id.edit_tv).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, part(list(mine, R.id.p_xlv), R.id.focus_tv).getVisibility());
        // another rider follows it
        String fan = AppRun.signIn("n10fan");
        // Another user opens the same team directly and waits until the header shows the follow
        // button and the team name.
        final Activity theirs = AppRun.start(intent(MyCompetitionTeamDetailActivity.class).putExtra("teamId", teamId));
        final View focus = part(list(theirs, R.id.p_xlv), R.id.focus_tv);
        AppRun.until("the team", new Callable<Boolean>() {
            public Boolean call() {
                return focus.getVisibility() == View.VISIBLE && text(part(list(theirs, R.id.p_xlv), R.id.team_name_tv)).length() > 0;
            }
        });
        assertEquals("关注", text(focus));
        click(focus);
        // Following changes the label to 已关注 and adds the follower's uid to the team's _fans on
        // the server.
        untilToast("关注成功");
        assertEquals("已关注", text(focus));
        assertTrue(AppRun.server().table("compTeams", "teamId").get(teamId).getAsJsonArray("_fans").contains(Js.el(fan)));
    }
}
