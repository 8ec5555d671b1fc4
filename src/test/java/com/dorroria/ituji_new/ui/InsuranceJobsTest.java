/*
 * Robolectric tests for buying insurance: the product list reached from the Find tab, the product
 * detail with its period, start date and terms link, the buyer form with its adult and minor
 * rules, payment through the Ping++ payment activity, the resulting policy and policy lists, and
 * coupon redemption. The helpers chain together: fillForm opens a product's detail and taps pay to
 * reach the form, buy fills in an adult and commits to reach the payment screen, and payWithPingpp
 * runs the payment activity and feeds its result back to that screen. The answer helper hands a
 * finished activity's result to the activity that started it. Orders are checked directly in the
 * server's insuranceOrders table, keyed by channelOrderNo, which the payment screen receives as
 * order_no.
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.libone.PayActivity;
import com.pingplusplus.libone.PaySucessedActivity;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;
import com.sysazo.qxzs.server.PayApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** O: insurance products, detail and terms, buying for an adult or a minor, paying, policies, coupons. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    /**
     * The form hides its guardian fields for ADULT_ID and shows them for MINOR_ID, as
     * o3FormRulesThenBuyForAdult and o3MinorNeedsGuardian check.
     */
    private static final String ADULT_ID = "110101199001011234";
    private static final String MINOR_ID = "110101201501011234";

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void freshClicks() {
        AppRun.freshClicks();
    }

    @After
    public void unpaid() {
        // Clears the paid answer after every test, so a test that sets it
        // (o4PaidAnswerEndsOnPaidPolicy) does not turn a later test's cancel into a payment.
        PayActivity.setTestAnswerPaid(false);
    }

    // ---- helpers ----

    private static Intent intent(Class<?> cls) {
        // An explicit intent against the application, used to open screens directly instead of
        // navigating to them.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The result callee set, handed to caller as the system would. */
    private static void answer(Activity caller, Activity callee) {
        // The callee's own intent is passed as the request, so the shadow can match it to the
        // caller's pending startActivityForResult.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /** The product detail screen, as a row of the product list opens it, once the product has loaded. */
    private static NewInsuranceBaseInfoActivity detail(Intent i) {
        final NewInsuranceBaseInfoActivity d = (NewInsuranceBaseInfoActivity) AppRun.start(i);
        // The pay button is polled as the sign that the product has loaded, because it is enabled
        // only once the screen is ready to be bought from.
        AppRun.until("product detail", new Callable<Boolean>() {
            public Boolean call() {
                return d.findViewById(R.id.pay_tv).isEnabled();
            }
        });
        return d;
    }

    /** The products screen, as a tap on its row of the Find tab opens it. */
    private static InsuranceAllInfoActivity products() {
        MainActivity main = (MainActivity) ProfileJobsTest.open(MainActivity.class, null, null);
        ListView find = (ListView) ProfileJobsTest.tab(main, R.id.find_rl).getView().findViewById(R.id.find_xlv);
        // Row 1 of the Find tab's list opens the insurance products screen.
        click(CompetitionJobsTest.rows(find).getView(1, null, find));
        return (InsuranceAllInfoActivity) AppRun.next(main, 2000);
    }

    private static InsuranceFillPInfoActivity fillForm(String productNo) {
        // Opens the detail with a productNo extra, the same extra a product row passes (see
        // o1ProductsListedWithPrice).
        NewInsuranceBaseInfoActivity d = detail(intent(NewInsuranceBaseInfoActivity.class).putExtra("productNo", productNo));
        click(d.findViewById(R.id.pay_tv));
        return (InsuranceFillPInfoActivity) AppRun.next(d, 2000);
    }

    private static void person(Activity f, String name, String idCard) {
        CompetitionJobsTest.type(f, R.id.name_et, name);
        // Phone and email are fixed values the form accepts, so only the name and ID card vary
        // between tests.
        CompetitionJobsTest.type(f, R.id.phone_et, "13812345678");
        CompetitionJobsTest.type(f, R.id.email_et, "rider@example.com");
        CompetitionJobsTest.type(f, R.id.id_et, idCard);
    }

    /** Fills in an adult and buys productNo: gives the payment screen the app opens. */
    static InsurancePayActivity buy(InsuranceFillPInfoActivity f, String name) {
        person(f, name, ADULT_ID);
        click(f.findViewById(R.id.commit_tv));
        Activity pay = AppRun.next(f, 8000);
        // The latest toast goes into the failure message, so a refused form shows its reason.
        assertTrue("no payment screen: " + ShadowToast.getTextOfLatestToast(), pay instanceof InsurancePayActivity);
        return (InsurancePayActivity) pay;
    }

    private static JsonObject order(String channelOrderNo) {
        return AppRun.server().table("insuranceOrders", "channelOrderNo").get(channelOrderNo);
    }

    static String orderNo(InsurancePayActivity pay) throws Exception {
        // The payment screen gets the bill as a JSON string extra; its order_no is the key of the
        // order in insuranceOrders.
        return new org.json.JSONObject(pay.getIntent().getStringExtra("bill")).getString("order_no");
    }

    /**
     * Taps pay: the charge comes from the server and goes to <package>.wxapi.WXPayEntryActivity, which
     * the manifest aliases to the Ping++ payment screen; that screen's answer goes back to the pay screen.
     */
    static void payWithPingpp(final InsurancePayActivity pay) {
        // The charge is fetched from the server after the tap, so the test polls until an intent
        // is started; getNextStartedActivity removes what it returns, so the intent is kept in the
        // array for the checks below.
        click(pay.findViewById(R.id.pay_bt));
        final Intent[] started = new Intent[1];
        AppRun.until("the Ping++ payment screen", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(pay).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // The started class is the package's WXPayEntryActivity, and the manifest lookup proves it
        // is an alias whose target is the Ping++ PaymentActivity.
        assertEquals(pay.getPackageName() + ".wxapi.WXPayEntryActivity", started[0].getComponent().getClassName());
        // The charge extra must hold a JSON text containing a "charge" key.
        assertTrue(started[0].getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"charge\""));
        ActivityInfo target = null;
        try {
            target = pay.getPackageManager().getActivityInfo(started[0].getComponent(), 0);
        } catch (Exception e) {
            throw new AssertionError("WXPayEntryActivity is not in the manifest");
        }
        assertEquals(PaymentActivity.class.getName(), target.targetActivity);
        // The payment activity is built from the same intent and set up; whatever result it has
        // set by then is passed back to the pay screen as the system would.
        PaymentActivity pingpp = Robolectric.buildActivity(PaymentActivity.class, started[0]).setup().get();
        shadowOf(pay).receiveResult(started[0], shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
    }

    /** A tap, then the main looper runs what it posted (ButterKnife's click handlers take one tap per frame). */
    private static void click(View v) {
        v.performClick();
        AppRun.idle(0);
    }

    // ---- jobs ----

    @Test
    public void o1ProductsListedWithPrice() {
        AppRun.signIn("o1");
        InsuranceAllInfoActivity a = products();
        final ListView list = (ListView) a.findViewById(R.id.classic_xlv);
        // The list fills after a server load, so the test waits for an adapter with exactly two
        // product rows.
        AppRun.until("the product list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && CompetitionJobsTest.rows(list).getCount() == 2;
            }
        });
        View row = CompetitionJobsTest.rows(list).getView(0, null, list);
        assertEquals("骑行无忧意外险", ((TextView) row.findViewById(R.id.insurance_name_tv)).getText().toString());
        // The first row shows the product's name and its lowest price.
        assertEquals("4.0元起", ((TextView) row.findViewById(R.id.current_money_tv)).getText().toString());
        click(row);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewInsuranceBaseInfoActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the row opens the detail screen for productNo 1001.
        assertEquals("1001", open.getStringExtra("productNo"));
    }

    @Test
    public void o2ProductDetailPeriodAndTerms() {
        AppRun.signIn("o2");
        NewInsuranceBaseInfoActivity d = detail(intent(NewInsuranceBaseInfoActivity.class).putExtra("productNo", "1001"));
        assertEquals("骑行无忧意外险", CompetitionJobsTest.text(d, R.id.big_title_tv));
        assertEquals("1天", CompetitionJobsTest.text(d, R.id.during_time_tv));
        assertEquals("¥  4.0", CompetitionJobsTest.text(d, R.id.money_tv));
        click(d.findViewById(R.id.during_time_rl));
        // Item 1 of the period dialog changes both the shown period and the price: 1 day at 4.0
        // becomes 3 days at 10.0.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("3天", CompetitionJobsTest.text(d, R.id.during_time_tv));
        assertEquals("¥  10.0", CompetitionJobsTest.text(d, R.id.money_tv));
        // the terms link of the notice opens the product's terms page, served by the server
        TextView notice = (TextView) d.findViewById(R.id.notice_tv);
        // The notice text holds two clickable spans; the second one opens the terms page.
        ClickableSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(notice);
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(WebNativeActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("保险条款", web.getStringExtra("title"));
        // The fragment after "#" is stripped so the server can look up the terms file by its path
        // alone.
        assertNotNull("terms page not served: " + web.getStringExtra("webUrl"),
                AppRun.server().file(web.getStringExtra("webUrl").replaceAll("#.*", "")));
        // the start: not within the product's 24 hours' notice, a later day is taken
        Calendar day = Calendar.getInstance();
        click(d.findViewById(R.id.start_time_rl));
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        pick.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(pick.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("因保险生效时间限制"));
        day.add(Calendar.DAY_OF_MONTH, 10);
        click(d.findViewById(R.id.start_time_rl));
        pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        pick.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(pick.getButton(DialogInterface.BUTTON_POSITIVE));
        // Only the date part is compared, as a prefix, because startTime carries more than the
        // day.
        String start = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        // the chosen period and start go on to the form
        click(d.findViewById(R.id.pay_tv));
        Intent form = shadowOf(d).getNextStartedActivity();
        // The period picked in the dialog goes on to the form as serviceDayId, and the chosen
        // start goes as startTime.
        assertEquals("100103", form.getStringExtra("serviceDayId"));
        assertTrue(form.getStringExtra("startTime").startsWith(start));
    }

    @Test
    public void o3FormRulesThenBuyForAdult() throws Exception {
        String uid = AppRun.signIn("o3");
        InsuranceFillPInfoActivity f = fillForm("1001");
        // An empty form is refused first for the missing name.
        click(f.findViewById(R.id.commit_tv));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        person(f, "张三", ADULT_ID);
        // With every other field valid, a malformed email is refused on its own.
        CompetitionJobsTest.type(f, R.id.email_et, "not-an-email");
        click(f.findViewById(R.id.commit_tv));
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        // For an adult ID the guardian section stays hidden.
        assertEquals(View.GONE, f.findViewById(R.id.extra_rl).getVisibility());
        // buy fills the person in again, which replaces the bad email with a valid one before
        // committing.
        InsurancePayActivity pay = buy(f, "张三");
        JsonObject o = order(orderNo(pay));
        assertEquals(uid, Js.s(o, "uid"));
        assertEquals("张三", Js.s(o, "name"));
        // A new order is stored unpaid (paymentStatus 0), for the signed-in uid and the typed
        // name, at the one-day price of 4.00.
        assertEquals(0, Js.i(o, "paymentStatus"));
        assertEquals("¥4.00", CompetitionJobsTest.text(pay, R.id.money_tv));
    }

    @Test
    public void o3MinorNeedsGuardian() throws Exception {
        AppRun.signIn("o3m");
        InsuranceFillPInfoActivity f = fillForm("1001");
        person(f, "小明", MINOR_ID);
        // Typing a minor's ID reveals the guardian section, and committing without a guardian name
        // is refused.
        assertEquals(View.VISIBLE, f.findViewById(R.id.extra_rl).getVisibility());
        click(f.findViewById(R.id.commit_tv));
        assertEquals("请输入监护人姓名", ShadowToast.getTextOfLatestToast());
        CompetitionJobsTest.type(f, R.id.guardian_name_et, "张父");
        CompetitionJobsTest.type(f, R.id.guardian_phone_et, "13812345670");
        CompetitionJobsTest.type(f, R.id.guardian_id_et, ADULT_ID);
        click(f.findViewById(R.id.relation_rl));
        // Item 2 of the relation dialog is stored on the order as relationId "2", and the
        // guardian's name is stored as applicantName.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        click(f.findViewById(R.id.commit_tv));
        Activity pay = AppRun.next(f, 8000);
        assertTrue("no payment screen: " + ShadowToast.getTextOfLatestToast(), pay instanceof InsurancePayActivity);
        JsonObject o = order(orderNo((InsurancePayActivity) pay));
        assertEquals("张父", Js.s(o, "applicantName"));
        assertEquals("2", Js.s(o, "relationId"));
    }

    @Test
    public void o4PaymentCancelledLeavesOrderUnpaid() throws Exception {
        AppRun.signIn("o4");
        InsuranceFillPInfoActivity f = fillForm("1001");
        InsurancePayActivity pay = buy(f, "李四");
        String no = orderNo(pay);
        // The WeChat option is chosen, and with the paid answer left false the payment screen
        // answers as a user cancel.
        click(pay.findViewById(R.id.wxpay__tv));
        payWithPingpp(pay);
        pay.onBackPressed();
        // Backing out of the pay screen returns result code 101 with code 0 and the cancel reason
        // as extras.
        assertEquals(101, shadowOf(pay).getResultCode());
        assertEquals(0, shadowOf(pay).getResultIntent().getIntExtra("code", -1));
        assertEquals("user cancel", shadowOf(pay).getResultIntent().getStringExtra("result"));
        // Even when the payment is cancelled, the form opens the policy detail for the same order,
        // and the order stays unpaid.
        answer(f, pay);
        Activity policy = AppRun.next(f, 2000);
        assertTrue(policy instanceof InsuranceDetailActivity);
        assertEquals(no, policy.getIntent().getStringExtra("channelOrderNo"));
        assertEquals(0, Js.i(order(no), "paymentStatus"));
    }

    @Test
    public void o4PaidAnswerEndsOnPaidPolicy() throws Exception {
        AppRun.signIn("o4p");
        InsuranceFillPInfoActivity f = fillForm("1001");
        InsurancePayActivity pay = buy(f, "王五");
        final String no = orderNo(pay);
        // With the paid answer set, the payment activity reports success, so the pay screen opens
        // the success screen.
        PayActivity.setTestAnswerPaid(true);
        payWithPingpp(pay);
        Activity ok = AppRun.next(pay, 2000);
        assertTrue(ok instanceof PaySucessedActivity);
        answer(pay, ok);
        // Answering the success screen makes the pay screen finish with code 1.
        assertTrue(pay.isFinishing());
        assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra("code", -1));
        assertTrue(PayApi.markPaid(AppRun.server(), no)); // the provider's notice, played by the test
        answer(f, pay);
        final Activity policy = AppRun.next(f, 2000);
        // The policy number appears only after the server has marked the order paid; it is "P"
        // followed by the order number.
        AppRun.until("the policy", new Callable<Boolean>() {
            public Boolean call() {
                return CompetitionJobsTest.text(policy, R.id.insurance_order_content_tv).equals("保单号：P" + no);
            }
        });
        assertEquals("王五", CompetitionJobsTest.text(policy, R.id.user_name_tv));
    }

    private static String policyNo(Activity policy) {
        return policy.getIntent().getStringExtra("channelOrderNo");
    }

    @Test
    public void o4OrderPaidMeanwhileIsRefused() throws Exception {
        AppRun.signIn("o4r");
        InsuranceFillPInfoActivity f = fillForm("1001");
        InsurancePayActivity pay = buy(f, "郑九");
        // The order is marked paid before the user taps pay, so the server refuses the charge.
        assertTrue(PayApi.markPaid(AppRun.server(), orderNo(pay)));
        click(pay.findViewById(R.id.pay_bt));
        final InsurancePayActivity p = pay;
        AppRun.until("the refused charge", new Callable<Boolean>() {
            public Boolean call() {
                return p.isFinishing();
            }
        });
        // The refusal ends the pay screen with code 101 and code -2, and the server's message sits
        // inside the JSON result text.
        assertEquals(101, shadowOf(pay).getResultCode());
        assertEquals(-2, shadowOf(pay).getResultIntent().getIntExtra("code", 0));
        assertEquals("订单已支付", new org.json.JSONObject(shadowOf(pay).getResultIntent().getStringExtra("result")).getString("msg"));
    }

    @Test
    public void o5MyPoliciesListedAndOpened() throws Exception {
        AppRun.signIn("o5");
        // Buys product 1002 and leaves the order unpaid, so the policy row below must still offer
        // its pay button.
        String no = orderNo(buy(fillForm("1002"), "赵六"));
        final InsuranceAllInfoActivity a = products();
        // buy_tv switches the products screen to the user's policies, whose list loads from the
        // server.
        click(a.findViewById(R.id.buy_tv));
        AppRun.until("the policy list", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) a.findViewById(R.id.base_xlv);
                return list != null && list.getAdapter() != null && CompetitionJobsTest.rows(list).getCount() == 1;
            }
        });
        ListView list = (ListView) a.findViewById(R.id.base_xlv);
        View row = CompetitionJobsTest.rows(list).getView(0, null, list);
        // The row shows product 1002's name, the insured name and the price of 26.0.
        assertEquals("长途骑行综合险", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("被保险人：赵六", ((TextView) row.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals("¥26.0", ((TextView) row.findViewById(R.id.money_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.pay_tv).getVisibility());
        click(row);
        final Activity policy = AppRun.next(a, 2000);
        assertEquals(no, policy.getIntent().getStringExtra("channelOrderNo"));
        AppRun.until("the policy detail", new Callable<Boolean>() {
            public Boolean call() {
                return CompetitionJobsTest.text(policy, R.id.insurance_name_tv).equals("长途骑行综合险");
            }
        });
        // The policy detail shows the insured person's ID number in birth__tv and the insurer's
        // phone number.
        assertEquals(ADULT_ID, CompetitionJobsTest.text(policy, R.id.birth__tv));
        assertEquals("400-820-0000", CompetitionJobsTest.text(policy, R.id.phone_tv));
    }

    @Test
    public void o5MyInsuranceFromMe() throws Exception {
        AppRun.signIn("o5me");
        String no = orderNo(buy(fillForm("1001"), "钱七"));
        // The same policy list is also reached from the Me tab's rider insurance row.
        InsuranceOrderListActivity a = (InsuranceOrderListActivity) ProfileJobsTest.fromMe(R.id.my_rider_insurance_tv);
        final ListView list = (ListView) a.findViewById(R.id.base_xlv);
        AppRun.until("my policies", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && CompetitionJobsTest.rows(list).getCount() == 1;
            }
        });
        // The row's check-order button opens the policy for the order just bought.
        click(CompetitionJobsTest.rows(list).getView(0, null, list).findViewById(R.id.check_order_tv));
        assertEquals(no, shadowOf(a).getNextStartedActivity().getStringExtra("channelOrderNo"));
    }

    @Test
    public void o6CouponRedeemedAndUsedForFreePolicy() throws Exception {
        String uid = AppRun.signIn("o6");
        AppRun.server().table("coupons", "couponCode").remove("QXZS-FREE-0001"); // not redeemed yet in this JVM
        final InsuranceCouponActivity a = (InsuranceCouponActivity) AppRun.start(intent(InsuranceCouponActivity.class));
        AppRun.idle(300);
        // The redeem button starts disabled while the code field is empty.
        assertFalse(a.findViewById(R.id.start_tv).isEnabled());
        // An unknown code and an expired code each get their own toast and redeem nothing.
        CompetitionJobsTest.type(a, R.id.code_et, "NO-SUCH-CODE");
        click(a.findViewById(R.id.start_tv));
        AppRun.until("the unknown code answer", new Callable<Boolean>() {
            public Boolean call() {
                return "兑换码不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        CompetitionJobsTest.type(a, R.id.code_et, "QXZS-OLD-0001");
        click(a.findViewById(R.id.start_tv));
        AppRun.until("the expired code answer", new Callable<Boolean>() {
            public Boolean call() {
                return "兑换码已过期".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        CompetitionJobsTest.type(a, R.id.code_et, "QXZS-FREE-0001");
        click(a.findViewById(R.id.start_tv));
        final ListView list = (ListView) a.findViewById(R.id.coupon_xlv);
        // A valid code adds one coupon row and shows the note, and after that the code field is
        // cleared and the stored coupon count is 1.
        AppRun.until("the redeemed coupon", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && CompetitionJobsTest.rows(list).getCount() == 1
                        && a.findViewById(R.id.note_tv).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("", CompetitionJobsTest.text(a, R.id.code_et));
        assertEquals(1, new SharedPreferenceUtil(a).getCouponCount());
        InsuranceAllInfoActivity all = (InsuranceAllInfoActivity) AppRun.start(intent(InsuranceAllInfoActivity.class));
        // A newly opened products screen shows the stored count as the badge, and its right button
        // opens the coupon screen.
        assertEquals("1", CompetitionJobsTest.text(all, R.id.count_tv)); // the badge on the products' coupon button
        click(all.findViewById(R.id.right_text_iv));
        assertEquals(InsuranceCouponActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        View row = CompetitionJobsTest.rows(list).getView(0, null, list);
        assertEquals("3天", ((TextView) row.findViewById(R.id.service_tv)).getText().toString());
        // Tapping the coupon row opens the detail with the coupon's period (3 days) at a price of
        // 0.0.
        click(row);
        NewInsuranceBaseInfoActivity d = detail(shadowOf(a).getNextStartedActivity());
        assertEquals("¥  0.0", CompetitionJobsTest.text(d, R.id.money_tv));
        assertEquals("3天", CompetitionJobsTest.text(d, R.id.during_time_tv));
        click(d.findViewById(R.id.pay_tv));
        InsuranceFillPInfoActivity f = (InsuranceFillPInfoActivity) AppRun.next(d, 2000);
        person(f, "孙八", ADULT_ID);
        // With nothing to pay, committing the form goes straight to the policy, skipping the
        // payment screen, and the order is stored already paid.
        click(f.findViewById(R.id.commit_tv));
        Activity policy = AppRun.next(f, 8000);
        assertTrue("no policy: " + ShadowToast.getTextOfLatestToast(), policy instanceof InsuranceDetailActivity);
        JsonObject o = order(policyNo(policy));
        assertEquals(1, Js.i(o, "paymentStatus"));
        assertEquals(uid, Js.s(o, "uid"));
        // a code is redeemed once
        AppRun.signIn("o6b");
        final InsuranceCouponActivity b = (InsuranceCouponActivity) AppRun.start(intent(InsuranceCouponActivity.class));
        CompetitionJobsTest.type(b, R.id.code_et, "QXZS-FREE-0001");
        click(b.findViewById(R.id.start_tv));
        AppRun.until("the used code answer", new Callable<Boolean>() {
            public Boolean call() {
                return "兑换码已被兑换".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
