/*
 * Robolectric tests for ride history, ride reports, travelogue editing, cover choice, collections
 * and the upload of rides kept on the device. Helpers seed local ride and moment rows through
 * DBHelper and TrackDataManager, and seed server rows through ApiServer tables. Each test then
 * opens a screen with an Intent shaped as the app builds it, clicks through it and lets AppRun
 * idle. It then checks the server tables, the local rows, toasts, list adapters or broadcasts.
 * open and back relay startActivityForResult and its result between parent and child screens,
 * because Robolectric does not do this by itself.
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.HotTripAdater;
import com.dorroria.ituji_new.adapter.RiderHistoryAdapter;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.sql.TrackDataManager;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.ApiServer;
import com.sysazo.qxzs.server.Js;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Area F: ride history, travelogue editing and the upload of local rides. */
@RunWith(RobolectricTestRunner.class)
public class RideHistoryJobsTest {
    /**
     * The Robolectric application, read again before each test so every test uses the current one.
     */
    private Application app;
    /**
     * The ApiServer handle from AppRun.server(), read again before each test; tests seed and
     * inspect it through table(name, keyField), whose second argument is the key column used by
     * get and remove.
     */
    private ApiServer server;

    /**
     * Calls AppRun.server() once before any test of the class runs; freshProcess calls it again
     * for each test.
     */
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Before
    public void freshProcess() {
        // Runs the shared reset from RideJobsTest first, so app and server are read only after it.
        RideJobsTest.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = AppRun.server();
    }

    /**
     * Delegates to RideJobsTest.db(), so this class and RideJobsTest work through the same helper.
     */
    static DBHelper db() {
        return RideJobsTest.db();
    }

    /** A ride recorded and ended on this device and not uploaded yet, as the ride screen leaves it. */
    static void localRide(String tripId) {
        Trip t = new Trip();
        t.tripid = tripId;
        t.title = "5月1日的骑行";
        t.createtime = "2026-05-01 08:00:00";
        t.triptime = "600";
        // The 1113 length is matched by serverTrack(uid, "L1", 1113) in f1 and checked again as
        // the uploaded trackLength in f4.
        t.triplength = "1113";
        t.catalog = "0";
        t.check = 1;
        t.coordinate = "116.4,39.9";
        t.largestSpeed = "6.0";
        t.largestAltitude = "40.0";
        // Only the trip row is written here; upload state and moments are left to the code under
        // test or to localMoment.
        db().startinsertTrip(t);
        // Two samples ten minutes apart, stored under the key "T" + tripId; f4 checks that upload
        // clears this key and the refused-upload test checks that it stays.
        TrackDataManager.getInstance().writeTrackData("116.4,39.9,40.0,5.0,0&2026-05-01 08:00:00;"
                + "116.4,39.91,42.0,6.0,0&2026-05-01 08:10:00;", "T" + tripId);
    }

