/*
 * Drives the app's profile screens under Robolectric against the server object that
 * AppRun.server() returns. Each test seeds users and follows into the server's tables, then checks
 * what the screens show and what they write back. Helpers open a screen by intent after draining
 * earlier start requests, tap a main-screen tab once pending requests are answered, and poll with
 * AppRun.until until a text or list appears. The edit helper stores the editor it starts in the
 * static lastStarted field so that the Runnable it runs can reach that editor's views. It then
 * hands the editor's result back to the parent, as the system would.
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.NewPersonCenterTrackAdapter;
import com.dorroria.ituji_new.adapter.PersonCenterPhpTripAdater;
import com.dorroria.ituji_new.domain.MTrip;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.widget.citywheel.CityWheelView;
import com.google.gson.JsonObject;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.ApiServer;
import com.sysazo.qxzs.server.Js;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** C: the own profile on the Me tab, editing it, another rider's page, the full-screen picture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Calls AppRun.server() once before any test runs; only the call matters, because the value is
     * discarded.
     */
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Tests change server data by calling addProperty on the row returned here. The screens then
     * show those values, so this is the row the server serves.
     */
    static JsonObject user(String uid) {
        return AppRun.server().table("users", "uid").get(uid);
    }

    /** A rider on the server who is not signed in here. */
    static String rider(String name) {
        // The table assigns the uid, which is returned so a test can follow this rider or be
        // followed by it.
        return Js.s(AppRun.server().table("users", "uid").add(Js.o("username", name, "createTime", ApiServer.now())), "uid");
    }

    static void follow(String from, String to) {
        // Each follows row points from _from to _to. In c1, rows whose _to is the profile owner
        // count as fans and rows whose _from is the owner count as followed riders, so its three
        // rows give 2 fans and 1 followed.
        AppRun.server().table("follows", "_id").add(Js.o("_from", from, "_to", to, "_time", ApiServer.now()));
    }

    static Activity open(Class<? extends Activity> cls, String key, String value) {
        // Drains every start request already queued on the application, so later
        // getNextStartedActivity checks see only what this screen starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before are no concern of this one
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // A null key opens the screen with no extra, as is done for MainActivity.
        if (key != null) {
            intent.putExtra(key, value);
        }
        return AppRun.start(intent);
    }

    static String text(View root, int id) {
        // Fails with NullPointerException if root has no view with this id, and with
        // ClassCastException if that view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Idles until the text view in root shows text. */
    static void waitText(View root, int id, String text) {
        // AppRun.until repeats this check. The view is looked up again on every check, so text
        // filled in later by an asynchronous load is seen.
        AppRun.until(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    /** A tab (by its button) of a new main screen, tapped once the screen's own requests are answered. */
    static Fragment tab(MainActivity main, int button) {
        // Waits until the main screen's start-up requests are answered, so the tab's own loading
        // does not overlap them.
        AppRun.answered();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started itself (its permission request) is no concern of a tab
        }
        main.findViewById(button).performClick();
        // Idles 100 ms so the fragment the click puts in fl_content is there before it is looked
        // up.
        AppRun.idle(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    static View meTab(MainActivity main) {
        return tab(main, R.id.me_rl).getView();
    }

    /** The screen a row (by its id) of the Me tab of a new main screen opens. */
    static Activity fromMe(int row) {
        MainActivity main = (MainActivity) open(MainActivity.class, null, null);
        meTab(main).findViewById(row).performClick();
        // Returns whatever the main screen started after the row was tapped.
        return AppRun.next(main, 2000);
    }

    @Test
    public void c1MeTabShowsOwnProfileSummary() {
        // Signing in before the main screen opens is what makes the Me tab load this rider rather
        // than ask for login.
        String uid = AppRun.signIn("rider-c1");
        user(uid).addProperty("location", "浙江 杭州");
        user(uid).addProperty("gender", "女");
        String a = rider("fan-1");
        follow(a, uid);
        follow(rider("fan-2"), uid);
        // uid also follows a, so a counts once among the two fans and is the one followed rider:
        // focus count 1, fan count 2.
        follow(uid, a);
        View me = meTab((MainActivity) open(MainActivity.class, null, null));
        waitText(me, R.id.usename, "rider-c1");
        assertEquals("浙江 杭州", text(me, R.id.address_tv));
        assertEquals("1", text(me, R.id.focus_count_tv));
        assertEquals("2", text(me, R.id.fan_count_tv));
        // Compares the resource the gender icon's drawable was created from; gender 女 must select
        // female_icon.
        assertEquals(R.drawable.female_icon, shadowOf(((ImageView) me.findViewById(R.id.gender_iv))
                .getDrawable()).getCreatedFromResId());
        // The profile fetched for the tab is also stored locally under the uid. The offline test
        // reads this stored copy back.
        PhpUserInfo kept = (PhpUserInfo) UserMangerTools.getInstance().readDataByUserId(uid,
                UserMangerTools.DataType.DataUserInfo);
        assertEquals("rider-c1", kept.username);
    }

    @Test
    public void c1OfflineShowsTheKeptProfileAndNoUidAsksForLogin() {
        // No one is signed in yet, so tapping the Me tab starts LoginActivity instead of showing a
        // profile.
        MainActivity main = (MainActivity) open(MainActivity.class, null, null);
        main.findViewById(R.id.me_rl).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        String uid = AppRun.signIn("rider-c1-offline");
        main = (MainActivity) open(MainActivity.class, null, null);
        // Waits until the new main screen has fetched and stored the profile, so the offline tab
        // has a copy to show.
        AppRun.until("the profile kept", new Callable<Boolean>() {
            public Boolean call() {
                return UserMangerTools.getInstance().readDataByUserId(uid, UserMangerTools.DataType.DataUserInfo) != null;
            }
        });
        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The server name changes only after the network is gone. If the tab showed the new name,
        // it would have fetched; showing the old one proves it used the stored copy.
        user(uid).addProperty("username", "renamed on the server");
        View me = meTab(main);
        // One second gives any request the tab might start time to land before the name is
        // checked.
        AppRun.idle(1000);
        assertEquals("the profile kept at the last fetch", "rider-c1-offline", text(me, R.id.usename));
    }

    /**
     * Set by edit just before it runs its Runnable. The Runnables are built before the editor
     * exists, so they reach it through lastStarted().
     */
    private static Activity lastStarted;

    static Activity lastStarted() {
        return lastStarted;
    }

    /** Starts the screen child opened for a result, lets act work it, and hands its result back to parent. */
    static Activity edit(Activity parent, int row, Runnable act) {
        parent.findViewById(row).performClick();
        // The row opens its editor for a result. The shadow only records the intent and request
        // code, and the editor is started by hand below.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        Activity child = AppRun.start(started.intent);
        lastStarted = child;
        // Lets the editor finish loading before act touches its views.
        AppRun.idle(300);
        act.run();
        // An editor has either an image or a text confirm button in its title bar; whichever one
        // exists is tapped.
        child.findViewById(child.findViewById(R.id.right_text_iv) != null ? R.id.right_text_iv : R.id.right_text_tv)
                .performClick();
        // Confirming must set the result and finish the editor before that result is passed on.
        assertTrue(child.isFinishing());
        // Delivers the editor's result code and intent to the parent, keyed by the recorded intent
        // so the parent matches its request code.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    @Test
    public void c2EditProfileThroughEachEditorAndSave() throws Exception {
        String uid = AppRun.signIn("rider-c2");
        // Granting the camera up front lets the take-photo choice start the camera rather than ask
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = (MainActivity) open(MainActivity.class, null, null);
        View me = meTab(main);
        waitText(me, R.id.usename, "rider-c2");
        me.findViewById(R.id.setting_tv).performClick();
        // The settings screen is started by hand from the intent the Me tab recorded.
        Activity settings = AppRun.start(shadowOf(main).getNextStartedActivity());
        settings.findViewById(R.id.portrait_rl).performClick();
        // Settings opens the profile editor for a result; that result is handed back to settings
        // at the end of the test.
        ShadowActivity.IntentForResult toEdit = shadowOf(settings).getNextStartedActivityForResult();
        Activity e = AppRun.start(toEdit.intent);
        waitText(e.getWindow().getDecorView(), R.id.nickname_tv, "rider-c2");
        // The name is typed with spaces around it. The check for 新名字 below shows the editor trims
        // them.
        edit(e, R.id.nick_rl, new Runnable() {
            public void run() {
                ((EditText) lastStarted().findViewById(R.id.temp_et)).setText("  新名字 ");
            }
        });
        edit(e, R.id.gender_rl, new Runnable() {
            public void run() {
                lastStarted().findViewById(R.id.female_rl).performClick();
            }
        });
        // The city editor is confirmed with whatever it loads first; the provinceId check below
        // expects the first entry of provinces.json.
        edit(e, R.id.city_rl, new Runnable() {
            public void run() {
                AppRun.idle(1000);
            }
        });
        // height_rl opens a wheel editor. Wheel item 65 is the choice that the later check expects
        // to be saved as height 175.
        edit(e, R.id.height_rl, new Runnable() {
            public void run() {
                ((CityWheelView) lastStarted().findViewById(R.id.province_view)).setCurrentItem(65);
            }
        });
        assertEquals("新名字", text(e.getWindow().getDecorView(), R.id.nickname_tv));
        assertEquals("女", text(e.getWindow().getDecorView(), R.id.gender_tv));
        // the avatar: the camera writes its picture where the app asked it to
        e.findViewById(R.id.portrait_rl).performClick();
        // btn_take_photo in the picture dialog starts the camera for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(1023, camera.requestCode);
        // getPicUrl holds the location the camera was told to write to. substring(7) drops its
        // 7-character prefix, leaving a path that can be written as a plain file.
        String photo = new SharedPreferenceUtil(e).getPicUrl().substring(7);
        FileOutputStream out = new FileOutputStream(new File(photo));
        // The five bytes written here are checked later by length, once the avatar has been
        // uploaded.
        out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
        out.close();
        shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Saving uploads the picture and sends the profile; two seconds cover both requests before
        // the editor is checked.
        e.findViewById(R.id.right_text_iv).performClick();
        AppRun.idle(2000);
        assertTrue(e.isFinishing());
        JsonObject u = user(uid);
        assertEquals("新名字", Js.s(u, "username"));
        assertEquals("女", Js.s(u, "gender"));
        // The first province in the server's provinces.json is the one the city editor was
        // confirmed with.
        JsonObject first = AppRun.server().data("provinces.json").getAsJsonObject().getAsJsonArray("provinces").get(0)
                .getAsJsonObject();
        assertEquals(Js.s(first, "id"), Js.s(u, "provinceId"));
        assertEquals("175", Js.s(u, "height"));
        // The stored file reached through headIconUrl is exactly the 5 bytes the camera wrote.
        assertEquals("the camera's picture is the avatar", 5, AppRun.server().file(Js.s(u, "headIconUrl")).length);
        // Handing the editor's result to settings updates its name_tv. The Me tab picks up the new
        // name by itself, with no result.
        shadowOf(settings).receiveResult(toEdit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("新名字", text(settings.getWindow().getDecorView(), R.id.name_tv));
        waitText(me, R.id.usename, "新名字");
    }

    @Test
    public void c2HeightWithoutWeightIsShownAndKept() {
        String uid = AppRun.signIn("rider-c2-height");
        // Only height is set, with no weight. The editor still shows it as 175cm, and a save that
        // changes something else sends it back unchanged.
        user(uid).addProperty("height", "175");
        Activity e = open(EditSelfInformationActivity.class, null, null);
        View root = e.getWindow().getDecorView();
        waitText(root, R.id.nickname_tv, "rider-c2-height");
        assertEquals("175cm", text(root, R.id.height_tv));
        edit(e, R.id.gender_rl, new Runnable() {
            public void run() {
                lastStarted().findViewById(R.id.female_rl).performClick();
            }
        });
        e.findViewById(R.id.right_text_iv).performClick();
        // The save is asynchronous, and the editor finishes only after the server replies.
        AppRun.until("the editor closed", new Callable<Boolean>() {
            public Boolean call() {
                return e.isFinishing();
            }
        });
        assertEquals("女", Js.s(user(uid), "gender"));
        assertEquals("175", Js.s(user(uid), "height"));
    }

    @Test
    public void c2RejectedSaveKeepsTheEditorOpen() {
        String uid = AppRun.signIn("rider-c2-rejected");
        Activity e = open(EditSelfInformationActivity.class, null, null);
        waitText(e.getWindow().getDecorView(), R.id.nickname_tv, "rider-c2-rejected");
        // Removing the user row makes the server refuse the save, and the app shows the server's
        // message 用户不存在.
        AppRun.server().table("users", "uid").remove(uid);
        e.findViewById(R.id.right_text_iv).performClick();
        AppRun.idle(1500);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(!e.isFinishing());
        // Nothing set a result, so the code is still 0, which is Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(e).getResultCode());
    }

    @Test
    public void c2EditorLeftWhileSavingGetsNoReply() {
        AppRun.signIn("rider-c2-left");
        // Built through a controller so the test can take it through pause, stop and destroy
        // itself.
        ActivityController<EditSelfInformationActivity> editor = Robolectric.buildActivity(EditSelfInformationActivity.class).setup();
        waitText(editor.get().getWindow().getDecorView(), R.id.nickname_tv, "rider-c2-left");
        // the server holds the save while the rider leaves the editor; leaving cancels the save's request
        synchronized (AppRun.server()) {
            // The click, the teardown and AppRun.answered all happen while the server object is
            // locked, so the editor is destroyed before any reply can be handled.
            editor.get().findViewById(R.id.right_text_iv).performClick();
            editor.pause().stop().destroy();
            AppRun.answered();
        }
        AppRun.idle(200);
        // No toast at all means neither a success nor a failure message reached the destroyed
        // editor.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the nearest clickable view around the text view that shows text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        // Climbs from the matched view towards the root until some ancestor has a click listener.
        // If no text matches or no ancestor listens, this fails with an exception instead of
        // returning.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Searches depth first, with children in index order. The first TextView whose whole text
     * equals text is returned, or null if there is none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The adapter of the list once it has count rows. */
    static ListAdapter rows(final ListView lv, final Class<?> type, final int count) {
        AppRun.until(type.getSimpleName() + " with " + count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // The ListView has header views, so its adapter is a HeaderViewListAdapter and
                // getWrappedAdapter yields the app's own adapter. Both type and count are checked
                // because the list switches adapters when its tabs change.
                ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
                return type.isInstance(a) && a.getCount() == count;
            }
        });
        // Read afresh rather than kept from the last check.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void c3OtherRidersPageShowsInfoRidesResultsAndTravelogues() {
        String me = AppRun.signIn("viewer-c3");
        String other = rider("rider-c3");
        user(other).addProperty("location", "四川 成都");
        // other follows me, but not the reverse, so the follow button still offers 关注.
        follow(other, me);
        // Two tracks for other give the summary's 2次.
        for (int i = 0; i < 2; i++) {
            AppRun.server().table("tracks", "trackId").add(Js.o("ownerId", other, "trackLength", 12000 + i, "trackTime",
                    3600, "burntCalories", 300, "createTime", ApiServer.now()));
        }
        // One achievement row for other gives 参赛次数：1.
        AppRun.server().table("archievements", "_id").add(Js.o("uid", other, "bonus", 500, "rank", 1));
        AppRun.server().table("trips", "tripId").add(Js.o("uid", other, "title", "川西游记", "createTime", ApiServer.now()));
        Activity a = open(NewRiderOtherPersonCenterActivity.class, "uid", other);
        View root = a.getWindow().getDecorView();
        waitText(root, R.id.usename, "rider-c3");
        assertEquals("四川 成都", text(root, R.id.address_tv));
        assertEquals("followed by them, not by me", "关注", text(root, R.id.focus_tv));
        ListView lv = (ListView) a.findViewById(R.id.person_center_id);
        // With 2 tracks the adapter has 3 rows: a summary row at position 0 plus one row per
        // track.
        ListAdapter rides = rows(lv, NewPersonCenterTrackAdapter.class, 3);
        View summary = rides.getView(0, null, lv);
        assertEquals("2次", text(summary, R.id.total_count_tv));
        assertEquals("参赛次数：1", text(summary, R.id.competition_count_tv));
        // The 游记 label has no listener of its own. clickText taps its clickable parent, which
        // switches the list to the trip adapter.
        clickText(root, "游记");
        ListAdapter trips = rows(lv, PersonCenterPhpTripAdater.class, 1);
        assertEquals("川西游记", ((MTrip) trips.getItem(0)).title);
    }

    @Test
    public void c4AvatarOpensFullScreenPictureToShare() {
        String uid = AppRun.signIn("rider-c4");
        // The picture URL points at the test server, so the full-screen screen can load it.
        String pic = AppRun.server().url() + "/data/head.png";
        user(uid).addProperty("headIconUrl", pic);
        user(uid).addProperty("headIconOriginUrl", pic);
        MainActivity main = (MainActivity) open(MainActivity.class, null, null);
        View me = meTab(main);
        waitText(me, R.id.usename, "rider-c4");
        // Tapping the avatar starts CheckLargePictureActivity; the recorded intent is then started
        // by hand.
        me.findViewById(R.id.useimg).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckLargePictureActivity.class.getName(), started.getComponent().getClassName());
        Activity big = AppRun.start(started);
        ImageView photo = (ImageView) big.findViewById(R.id.large_pic_iv);
        // The picture loads asynchronously, and the wait ends once the ImageView has a drawable.
        AppRun.until("the picture shown", new Callable<Boolean>() {
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        big.findViewById(R.id.right_iv).performClick();
        // right_iv opens the share board, which appears as an AlertDialog.
        assertNotNull("the share board opens", ShadowAlertDialog.getLatestAlertDialog());
    }

}
