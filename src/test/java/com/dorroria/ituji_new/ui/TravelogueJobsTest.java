/*
 * Robolectric tests of travelogues (trips) run against the HTTP server that AppRun starts. Each
 * test first seeds data through post(), often by way of trip() and uploadTrack(), which send the
 * same multipart forms the app sends. It then opens a screen with hotFeed(), open() or an explicit
 * intent and clicks through it. Results are read from list rows through
 * row()/rows()/find()/text(), from toasts, from the Umeng share entity and from the server's
 * tables. AppRun.signIn sets the device's current user, so the last user signed in before a screen
 * opens is the one who acts on it. HttpFactory.ServerHost is static and must be restored after any
 * test changes it.
 */
package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.NewEditOnlineTripHeadView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.google.gson.JsonObject;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;
import com.sysazo.qxzs.server.Table;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.BeforeClass;
import org.kymjs.chat.widget.KJChatKeyboard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** G: travelogues (trips) and their moments, likes, comments and sharing. */
@RunWith(RobolectricTestRunner.class)
public class TravelogueJobsTest {

    /**
     * Starts the server once before any test, before post() or any screen uses its url.
     */
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Calls a route of the server stand-in as a multipart form, with file (if any) as the part named part. */
    static JsonObject post(String route, String part, byte[] file, String... kv) throws Exception {
        // The multipart delimiter is "--" plus this value, so each part line begins with four
        // dashes; the header names the value without the extra pair.
        String bound = "--qxzsTestBoundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // kv holds name, value pairs; an odd count makes kv[i + 1] throw. For kv = {"uid", "a",
        // "tripId", "t"} two parts are written, uid=a and tripId=t.
        for (int i = 0; i < kv.length; i += 2) {
            body.write(("--" + bound + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1]
                    + "\r\n").getBytes("UTF-8"));
        }
        // The file part is written only when file is non-null, so part may be null then. Its
        // filename is the part name plus ".gpx" for "gpxFile" and ".png" for any other name, for
        // example imageFile.png.
        if (file != null) {
            body.write(("--" + bound + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"" + part
                    + (part.equals("gpxFile") ? ".gpx" : ".png") + "\"\r\n\r\n").getBytes("UTF-8"));
            body.write(file);
            body.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter ends in "--"; without it the form would have no end marker.
        body.write(("--" + bound + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection h = (HttpURLConnection) new URL(AppRun.server().url() + "/api/public/index.php/" + route)
                .openConnection();
        // Asking for output turns the request into a POST carrying the body written below.
        h.setDoOutput(true);
        h.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + bound);
        OutputStream out = h.getOutputStream();
        out.write(body.toByteArray());
        out.close();
        // getInputStream throws for an error status, so a route that fails makes the calling test
        // fail here instead of returning a reply.
        InputStream in = h.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; the whole reply is
        // collected before it is parsed.
        for (int n; (n = in.read(buf)) > 0;) {
            answer.write(buf, 0, n);
        }
        in.close();
        // The reply must be a JSON object; callers read its "ret" field, where 1 counts as
        // success.
        return Js.parse(answer.toString("UTF-8")).getAsJsonObject();
    }

    /**
     * Encodes a blank w×h RGB image as PNG bytes; only a valid image file is needed, not its look.
     */
    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A travelogue of owner with one photo moment per description, uploaded as the app uploads them. */
    static String trip(String owner, String title, String... moments) throws Exception {
        // nanoTime keeps ids apart across tests that share one server, so each test sees only its
        // own trip.
        String tripId = "trip" + System.nanoTime();
        assertEquals(1, post("track/tripUpload", null, null, "uid", owner, "tripId", tripId, "title", title, "desc",
                title + " 的游记").get("ret").getAsInt());
        for (int i = 0; i < moments.length; i++) {
            // Moment i gets id tripId + "m" + i and coordinate "116.40" + i + ",39.90", for
            // example 116.401,39.90 for i = 1. The tests later find photos by these "m0" and "m1"
            // ids.
            assertEquals(1, post("track/momentUpload", "imageFile", png(40, 30), "uid", owner, "tripId", tripId, "momentId",
                    tripId + "m" + i, "desc", moments[i], "coordinate", "116.40" + i + ",39.90").get("ret").getAsInt());
        }
        return tripId;
    }

    /** The view of data row i of a list (after its headers), laid out as shown. */
    static View row(ListView lv, int i) {
        // A ListView has no child views until it is measured and laid out; the 480×4000 box makes
        // many rows exist at once. A row below that height would not exist and would come back
        // null.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        // Children are counted from the first visible position and include the headers. With one
        // header, i = 0 and nothing scrolled, this is child 1.
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    /** How many data rows a list has (its headers and footers left out). */
    static int rows(ListView lv) {
        // The adapter's count includes the header and footer views, so they are taken off to leave
        // only data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static <T extends Activity> T waitFor(Class<T> cls, Activity from) {
        // Waits up to 3000 ms for the activity started from "from", then checks its exact class
        // before casting.
        Activity next = AppRun.next(from, 3000);
        assertNotNull(cls.getSimpleName() + " started", next);
        assertEquals(cls, next.getClass());
        return cls.cast(next);
    }

    /** The main screen switched to its trip tab, the hot travelogue feed. */
    static MainActivity hotFeed() {
        MainActivity main = (MainActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The trip tab's click loads the feed; the 1500 ms idle lets the reply arrive before rows
        // are read.
        main.findViewById(R.id.trip_rl).performClick();
        AppRun.idle(1500);
        return main;
    }

    @Test
    public void g1HotFeedListsTripsAndOpensOne() throws Exception {
        String tripId = trip(AppRun.signIn("hot-owner"), "环湖一日游", "湖边");
        MainActivity main = hotFeed();
        View first = row((ListView) main.findViewById(R.id.recommend_xlv), 0);
        assertEquals("环湖一日游", text(first, R.id.title_tv));
        // The first page of the feed is also kept under HotTripInfo in ACache, and the offline
        // test below reads this copy.
        assertTrue(ACache.get(main).getAsString("HotTripInfo").contains(tripId));
        first.findViewById(R.id.pic_iv).performClick();
        MomentListActivity detail = waitFor(MomentListActivity.class, main);
        assertEquals(tripId, detail.getIntent().getStringExtra("tripId"));
    }

    @Test
    public void g1LoadMoreAppendsTheNextPage() throws Exception {
        String owner = AppRun.signIn("g1p-owner");
        // Eleven trips are one more than a page of ten; the newest ("第10篇") comes first.
        for (int i = 0; i < 11; i++) {
            trip(owner, "第" + i + "篇");
        }
        ListView list = (ListView) hotFeed().findViewById(R.id.recommend_xlv);
        assertEquals(10, rows(list));
        assertEquals("第10篇", text(row(list, 0), R.id.title_tv));
        ((ViewGroup) row(list, 10)).getChildAt(0).performClick();
        AppRun.idle(1000);
        assertTrue(rows(list) > 10);
        // The eleventh, oldest trip is appended after the first ten, so page two is added after
        // page one and does not replace it.
        assertEquals("第0篇", text(row(list, 10), R.id.title_tv));
    }

    @Test
    public void g1WithoutAnAnswerTheFeedShowsTheCachedFirstPage() throws Exception {
        trip(AppRun.signIn("g1c-owner"), "缓存的游记", "一");
        // The first feed load fills the cache that the second load must fall back on.
        hotFeed();
        // Pointing the shared host at a path that gives no usable answer makes the next load fail.
        HttpFactory.ServerHost = AppRun.server().url() + "/no-answer";
        try {
            MainActivity main = hotFeed();
            assertEquals("请检查您的网络链接", ShadowToast.getTextOfLatestToast());
            assertEquals("缓存的游记", text(row((ListView) main.findViewById(R.id.recommend_xlv), 0), R.id.title_tv));
        } finally {
            // Restored in finally because the host is static and every later test needs the real
            // server.
            HttpFactory.ServerHost = AppRun.server().url();
        }
    }

    /** The travelogue screen as a banner, a message or a web page opens it: with only the trip's id. */
    static MomentListActivity open(String tripId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentListActivity.class);
        intent.putExtra("tripId", tripId);
        // Only the trip id and from = 0 are passed, so the screen must fetch the trip's title and
        // moments itself; the 1500 ms idle lets that finish.
        intent.putExtra("from", 0);
        MomentListActivity a = (MomentListActivity) AppRun.start(intent);
        AppRun.idle(1500);
        return a;
    }

    /** The first view of class cls in the tree under v. */
    static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first and in child order, checking v itself first; returns null when no view in
        // the tree matches.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of the text views under v, each followed by "|". */
    static String texts(View v) {
        // A non-ViewGroup view that is not a TextView adds nothing, and the ViewGroup loop stops
        // at once for it.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void g2DetailShowsMomentsCollectsAndShares() throws Exception {
        String owner = AppRun.signIn("g2-owner");
        String tripId = trip(owner, "西山骑行", "山顶", "下山");
        // a photo taken before the others, uploaded after them, is listed first
        assertEquals(1, post("track/momentUpload", "imageFile", png(40, 30), "uid", owner, "tripId", tripId, "momentId",
                tripId + "m2", "desc", "出发", "createTime", "2020-01-01 08:00:00").get("ret").getAsInt());
        // Signing in after seeding makes the reader the viewer, so the collect below is stored
        // under the reader's id.
        String reader = AppRun.signIn("g2-reader");
        // The moment with the earlier createTime is listed first even though it was uploaded last,
        // which puts "山顶" at row 1 out of three rows.
        MomentListActivity a = open(tripId);
        ListView list = (ListView) a.findViewById(R.id.moment_xlv);
        NewEditOnlineTripHeadView head = find(list, NewEditOnlineTripHeadView.class);
        assertEquals("西山骑行", text(head, R.id.title_tv));
        assertEquals("g2-owner", text(head, R.id.name_tv));
        assertEquals(3, rows(list));
        assertEquals("出发", text(row(list, 0), R.id.des_tv));
        assertEquals("山顶", text(row(list, 1), R.id.des_tv));

        a.findViewById(R.id.collect_tv).performClick();
        AppRun.idle(1000);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.collect_tv));
        // The server's collections table must hold a row for the reader that points at this trip.
        assertEquals(tripId, Js.s(AppRun.server().table("collections", "_id").first("_uid", reader), "_tripId"));

        a.findViewById(R.id.share_iv).performClick();
        // The share dialog's item 0 is the share target used here; the expected toast confirms the
        // share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SocializeEntity shared = UMServiceFactory.getUMSocialService("com.umeng.share").getEntity();
        assertTrue(shared.getShareContent().startsWith("西山骑行\n西山骑行 的游记\n"));
        assertTrue(shared.getShareContent().endsWith("/share.html?id=" + tripId));
        // The shared picture is the image of moment m0, the first photo uploaded, and not of m2,
        // which is listed first.
        assertEquals(Js.s(AppRun.server().table("moments", "momentId").get(tripId + "m0"), "imageUrl"),
                shared.getMedia().toUrl());

        // a travelogue with a track and no photo has the track's picture as its cover
        String bareId = trip(owner, "无图游记");
        // The track is uploaded under the trip's id, which ties it to this travelogue.
        uploadTrack(owner, bareId);
        MomentListActivity bare = open(bareId);
        assertEquals("无图游记", text(find(bare.findViewById(R.id.moment_xlv), NewEditOnlineTripHeadView.class), R.id.title_tv));
        bare.findViewById(R.id.share_iv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With no photo, the shared picture is the track's static image held by the server.
        assertEquals(Js.s(AppRun.server().table("tracks", "trackId").get(bareId), "staticImageUrl"),
                UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getMedia().toUrl());
    }

    /** Uploads a five-point track as the ride of a travelogue. */
    static void uploadTrack(String owner, String tripId) throws Exception {
        // Builds a GPX with five points, latitudes 39.900 to 39.904 and longitudes 116.400 to
        // 116.404, one minute apart and with a 600 s duration.
        StringBuilder gpx = new StringBuilder("<gpx><trk><trkseg>");
        for (int i = 0; i < 5; i++) {
            gpx.append("<trkpt lat=\"39.90").append(i).append("\" lon=\"116.40").append(i)
                    .append("\"><ele>50</ele><time>2024-05-01 08:0").append(i).append(":00</time><speed>5</speed></trkpt>");
        }
        gpx.append("</trkseg></trk><duration>600</duration></gpx>");
        // trackId is given the trip id; that id is how the travelogue and the map find the ride.
        assertEquals(1, post("track/uploadGpx", "gpxFile", gpx.toString().getBytes("UTF-8"), "uid", owner, "trackId",
                tripId).get("ret").getAsInt());
    }

    @Test
    public void g3RouteMapDrawsTrackAndPhotoPlaces() throws Exception {
        String owner = AppRun.signIn("g3-owner");
        String tripId = trip(owner, "长安街", "起点", "终点");
        uploadTrack(owner, tripId);
        MomentListActivity a = open(tripId);
        // The picture in the trip header opens the route map.
        find(a.findViewById(R.id.moment_xlv), NewEditOnlineTripHeadView.class).findViewById(R.id.pic_iv).performClick();
        LocalNetTripMapActivity map = waitFor(LocalNetTripMapActivity.class, a);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        int lines = 0, markers = 0;
        // Polls up to 60 × 50 ms = 3 s and stops early once four markers appear; both counts are
        // reset each pass because overlays are added while the map is drawn.
        for (int i = 0; i < 60 && markers < 4; i++) {
            AppRun.idle(50);
            lines = 0;
            markers = 0;
            for (Overlay o : baiduMap.getOverlays()) {
                // Only a polyline with exactly the five uploaded points counts as the ride's
                // track.
                lines += o instanceof Polyline && ((Polyline) o).getPoints().size() == 5 ? 1 : 0;
                markers += o instanceof Marker ? 1 : 0;
            }
        }
        assertEquals("the ride's track", 1, lines);
        assertEquals("start, end and the two photo places", 4, markers);
    }

    @Test
    public void g4PhotoDetailLikesAndSharesThePhoto() throws Exception {
        String owner = AppRun.signIn("g4-owner");
        String tripId = trip(owner, "运河", "桥", "塔");
        String me = AppRun.signIn("g4-viewer");
        MomentListActivity a = open(tripId);
        // Row 1 is the second photo, "塔", so the detail title reads "2 of 2".
        row((ListView) a.findViewById(R.id.moment_xlv), 1).findViewById(R.id.moment_iv).performClick();
        MomentDetailActivity d = waitFor(MomentDetailActivity.class, a);
        assertEquals("2 of 2", text(d.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("塔", text(d.getWindow().getDecorView(), R.id.des_tv));
        shadowOf(d).clickMenuItem(R.id.laud_item);
        AppRun.idle(1000);
        JsonObject photo = AppRun.server().table("moments", "momentId").get(tripId + "m1");
        // The viewer's id is the first entry in the photo's _likes on the server.
        assertEquals(me, photo.getAsJsonArray("_likes").get(0).getAsString());
        shadowOf(d).clickMenuItem(R.id.share_item);
        // Item 2 of the share dialog is used here, and the shared media must be this photo's
        // image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Js.s(photo, "imageUrl"),
                UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getMedia().toUrl());
        // A second like by the same user is refused with a toast, and the server is not asked to
        // add it again.
        shadowOf(d).clickMenuItem(R.id.laud_item);
        AppRun.idle(1000);
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        shadowOf(d).clickMenuItem(R.id.comment_item);
        // The comment menu opens NewCommentActivity for this photo, so the stored comment carries
        // momentId m1.
        say((KJChatKeyboard) waitFor(NewCommentActivity.class, d).findViewById(R.id.chat_msg_input_box), "塔很高");
        assertEquals(tripId + "m1", Js.s(AppRun.server().table("comments", "commentcontentid").first("comment", "塔很高"),
                "momentId"));
    }

    @Test
    public void g5LikeInTheListAndSeeAllLikers() throws Exception {
        String owner = AppRun.signIn("g5-owner");
        String tripId = trip(owner, "古道", "石阶");
        // Six other users like the photo directly on the server with the capitalised keys; each
        // signIn changes the current user.
        for (int i = 0; i < 6; i++) {
            assertEquals(1, post("track/likeMoment", null, null, "UID", AppRun.signIn("g5-fan" + i), "HostUID", owner,
                    "TripID", tripId, "Tag", "1", "MomentId", tripId + "m0").get("ret").getAsInt());
        }
        AppRun.signIn("g5-viewer");
        MomentListActivity a = open(tripId);
        ListView list = (ListView) a.findViewById(R.id.moment_xlv);
        // The viewer's like is the seventh, and both the row's count and the server's _likes list
        // must read 7.
        row(list, 0).findViewById(R.id.laud_tv).performClick();
        AppRun.idle(1000);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("7", text(row(list, 0), R.id.laud_tv));
        assertEquals(7, AppRun.server().table("moments", "momentId").get(tripId + "m0").getAsJsonArray("_likes").size());
        ViewGroup likers = (ViewGroup) row(list, 0).findViewById(R.id.laud_gv);
        // Cell 6, the seventh, holds the "more" control that opens the full likers list.
        likers.getChildAt(6).findViewById(R.id.member_more).performClick();
        // Built through a controller from the recorded intent so the test can later take this
        // screen through pause, stop and destroy.
        ActivityController<FansActivity> likersScreen = Robolectric.buildActivity(FansActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        FansActivity fans = likersScreen.get();
        assertEquals("赞过的用户", text(fans.getWindow().getDecorView(), R.id.title_tv));
        ListView all = (ListView) fans.findViewById(R.id.fan_xlv);
        assertEquals(7, rows(all));
        assertEquals("g5-fan0", text(row(all, 0), R.id.user_name_tv));
        // back from the likers screen, the photo's grid still holds its likers
        fans.findViewById(R.id.left_iv).performClick();
        assertTrue(fans.isFinishing());
        // The likers screen is torn down before the "more" control is clicked again on the same
        // grid.
        likersScreen.pause().stop().destroy();
        likers.getChildAt(6).findViewById(R.id.member_more).performClick();
        assertEquals(7, rows((ListView) waitFor(FansActivity.class, a).findViewById(R.id.fan_xlv)));
    }

    /** Types text into the comment bar and presses its send button. */
    static void say(KJChatKeyboard box, String text) {
        // The send button is taken to be the view right after the edit box in its parent bar; the
        // 1000 ms idle lets the request finish.
        box.getEditTextBox().setText(text);
        ViewGroup bar = (ViewGroup) box.getEditTextBox().getParent();
        bar.getChildAt(bar.indexOfChild(box.getEditTextBox()) + 1).performClick();
        AppRun.idle(1000);
    }

    @Test
    public void g6CommentOnTheTravelogue() throws Exception {
        String owner = AppRun.signIn("g6-owner");
        String tripId = trip(owner, "草原", "马群");
        String me = AppRun.signIn("g6-viewer");
        MomentListActivity a = open(tripId);
        a.findViewById(R.id.comment_tv).performClick();
        NewCommentActivity c = waitFor(NewCommentActivity.class, a);
        say((KJChatKeyboard) c.findViewById(R.id.chat_msg_input_box), "风景真好");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The server stores the comment against the trip with the viewer as its uid.
        JsonObject comment = AppRun.server().table("comments", "commentcontentid").first("tripId", tripId);
        assertEquals("风景真好", Js.s(comment, "comment"));
        assertEquals(me, Js.s(comment, "uid"));
    }

    /** The comments a comment screen lists, once it lists count of them. */
    static Set<String> comments(NewCommentActivity c, int count) {
        // Each adapter item is read as a Comment; gathering them in a set drops repeats, so the
        // size equals count only when no comment shows twice.
        ListAdapter rows = ProfileJobsTest.rows((ListView) c.findViewById(R.id.comment_xlv), ListAdapter.class, count);
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < count; i++) {
            seen.add(((Comment) rows.getItem(i)).comment);
        }
        return seen;
    }

    @Test
    public void g6CommentsPageOnWithoutSkipOrRepeat() throws Exception {
        String owner = AppRun.signIn("g6p-owner");
        String tripId = trip(owner, "多评论", "湖");
        // Twelve comments fill one page of ten and two more on the next.
        for (int i = 0; i < 12; i++) {
            assertEquals(1, post("v3/trip/commentTrip", null, null, "uid", owner, "tripId", tripId, "content", "评论" + i)
                    .get("ret").getAsInt());
        }
        AppRun.signIn("g6p-viewer");
        MomentListActivity a = open(tripId);
        a.findViewById(R.id.comment_tv).performClick();
        NewCommentActivity c = waitFor(NewCommentActivity.class, a);
        assertEquals(10, comments(c, 10).size());
        // onLoadMore is called directly instead of scrolling; twelve distinct comments then show
        // that the second page neither skips nor repeats any.
        c.onLoadMore();
        assertEquals("all twelve, each once", 12, comments(c, 12).size());
    }

    static void signOut() {
        // Stores a null user id; the signed-out checks below then expect the login screen.
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).saveUserID(null);
    }

    /** A trip still only on the device, as the ride recording keeps it, previewed when the ride ends. */
    @Test
    public void g2OwnTripNotUploadedYetIsShownFromTheDevice() throws Exception {
        AppRun.signIn("g2l-owner");
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The trip and its moment are written only to the device database, never uploaded.
        db.getInstance();
        Trip trip = new Trip();
        trip.tripid = "local" + System.nanoTime();
        trip.title = "本地游记";
        trip.createtime = "2024-05-01 08:00:00";
        db.startinsertTrip(trip);
        // The moment's picture is a file path, so a real PNG is written into the app's files
        // directory first.
        File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "m.png");
        Files.write(pic.toPath(), png(40, 30));
        Moment moment = new Moment();
        moment.title = "2024-05-01 08:10:00";
        moment.mark = "0";
        moment.momentmark = "0";
        moment.tid = trip.tripid;
        moment.momentid = trip.tripid + "m0";
        moment.describe = "山脚";
        moment.pic = pic.getPath();
        moment.coordinate = "116.40,39.90";
        moment.createtime = moment.title;
        db.insertMoment(moment);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentListActivity.class);
        intent.putExtra("tripId", trip.tripid);
        intent.putExtra("tripTitle", trip.title);
        intent.putExtra("createTime", trip.createtime);
        intent.putExtra("coverImage", pic.getPath());
        intent.putExtra("isOwnCenter", true);
        // from = 1 with the title, time, cover and isOwnCenter extras is how this test shows a
        // trip kept on the device and not yet online.
        intent.putExtra("from", 1);
        MomentListActivity a = (MomentListActivity) AppRun.start(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.local_edit_iv).getVisibility());
        // Share, comment and collect are hidden for a trip that exists only on the device, while
        // local editing is shown.
        for (int id : new int[] { R.id.share_iv, R.id.comment_tv, R.id.collect_tv }) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        ListView list = (ListView) a.findViewById(R.id.moment_xlv);
        assertEquals("本地游记", text(find(list, NewEditOnlineTripHeadView.class), R.id.title_tv));
        assertEquals("山脚", text(row(list, 0), R.id.des_tv));
        // Rows of a local trip hide their like and comment bar.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.laud_comment_rl).getVisibility());
    }

    @Test
    public void g2CollectTwiceIsRefusedAndSignedOutGoesToLogin() throws Exception {
        String tripId = trip(AppRun.signIn("g2r-owner"), "二次收藏", "一");
        String reader = AppRun.signIn("g2r-reader");
        MomentListActivity a = open(tripId);
        a.findViewById(R.id.collect_tv).performClick();
        AppRun.idle(1000);
        // The second collect is refused: the count stays at 1 and the server keeps one collection
        // row for the reader.
        a.findViewById(R.id.collect_tv).performClick();
        AppRun.idle(1000);
        assertEquals("您已经收藏过了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.collect_tv));
        assertEquals(1, AppRun.server().table("collections", "_id").where("_uid", reader).size());

        signOut();
        MomentListActivity out = open(tripId);
        // Each signed-out action opens LoginActivity; each getNextStartedActivity takes its start
        // off the queue, so the next check sees only the next action.
        out.findViewById(R.id.collect_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        out.findViewById(R.id.comment_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        row((ListView) out.findViewById(R.id.moment_xlv), 0).findViewById(R.id.laud_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void g5LikeOfAPhotoDeletedMeanwhileFails() throws Exception {
        String owner = AppRun.signIn("g5r-owner");
        String tripId = trip(owner, "删掉的照片", "一");
        AppRun.signIn("g5r-viewer");
        // The screen is opened before the photo is deleted, so its row still shows and the like
        // reaches the server for a photo that no longer exists.
        MomentListActivity a = open(tripId);
        assertEquals(1, post("track/deleteMoment", null, null, "uid", owner, "tripId", tripId, "momentId", tripId + "m0")
                .get("ret").getAsInt());
        row((ListView) a.findViewById(R.id.moment_xlv), 0).findViewById(R.id.laud_tv).performClick();
        AppRun.idle(1000);
        assertEquals("点赞失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void g6ReplyToACommentCommentOnAPhotoAndNoEmptyComment() throws Exception {
        String owner = AppRun.signIn("g6r-owner");
        String tripId = trip(owner, "回复游记", "湖");
        String first = AppRun.signIn("g6r-first");
        assertEquals(1, post("v3/trip/commentTrip", null, null, "uid", first, "tripId", tripId, "content", "第一条")
                .get("ret").getAsInt());
        String me = AppRun.signIn("g6r-me");
        MomentListActivity a = open(tripId);
        a.findViewById(R.id.comment_tv).performClick();
        NewCommentActivity c = waitFor(NewCommentActivity.class, a);
        ListView comments = (ListView) c.findViewById(R.id.comment_xlv);
        assertEquals("第一条", text(row(comments, 0), R.id.comment_view));
        // The data row at adapter position getHeaderViewsCount() is the first comment; clicking it
        // fills the box with a reply prefix naming its author.
        comments.performItemClick(row(comments, 0), comments.getHeaderViewsCount(), 0);
        KJChatKeyboard box = (KJChatKeyboard) c.findViewById(R.id.chat_msg_input_box);
        assertEquals("回复 g6r-first:", box.getEditTextContent());
        say(box, "回复 g6r-first:同感");
        Table table = AppRun.server().table("comments", "commentcontentid");
        JsonObject firstRow = table.first("uid", first), reply = table.first("uid", me);
        // The reply's targetcommentcontentid points at the first comment's id, and a notice to its
        // author from the replier is stored in informs.
        assertEquals(Js.s(firstRow, "commentcontentid"), Js.s(reply, "targetcommentcontentid"));
        assertEquals(me, Js.s(AppRun.server().table("informs", "_id").first("_to", first), "uid"));

        // An empty comment is refused with a toast, and the trip still has only its two comments.
        say(box, "");
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        assertEquals(2, table.where("tripId", tripId).size());

        // The comment control of photo row 0 on the travelogue screen opens another comment
        // screen, whose comment is stored against moment m0.
        row((ListView) a.findViewById(R.id.moment_xlv), 0).findViewById(R.id.comment_tv).performClick();
        NewCommentActivity onPhoto = waitFor(NewCommentActivity.class, a);
        say((KJChatKeyboard) onPhoto.findViewById(R.id.chat_msg_input_box), "照片真美");
        assertEquals(tripId + "m0", Js.s(table.first("comment", "照片真美"), "momentId"));
    }
}