    /** A photo moment taken during local ride tripId. */
    static String localMoment(String tripId, String momentId) throws Exception {
        // A real 8x6 JPEG is written into the app's files directory, so the moment's pic path
        // names a file that exists and can be read.
        File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), momentId + ".jpg");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", pic);
        Moment m = new Moment();
        m.tid = tripId;
        m.momentid = momentId;
        m.title = "2026-05-01 08:05:00";
        m.createtime = "2026-05-01 08:05:00";
        m.coordinate = "116.4,39.905,0";
        m.pic = pic.getPath();
        // upstate is not set here; f4 expects it to read 1 once the moment is uploaded.
        m.mark = "0";
        m.momentmark = "0";
        m.describe = "路边";
        db().insertMoment(m);
        // The path is returned so f6 can compare it with the cover path the screen stores.
        return pic.getPath();
    }

    /** A ride of uid already on the server. */
    JsonObject serverTrack(String uid, String trackId, double meters) {
        // ownerId is stored as an int parsed from uid, so a uid that is not a decimal number
        // throws NumberFormatException; trackLength is in metres, and f2 expects 5000 to be shown
        // as 5.00 km.
        return server.table("tracks", "trackId").add(Js.o("trackId", trackId, "ownerId", Integer.parseInt(uid),
                "trackTime", "1200", "trackLength", meters, "createTime", "2026-04-01 09:00:00", "averageSpeed", 4.0,
                "maxSpeed", 8.0, "maxElevation", 50, "minElevation", 10));
    }

    /** A travelogue of uid on the server with photo moments. */
    JsonObject serverTrip(String uid, String title, int photos) {
        // No tripId is passed, yet it is read back from the returned row, so the key comes from
        // the server table; the returned object is the one later tests read to see server-side
        // edits.
        JsonObject t = server.table("trips", "tripId").add(Js.o("uid", Integer.parseInt(uid), "title", title,
                "createTime", "2026-04-02 10:00:00"));
        for (int i = 0; i < photos; i++) {
            // The three bytes differ by the index i, so each photo saved gets different content.
            String url = server.saveFile(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) i }, "p.jpg");
            // The minute string "10:0" + i stays two digits only while i is below 10.
            server.table("moments", "momentId").add(Js.o("_tripId", Js.s(t, "tripId"), "imageUrl", url,
                    "thumbnail", url, "createTime", "2026-04-02 10:0" + i + ":00", "describe", "照片" + i));
        }
        return t;
    }

    void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The last argument is the connected flag, so wifi(false) builds a Wi-Fi entry that
        // reports itself not connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        if (on) {
            // The active network is replaced only when turning Wi-Fi on; wifi(false) leaves the
            // active network as it was.
            shadowOf(cm).setActiveNetworkInfo(wifi);
        }
    }

    static ListAdapter adapter(Activity a, int listId) {
        ListAdapter l = ((ListView) a.findViewById(listId)).getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter;
        // unwrapping it lets tests cast to the app's own adapter and count items without header
        // rows.
        return l instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l).getWrappedAdapter() : l;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Activity from, int requestCode, Class<T> cls) {
        // Takes the next activity the parent started for a result, so each call uses up one start.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // setup() takes the child through create, start and resume, and the same Intent is used so
        // it sees the extras the parent sent.
        return Robolectric.buildActivity(cls, next.intent).setup().get();
    }

    /** Hands the result of child back to parent, as the system does when child finishes. */
    static void back(Activity parent, Activity child) {
        // Requires the child to have called finish, so a screen that stays open fails here and not
        // later.
        assertTrue(child.isFinishing());
        // The child's own launch Intent is passed as the request so the shadow can match it to the
        // request code of the original startActivityForResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    RiderHistoryListActivity history(String uid) {
        // As the Me tab opens it.
        Intent i = new Intent(app, RiderHistoryListActivity.class);
        i.putExtra("uid", uid);
        i.putExtra("isOwnCenter", true);
        RiderHistoryListActivity list = (RiderHistoryListActivity) AppRun.start(i);
        // AppRun.idle(1000) runs before the activity is returned, so callers read the list after
        // that loading time.
        AppRun.idle(1000);
        return list;
    }

    @Test
    public void f1HistoryListsLocalRidesThenServerRides() {
        String uid = AppRun.signIn("f1");
        localRide("L1");
        serverTrack(uid, "S1", 5000);
        // L1 is both a local ride and a server track; the expected count of 2 rather than 3 means
        // the duplicate is merged and the local copy kept.
        serverTrack(uid, "L1", 1113);   // the local ride whose upload has begun: listed once
        RiderHistoryListActivity list = history(uid);
        RiderHistoryAdapter rides = (RiderHistoryAdapter) adapter(list, R.id.rider_history_xlv);
        assertEquals(2, rides.getCount());
        assertEquals("L1", rides.getItem(0).trackId);
        // Local rides come before server rides, so index 0 is L1 even though S1 was added to the
        // server.
        assertTrue(rides.getItem(0).isLocal);
        assertEquals("S1", rides.getItem(1).trackId);
        assertEquals(5000, rides.getItem(1).trackLength, 0.1);
    }

    @Test
    public void f2RideDetailTabsAndDelete() {
        String uid = AppRun.signIn("f2");
        serverTrack(uid, "S2", 5000);
        serverTrack(uid, "S3", 3000);
        RiderHistoryListActivity list = history(uid);
        ListView lv = (ListView) list.findViewById(R.id.rider_history_xlv);
        lv.performItemClick(null, 2, 0);  // the second ride (S2; newest first), under the list header
        // The report screen is started for a result with request code 5001; the list relies on
        // that result to refresh after a delete.
        NewRiderHistoryDetailActivity detail = open(list, 5001, NewRiderHistoryDetailActivity.class);
        assertEquals("骑行报告", text(detail, R.id.title_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.right_iv).getVisibility());
        detail.onHistoryClick();
        AppRun.idle(200);
        View data = detail.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
        // 5000 metres from serverTrack is shown with two decimals as 5.00 km.
        assertEquals("里程(km)：5.00", ((TextView) data.findViewById(R.id.distance_tv)).getText().toString());

        detail.findViewById(R.id.right_iv).performClick();
        // The positive button confirms the delete; after idling the toast and the missing S2 row
        // show that the server call succeeded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.table("tracks", "trackId").get("S2"));
        // Handing the result back makes the list drop S2, leaving one ride.
        back(list, detail);
        assertEquals(1, adapter(list, R.id.rider_history_xlv).getCount());
    }

    @Test
    public void f2DeletingARideGoneFromTheServerFails() {
        String uid = AppRun.signIn("f2b");
        serverTrack(uid, "S4", 5000);
        RiderHistoryListActivity list = history(uid);
        ((ListView) list.findViewById(R.id.rider_history_xlv)).performItemClick(null, 1, 0);
        NewRiderHistoryDetailActivity detail = open(list, 5001, NewRiderHistoryDetailActivity.class);
        // The row is removed after the report is open, so the delete request reaches a track the
        // server no longer has.
        server.table("tracks", "trackId").remove("S4");
        detail.findViewById(R.id.right_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(1500);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        // On failure the report stays open instead of finishing.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void f3RenameLocalRideAndQueueItsUpload() {
        AppRun.signIn("f3");
        localRide("L3");
        // The report of a ride just ended on this device.
        Intent report = new Intent(app, NewRiderHistoryDetailActivity.class);
        report.putExtra("tripId", "L3");
        NewRiderHistoryDetailActivity detail = (NewRiderHistoryDetailActivity) AppRun.start(report);
        // The report of a local ride offers to add a travelogue.
        assertEquals("添加游记", text(detail, R.id.add_trip_tv));
        detail.findViewById(R.id.add_trip_tv).performClick();
        EditOnlineTripTitleActivity name = (EditOnlineTripTitleActivity) AppRun.next(detail, 1000);

        // With an empty title the screen only warns and stays open.
        name.findViewById(R.id.right_text_iv).performClick();
        assertEquals(app.getString(R.string.please_input_title), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        ((EditText) name.findViewById(R.id.title_et)).setText("  环湖一圈 ");
        name.findViewById(R.id.right_text_iv).performClick();
        assertEquals("环湖一圈", RideJobsTest.tripRow("L3").title);
        Intent edit = shadowOf(name).getNextStartedActivity();
        assertEquals(EditOnlineTripActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("环湖一圈", edit.getStringExtra("tripTitle"));
        // from 1 marks the local path into EditOnlineTripActivity; the online cases in f5 and f6
        // pass 0.
        assertEquals(1, edit.getIntExtra("from", 0));
        AppRun.idle(1500);
        // After idling, a trip row keyed by the local ride id exists on the server with the new
        // title, so naming the ride also starts its upload.
        assertEquals("环湖一圈", Js.s(server.table("trips", "tripId").get("L3"), "title"));
    }

    @Test
    public void f4WifiUploadsRideTrackAndMoments() throws Exception {
        String uid = AppRun.signIn("f4");
        localRide("L4");
        localMoment("L4", "M4");
        wifi(true);
        // Starting MainActivity with Wi-Fi active is what starts the upload; no screen is clicked.
        Robolectric.buildActivity(MainActivity.class).setup();   // the app's start uploads on Wi-Fi
        AppRun.until("the ride uploaded", new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the ride's upload state reads "5", the value this test treats as
                // fully uploaded.
                return "5".equals(db().getUploadStates("L4"));
            }
        });
        JsonObject track = server.table("tracks", "trackId").get("L4");
        assertEquals(uid, Js.s(track, "ownerId"));
        assertEquals(1113, Js.d(track, "trackLength"), 0.1);
        assertEquals(uid, Js.s(server.table("trips", "tripId").get("L4"), "uid"));
        JsonObject moment = server.table("moments", "momentId").get("M4");
        assertEquals("L4", Js.s(moment, "_tripId"));
        assertNotNull(Js.s(moment, "imageUrl"));
        // The uploaded moment's local upstate reads 1.
        assertEquals(1, db().queryAllMomentData("L4")[0].upstate);
        // Once uploaded, the local track samples stored under "TL5"-style keys are removed.
        assertNull(TrackDataManager.getInstance().getTrackInfo("TL4"));
    }

    @Test
    public void f4OnMobileDataTheRiderIsAskedFirst() {
        AppRun.signIn("f4m");
        localRide("L5");
        // No wifi(true) call is made, so startup finds no active Wi-Fi and asks the rider with a
        // dialog instead of uploading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.upload_user_notification), shadowOf(ask).getMessage().toString());
        // Declining leaves the ride unsent with upload state "0" and keeps the main screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(1000);
        assertNull(server.table("tracks", "trackId").get("L5"));
        assertEquals("0", db().getUploadStates("L5"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void f4UploadRefusedByTheServerKeepsTheRide() {
        // A user id the server does not know, set directly instead of through signIn, so the
        // upload is refused.
        new SharedPreferenceUtil(app).saveUserID("999999");   // not known to the server
        localRide("L6");
        wifi(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.idle(2500);
        assertNull(server.table("tracks", "trackId").get("L6"));
        assertFalse("5".equals(db().getUploadStates("L6")));
        // After a refused upload the track samples stay on the device and the state never reaches
        // "5".
        assertNotNull(TrackDataManager.getInstance().getTrackInfo("TL6"));
    }

    @Test
    public void f5EditLocalTravelogueDescriptionAndPhotos() throws Exception {
        AppRun.signIn("f5");
        localRide("L7");
        Intent i = new Intent(app, EditOnlineTripActivity.class);   // as the title screen opens it
        i.putExtra("tripId", "L7");
        i.putExtra("tripTitle", "环湖");
        i.putExtra("createTime", "2026-05-01 08:00:00");
        i.putExtra("from", 1);
        EditOnlineTripActivity edit = (EditOnlineTripActivity) AppRun.start(i);

        edit.findViewById(R.id.edit_trip_td_tv).performClick();
        EditOnlineTripTDActivity des = open(edit, 5001, EditOnlineTripTDActivity.class);
        // Saving an empty description only warns; the screen stays open for the second try.
        des.findViewById(R.id.right_text_iv).performClick();
        assertEquals(app.getString(R.string.please_input_des), ShadowToast.getTextOfLatestToast());
        ((EditText) des.findViewById(R.id.des_et)).setText("湖边很美");
        des.findViewById(R.id.right_text_iv).performClick();
        back(edit, des);
        // The description is saved into the local trip row and shown on the edit screen once the
        // result is handed back.
        assertEquals("湖边很美", RideJobsTest.tripRow("L7").describe);
        assertEquals("湖边很美", ((TextView) edit.findViewById(R.id.des_tv)).getText().toString());

        // Camera permission is granted first, so the picker opens and its first cell starts the
        // camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.edit_trip_add_moment_tv).performClick();
        MultiImageSelectorActivity pick = open(edit, 5001, MultiImageSelectorActivity.class);
        ((GridView) pick.findViewById(R.id.image_gv)).performItemClick(null, 0, 0);   // the camera cell
        Intent camera = shadowOf(pick).getNextStartedActivityForResult().intent;
        // The camera Intent carries the output Uri; the test writes a JPEG to that path itself,
        // standing in for the camera app.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // RESULT_OK with no data Intent, so the picker must take the photo from the output path it
        // chose.
        shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);
        back(edit, pick);
        AppRun.idle(1500);
        Moment[] moments = db().queryAllMomentData("L7");
        assertEquals(1, moments.length);
        assertEquals(photo.getPath(), moments[0].pic);
        assertEquals(1, adapter(edit, R.id.focus_xlv).getCount());
        assertEquals("湖边很美", Js.s(server.table("trips", "tripId").get("L7"), "describe"));
        // After idling, the description and the one new moment are also on the server under the
        // local trip id.
        assertEquals(1, server.table("moments", "momentId").where("_tripId", "L7").size());

        // The uploaded photo, edited and then deleted on the device, changes on the server too.
        ListView list = (ListView) edit.findViewById(R.id.focus_xlv);
        // The row view's own click listener is used, not the ListView item click; 0x1389 is the
        // same request code as 5001.
        adapter(edit, R.id.focus_xlv).getView(0, null, list).performClick();
        EditOnlineMomentActivity editor = open(edit, 0x1389, EditOnlineMomentActivity.class);
        ((EditText) editor.findViewById(R.id.des_et)).setText("湖边的树");
        editor.findViewById(R.id.right_text_tv).performClick();
        AppRun.answered();
        back(edit, editor);
        // Saving the edited text updates the server moment with the same momentId as the local
        // one.
        assertEquals("湖边的树", Js.s(server.table("moments", "momentId").get(moments[0].momentid), "describe"));
        adapter(edit, R.id.focus_xlv).getView(0, null, list).performClick();
        editor = open(edit, 0x1389, EditOnlineMomentActivity.class);
        editor.findViewById(R.id.delete_tv).performClick();
        // Confirming the delete dialog removes the moment from the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.answered();
        assertNull(server.table("moments", "momentId").get(moments[0].momentid));
    }

    @Test
    public void f5EditAndDeleteOnlineTravelogue() {
        String uid = AppRun.signIn("f5o");
        JsonObject trip = serverTrip(uid, "西湖", 2);
        String tripId = Js.s(trip, "tripId");
        Intent i = new Intent(app, EditOnlineTripActivity.class);   // as the travelogue's edit button opens it
        i.putExtra("tripId", tripId);
        i.putExtra("tripTitle", "西湖");
        i.putExtra("createTime", "2026-04-02 10:00:00");
        // The first server moment's image is passed as the current cover.
        i.putExtra("coverImage", Js.s(server.table("moments", "momentId").where("_tripId", tripId).get(0), "imageUrl"));
        i.putExtra("from", 0);
        EditOnlineTripActivity edit = (EditOnlineTripActivity) AppRun.start(i);
        AppRun.idle(1500);
        assertEquals(2, adapter(edit, R.id.focus_xlv).getCount());

        // editData is called directly instead of through the title screen; the check reads trip,
        // the object add returned, so it relies on the server updating that same row.
        edit.editData("西湖一日");
        AppRun.idle(1500);
        assertEquals("西湖一日", Js.s(trip, "title"));

        // The delete comes from the options menu; confirming it removes the server trip, shows
        // delete_success and finishes the screen.
        shadowOf(edit).clickMenuItem(R.id.delete_trip_item);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(1500);
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertNull(server.table("trips", "tripId").get(tripId));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void f6ChooseCoverOfOnlineTravelogue() {
        String uid = AppRun.signIn("f6");
        JsonObject trip = serverTrip(uid, "太湖", 2);
        String tripId = Js.s(trip, "tripId");
        // Index 1 is the second moment, the one the test picks as the new cover.
        JsonObject second = server.table("moments", "momentId").where("_tripId", tripId).get(1);
        Intent i = new Intent(app, EditOnlineTripActivity.class);
        i.putExtra("tripId", tripId);
        i.putExtra("tripTitle", "太湖");
        i.putExtra("coverImage", Js.s(server.table("moments", "momentId").where("_tripId", tripId).get(0), "imageUrl"));
        i.putExtra("from", 0);
        EditOnlineTripActivity edit = (EditOnlineTripActivity) AppRun.start(i);
        AppRun.idle(1500);
        edit.findViewById(R.id.change_cover_tv).performClick();
        ChooseCoverActivity cover = open(edit, 5001, ChooseCoverActivity.class);
        AppRun.idle(1500);
        GridView grid = (GridView) cover.findViewById(R.id.folder_gv);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking the cell view selects the second image; the right button then saves it.
        grid.getAdapter().getView(1, null, grid).performClick();
        cover.findViewById(R.id.right_text_iv).performClick();
        AppRun.idle(1500);
        // The server trip's coverImageUrl becomes the second moment's imageUrl.
        assertEquals(Js.s(second, "imageUrl"), Js.s(trip, "coverImageUrl"));
        back(edit, cover);
        // After the result is handed back, the last broadcast announces the change and carries the
        // new cover in coverPath.
        assertEquals("CHANGE_FOLDER_SUCCESS", last(shadowOf(app).getBroadcastIntents()).getAction());
        assertEquals(Js.s(second, "imageUrl"), last(shadowOf(app).getBroadcastIntents()).getStringExtra("coverPath"));
    }

    @Test
    public void f6ChooseCoverOfLocalTravelogue() throws Exception {
        AppRun.signIn("f6l");
        localRide("L9");
        localMoment("L9", "M9a");
        String second = localMoment("L9", "M9b");
        Intent i = new Intent(app, EditOnlineTripActivity.class);
        i.putExtra("tripId", "L9");
        i.putExtra("tripTitle", "环湖");
        i.putExtra("from", 1);
        EditOnlineTripActivity edit = (EditOnlineTripActivity) AppRun.start(i);
        edit.findViewById(R.id.change_cover_tv).performClick();
        ChooseCoverActivity cover = open(edit, 5001, ChooseCoverActivity.class);
        GridView grid = (GridView) cover.findViewById(R.id.folder_gv);
        // For a local travelogue the grid needs no idle, and the choice is saved into the local
        // trip's s_DefaultImage.
        grid.getAdapter().getView(1, null, grid).performClick();
        cover.findViewById(R.id.right_text_iv).performClick();
        assertEquals(second, RideJobsTest.tripRow("L9").s_DefaultImage);
        back(edit, cover);
        assertEquals(second, last(shadowOf(app).getBroadcastIntents()).getStringExtra("coverPath"));
    }

    static Intent last(List<Intent> l) {
        // Throws IndexOutOfBoundsException on an empty list, so a missing broadcast fails the
        // test.
        return l.get(l.size() - 1);
    }

    @Test
    public void f7MyTravelogues() {
        String uid = AppRun.signIn("f7");
        localRide("L8");
        serverTrip(uid, "玄武湖", 1);
        // A travelogue of another user, created with a fresh users row, must not appear in this
        // list.
        serverTrip(Js.s(server.table("users", "uid").add(Js.o("username", "other7")), "uid"), "别人的", 1);
        MyTripActivity mine = (MyTripActivity) AppRun.start(new Intent(app, MyTripActivity.class));
        AppRun.idle(1500);
        HotTripAdater trips = (HotTripAdater) adapter(mine, R.id.focus_xlv);
        assertEquals(2, trips.getCount());
        // The local ride comes first, before the server travelogue.
        assertEquals("L8", trips.getItem(0).tripId);
        assertEquals("玄武湖", trips.getItem(1).title);
    }

    @Test
    public void f8CollectedTravelogues() {
        String owner = AppRun.signIn("f8o");
        String uid = AppRun.signIn("f8");
        // Eleven travelogues of another owner are collected by uid, one more than the first page
        // holds.
        for (int n = 0; n < 11; n++) {
            JsonObject t = serverTrip(owner, "游记" + n, 0);
            server.table("collections", "_id").add(Js.o("_uid", uid, "_tripId", Js.s(t, "tripId")));
        }
        Intent i = new Intent(app, MyCollectionActivity.class);   // as the Me tab opens it
        i.putExtra("userId", uid);
        MyCollectionActivity collected = (MyCollectionActivity) AppRun.start(i);
        AppRun.idle(1500);
        HotTripAdater trips = (HotTripAdater) adapter(collected, R.id.focus_xlv);
        assertEquals(10, trips.getCount());
        // The first page holds 10 and starts with the last added, "游记10".
        assertEquals("游记10", trips.getItem(0).title);
        // onLoadMore is called directly; the next page adds the remaining one, "游记0", at index 10.
        collected.onLoadMore();
        AppRun.idle(1500);
        assertEquals(11, trips.getCount());
        assertEquals("游记0", trips.getItem(10).title);
    }
}
