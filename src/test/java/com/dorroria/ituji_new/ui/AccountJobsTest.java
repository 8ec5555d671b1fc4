/*
 * Drives the login, registration, password-reset and logout screens under Robolectric against the
 * test server that AppRun.server() provides. Each test checks the screen that follows, the rows in
 * the server's users table and the app's shared preferences. Each test makes its own rider with a
 * fresh phone number from phone(), so riders made by different tests never share a number.
 * tryLogin and askCode take the login screen up to a click and return the activity. AppRun.next,
 * untilToast and finished then idle the main looper until the next screen, toast or finish
 * appears. Tests that expect no next screen pass a short wait, so a null result comes back
 * quickly.
 */
package com.dorroria.ituji_new.ui;

import static com.dorroria.ituji_new.ui.CompetitionJobsTest.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.google.gson.JsonObject;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.ApiServer;
import com.sysazo.qxzs.server.Js;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** B: password and platform login, registration and password reset by SMS or e-mail, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Counter behind phone(). Being static, it keeps counting across all tests of the class, so no
     * two tests are handed the same number.
     */
    private static int phones = 0;

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Before
    public void freshClicks() {
        AppRun.freshClicks();
    }

    private static SharedPreferenceUtil prefs() {
        return new SharedPreferenceUtil(RuntimeEnvironment.getApplication());
    }

    /** A new phone number, unknown to the server (both live as long as the class loader). */
    private static String phone() {
        // The counter is pre-incremented and zero-padded to four digits, so the first call gives
        // "13800000001" (eleven digits). Past 9999 calls the padding no longer holds the length at
        // eleven.
        return "1380000" + String.format("%04d", ++phones);
    }

    private static JsonObject user(String phone, String password) {
        // Writes the rider straight into the server's users table. The username differs from the
        // phone, so a login by phone proves the lookup goes by phoneNumber. Tests read the uid and
        // the stored _password from the returned row.
        return AppRun.server().table("users", "uid").add(Js.o("username", "rider" + phone, "phoneNumber", phone,
                "_password", password, "createTime", ApiServer.now()));
    }

    private static LoginActivity login() {
        // Drains the application's queue of started-activity intents, so later
        // getNextStartedActivity and AppRun.next calls see only screens started after this login
        // screen. The poll in the condition is the loop's only work.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before are no concern of the next login
        }
        return (LoginActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static LoginActivity tryLogin(String account, String password) {
        LoginActivity a = login();
        type(a, R.id.email_atv, account);
        type(a, R.id.pwd_et, password);
        // Toasts are cleared before the click, so untilToast cannot match a toast left by an
        // earlier attempt in the same test.
        ShadowToast.reset();
        a.findViewById(R.id.login_bt).performClick();
        return a;
    }

    /** Idles until a finishes. */
    private static void finished(Activity a) {
        // AppRun.until idles until isFinishing turns true; the label describes what is being
        // awaited.
        AppRun.until("the screen to finish", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    @Test
    public void b1PasswordLoginOpensMain() {
        String phone = phone();
        JsonObject u = user(phone, "pass1234");
        LoginActivity a = tryLogin(phone, "pass1234");
        Activity main = AppRun.next(a, 5000);
        assertTrue(main instanceof MainActivity);
        assertTrue(a.isFinishing());
        // A successful login stores the server's uid and the typed phone as the user name, and
        // keeps no password.
        assertEquals(Js.s(u, "uid"), prefs().getUserID());
        assertEquals(phone, prefs().getUserName());
        assertNull(prefs().getUserPwd());
    }

    @Test
    public void b1WrongPasswordOrUnknownAccountStaysOnLogin() {
        String phone = phone();
        user(phone, "pass1234");
        LoginActivity a = tryLogin(phone, "wrong123");
        untilToast("账号或密码错误");
        // A 500 ms wait is enough here: the error toast has already shown, and null means no
        // screen followed it.
        assertNull(AppRun.next(a, 500));
        assertNull(prefs().getUserID());
        // Second case: a number never registered, with a well-formed password, gets the same
        // message as a wrong password.
        a = tryLogin(phone(), "pass1234");
        untilToast("账号或密码错误");
        assertNull(AppRun.next(a, 500));
    }

    @Test
    public void b1EmptyAccountOrShortPasswordSendsNothing() {
        // An empty account is refused on the field itself, before any request is made.
        LoginActivity a = tryLogin("", "pass1234");
        assertNotNull(((EditText) a.findViewById(R.id.email_atv)).getError());
        String phone = phone();
        // The five-character password really is registered on the server, so only the client's
        // length check can stop this login. The 1500 ms wait and the empty user ID then show that
        // nothing was sent.
        user(phone, "12345");
        a = tryLogin(phone, "12345");
        assertNotNull(((EditText) a.findViewById(R.id.pwd_et)).getError());
        assertNull(AppRun.next(a, 1500));
        assertNull(prefs().getUserID());
    }

    /** Login ▸ register (or forget) ▸ phone typed and a code asked for: the second screen, or null. */
    private static Activity askCode(int link, String phone, long ms) {
        // link is regist_tv or forget_tv. Both lead to a screen with phone_et and get_security_tv,
        // and the screen that a code request opens is returned, or null if none opens within ms.
        LoginActivity login = login();
        login.findViewById(link).performClick();
        // The intent read here is the one the link click started, because login() drained every
        // earlier one.
        Activity first = AppRun.start(shadowOf(login).getNextStartedActivity());
        type(first, R.id.phone_et, phone);
        ShadowToast.reset();
        first.findViewById(R.id.get_security_tv).performClick();
        return AppRun.next(first, ms);
    }

    private static void fill(Activity a, String code, String nick, String password) {
        // Password reset passes null for nick; setText(null) leaves that field empty.
        type(a, R.id.security_code_et, code);
        type(a, R.id.nick_et, nick);
        type(a, R.id.pwd_et, password);
        ShadowToast.reset();
        AppRun.idle(50); // the button takes one click per frame
        a.findViewById(R.id.regist_bt).performClick();
    }

    @Test
    public void b3RegisterByPhoneCreatesTheAccount() {
        String phone = phone();
        Activity fill = askCode(R.id.regist_tv, phone, 5000);
        assertTrue(fill instanceof RegisterFillOtherInfoActivity);
        // smsCode(phone) returns the code the server last sent to this phone, so the test types
        // the real code.
        fill(fill, AppRun.server().smsCode(phone), "新骑友", "ride2024");
        finished(fill);
        JsonObject u = AppRun.server().table("users", "uid").first("phoneNumber", phone);
        assertEquals("新骑友", Js.s(u, "username"));
        assertEquals("ride2024", Js.s(u, "_password"));
        assertEquals(phone, prefs().getUserName());
        // A fresh login screen is pre-filled from the user name that registration saved in the
        // prefs.
        assertEquals("the login screen offers the new account", phone,
                ((EditText) login().findViewById(R.id.email_atv)).getText().toString());
    }

    @Test
    public void b3WrongCodeOrEmptyNicknameRegistersNobody() {
        String phone = phone();
        Activity fill = askCode(R.id.regist_tv, phone, 5000);
        String code = AppRun.server().smsCode(phone);
        fill(fill, code, "", "ride2024");
        assertNotNull(((EditText) fill.findViewById(R.id.nick_et)).getError());
        // Picks a code sure to differ from the real one: 654321 if the server's code is 123456,
        // otherwise 123456.
        fill(fill, code.equals("123456") ? "654321" : "123456", "新骑友", "ride2024");
        untilToast("验证码错误");
        assertTrue(!fill.isFinishing());
        assertNull(AppRun.server().table("users", "uid").first("phoneNumber", phone));
    }

    @Test
    public void b3KnownOrMalformedPhoneGetsNoCode() {
        String phone = phone();
        user(phone, "pass1234");
        // A registered phone gets an error toast, no code on the server and no next screen. The
        // five-digit "12345" then shows a malformed number is stopped as well.
        assertNull(askCode(R.id.regist_tv, phone, 500));
        untilToast("该手机号已注册");
        assertNull(AppRun.server().smsCode(phone));
        assertNull(askCode(R.id.regist_tv, "12345", 1500));
    }

    @Test
    public void b3ResendAfterCountdownVoidsTheOldCode() {
        String phone = phone();
        Activity fill = askCode(R.id.regist_tv, phone, 5000);
        String old = AppRun.server().smsCode(phone);
        View resend = fill.findViewById(R.id.get_security_tv);
        assertTrue(!resend.isEnabled());
        // Moves the main looper's clock forward 61 seconds, past the resend countdown. The button
        // is disabled before the jump and enabled after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Polls until the server's code for this phone differs from the old one, which means the
        // resend went through.
        AppRun.until("a new SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return !old.equals(AppRun.server().smsCode(phone));
            }
        });
        String fresh = AppRun.server().smsCode(phone);
        assertTrue(!fresh.equals(old) && !resend.isEnabled());
        // Once a new code has been sent, the old one is rejected and only the fresh one completes
        // registration.
        fill(fill, old, "新骑友", "ride2024");
        untilToast("验证码错误");
        fill(fill, fresh, "新骑友", "ride2024");
        finished(fill);
        assertNotNull(AppRun.server().table("users", "uid").first("phoneNumber", phone));
    }

    @Test
    public void b4ResetPasswordBySmsThenLogin() {
        String phone = phone();
        JsonObject u = user(phone, "old12345");
        Activity fill = askCode(R.id.forget_tv, phone, 5000);
        assertTrue(fill instanceof RegisterFillOtherInfoActivity);
        // Sends a code sure to be wrong: 111111 if the real one is 000000, otherwise 000000. The
        // stored password must stay unchanged.
        fill(fill, "000000".equals(AppRun.server().smsCode(phone)) ? "111111" : "000000", null, "new12345");
        untilToast("验证码错误");
        assertEquals("old12345", Js.s(u, "_password"));
        fill(fill, AppRun.server().smsCode(phone), null, "new12345");
        untilToast("密码重置成功");
        finished(fill);
        // A reset leaves no password in the prefs, and the new password then logs in to the main
        // screen.
        assertNull(prefs().getUserPwd());
        assertTrue(AppRun.next(tryLogin(phone, "new12345"), 5000) instanceof MainActivity);
    }

    @Test
    public void b4UnknownPhoneGetsNoCode() {
        String phone = phone();
        assertNull(askCode(R.id.forget_tv, phone, 500));
        untilToast("该手机号未注册");
        assertNull(AppRun.server().smsCode(phone));
    }

    @Test
    public void b5ResetPasswordByEmailMailsANewOne() {
        JsonObject u = user(phone(), "old12345");
        // The e-mail is added to the rider's row after insertion; the reset below looks the
        // account up by this address.
        u.addProperty("email", "rider@example.com");
        LoginActivity login = login();
        login.findViewById(R.id.forget_tv).performClick();
        Activity code = AppRun.start(shadowOf(login).getNextStartedActivity());
        code.findViewById(R.id.email_find_pwd_tv).performClick();
        Activity forget = AppRun.start(shadowOf(code).getNextStartedActivity());
        // "rider@" has no domain and gets a field error. The full address then brings the toast
        // and a replaced password.
        type(forget, R.id.temp_et, "rider@");
        forget.findViewById(R.id.send_tv).performClick();
        assertNotNull(((EditText) forget.findViewById(R.id.temp_et)).getError());
        type(forget, R.id.temp_et, "rider@example.com");
        forget.findViewById(R.id.send_tv).performClick();
        untilToast(forget.getString(R.string.new_pwd_has_send));
        assertTrue(!"old12345".equals(Js.s(u, "_password")));
    }

    @Test
    public void b2PlatformLoginOpensMainAndKeepsOneAccountPerPlatform() {
        LoginActivity a = login();
        // The first QQ login creates a user whose _from is "1" and whose name is set by the
        // platform login. A second QQ login signs in to that same uid, and Weixin makes a separate
        // user with _from "3".
        a.findViewById(R.id.qq_rl).performClick();
        assertTrue(AppRun.next(a, 5000) instanceof MainActivity);
        String qq = prefs().getUserID();
        JsonObject u = AppRun.server().table("users", "uid").get(qq);
        assertEquals("1", Js.s(u, "_from"));
        assertEquals("QQ骑友", Js.s(u, "username"));
        a = login();
        a.findViewById(R.id.qq_rl).performClick();
        assertTrue(AppRun.next(a, 5000) instanceof MainActivity);
        assertEquals("the same QQ account signs in to the same user", qq, prefs().getUserID());
        a = login();
        a.findViewById(R.id.weixn_rl).performClick();
        assertTrue(AppRun.next(a, 5000) instanceof MainActivity);
        assertEquals("3", Js.s(AppRun.server().table("users", "uid").get(prefs().getUserID()), "_from"));
        assertTrue(!qq.equals(prefs().getUserID()));
    }

    @Test
    public void b6LogoutClearsTheAccountAndOpensLogin() {
        // A push-chat token is saved along with the signed-in rider, so the test can show that
        // logout clears it.
        String uid = AppRun.signIn("rider-b6");
        prefs().saveRYToken("token-" + uid);
        MainActivity main = (MainActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View me = ProfileJobsTest.meTab(main);
        ProfileJobsTest.waitText(me, R.id.usename, "rider-b6");
        assertNotNull(UserMangerTools.getInstance().readDataByUserId(uid, UserMangerTools.DataType.DataUserInfo));
        login(); // drops the screens started so far
        me.findViewById(R.id.setting_tv).performClick();
        // The settings screen is read from main's queue, which the login() call above left holding
        // only this start.
        SettingActivity a = (SettingActivity) AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals("rider-b6", ((TextView) a.findViewById(R.id.name_tv)).getText().toString());
        a.findViewById(R.id.logout_tv).performClick();
        // Logout opens the login screen and finishes both settings and main. It also clears the
        // uid and token, stops push and removes the cached user info.
        assertTrue(AppRun.next(a, 5000) instanceof LoginActivity);
        assertTrue(a.isFinishing());
        assertTrue("the main screen closes too", main.isFinishing());
        assertNull(prefs().getUserID());
        assertNull(prefs().getRYToken());
        assertTrue(JPushInterface.isPushStopped(a));
        assertNull(UserMangerTools.getInstance().readDataByUserId(uid, UserMangerTools.DataType.DataUserInfo));
    }

    @Test
    public void b6LogoutRefusedDuringARideOrWhenTheServerFails() {
        String uid = AppRun.signIn("rider-b6");
        SettingActivity a = (SettingActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                SettingActivity.class));
        // A non-null static Configs.tripid makes logout refuse at once, so the toast is read
        // without waiting. The finally block clears it again so the value cannot carry over into
        // other tests.
        Configs.tripid = "T1";
        try {
            a.findViewById(R.id.logout_tv).performClick();
            assertEquals("请先结束骑行，才能退出当前账号", ShadowToast.getTextOfLatestToast());
            assertNull(AppRun.next(a, 1000));
        } finally {
            Configs.tripid = null;
        }
        // With the user gone from the server, the logout request fails and the stored uid stays.
        AppRun.server().table("users", "uid").remove(uid);
        a.findViewById(R.id.logout_tv).performClick();
        untilToast("注销失败");
        assertNull(AppRun.next(a, 500));
        assertEquals(uid, prefs().getUserID());
    }
}
