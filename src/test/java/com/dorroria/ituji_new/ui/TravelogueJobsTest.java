package com.dorroria.ituji_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.widget.NewEditOnlineTripHeadView;
import com.google.gson.JsonObject;
import com.sysazo.qxzs.AppRun;
import com.sysazo.qxzs.R;
import com.sysazo.qxzs.server.Js;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/** G: travelogues (trips) and their moments, likes, comments and sharing. */
@RunWith(RobolectricTestRunner.class)
public class TravelogueJobsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Calls a route of the server stand-in as a multipart form, with file (if any) as the part named part. */
    static JsonObject post(String route, String part, byte[] file, String... kv) throws Exception {
        String bound = "--qxzsTestBoundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < kv.length; i += 2) {
            body.write(("--" + bound + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1]
                    + "\r\n").getBytes("UTF-8"));
        }
        if (file != null) {
            body.write(("--" + bound + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"" + part
                    + (part.equals("gpxFile") ? ".gpx" : ".png") + "\"\r\n\r\n").getBytes("UTF-8"));
            body.write(file);
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write(("--" + bound + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection h = (HttpURLConnection) new URL(AppRun.server().url() + "/api/public/index.php/" + route)
                .openConnection();
        h.setDoOutput(true);
        h.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + bound);
        OutputStream out = h.getOutputStream();
        out.write(body.toByteArray());
        out.close();
        InputStream in = h.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            answer.write(buf, 0, n);
        }
        in.close();
        return Js.parse(answer.toString("UTF-8")).getAsJsonObject();
    }

    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A travelogue of owner with one photo moment per description, uploaded as the app uploads them. */
    static String trip(String owner, String title, String... moments) throws Exception {
        String tripId = "trip" + System.nanoTime();
        assertEquals(1, post("track/tripUpload", null, null, "uid", owner, "tripId", tripId, "title", title, "desc",
                title + " 的游记").get("ret").getAsInt());
        for (int i = 0; i < moments.length; i++) {
            assertEquals(1, post("track/momentUpload", "imageFile", png(40, 30), "uid", owner, "tripId", tripId, "momentId",
                    tripId + "m" + i, "desc", moments[i], "coordinate", "116.40" + i + ",39.90").get("ret").getAsInt());
        }
        return tripId;
    }

    /** The view of data row i of a list (after its headers), laid out as shown. */
    static View row(ListView lv, int i) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    static <T extends Activity> T waitFor(Class<T> cls, Activity from) {
        Activity next = AppRun.next(from, 3000);
        assertNotNull(cls.getSimpleName() + " started", next);
        assertEquals(cls, next.getClass());
        return cls.cast(next);
    }

    @Test
    public void g1HotFeedListsTripsAndOpensOne() throws Exception {
        String owner = AppRun.signIn("hot-owner");
        String tripId = trip(owner, "环湖一日游", "湖边");
        MainActivity main = (MainActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.trip_rl).performClick();
        AppRun.idle(1500);
        ListView list = (ListView) main.findViewById(R.id.recommend_xlv);
        View first = row(list, 0);
        assertEquals("环湖一日游", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(ACache.get(main).getAsString("HotTripInfo").contains(tripId));
        first.findViewById(R.id.pic_iv).performClick();
        MomentListActivity detail = waitFor(MomentListActivity.class, main);
        assertEquals(tripId, detail.getIntent().getStringExtra("tripId"));
    }

    /** The travelogue screen as a banner, a message or a web page opens it: with only the trip's id. */
    static MomentListActivity open(String tripId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentListActivity.class);
        intent.putExtra("tripId", tripId);
        intent.putExtra("from", 0);
        MomentListActivity a = (MomentListActivity) AppRun.start(intent);
        AppRun.idle(1500);
        return a;
    }

    /** The first view of class cls in the tree under v. */
    static <T extends View> T find(View v, Class<T> cls) {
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

    @Test
    public void g2DetailShowsMomentsCollectsAndShares() throws Exception {
        String owner = AppRun.signIn("g2-owner");
        String tripId = trip(owner, "西山骑行", "山顶", "下山");
        String reader = AppRun.signIn("g2-reader");
        MomentListActivity a = open(tripId);
        ListView list = (ListView) a.findViewById(R.id.moment_xlv);
        NewEditOnlineTripHeadView head = find(list, NewEditOnlineTripHeadView.class);
        assertEquals("西山骑行", text(head, R.id.title_tv));
        assertEquals("g2-owner", text(head, R.id.name_tv));
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("山顶", text(row(list, 0), R.id.des_tv));

        a.findViewById(R.id.collect_tv).performClick();
        AppRun.idle(1000);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.collect_tv));
        assertEquals(tripId, Js.s(AppRun.server().table("collections", "_id").first("_uid", reader), "_tripId"));

        a.findViewById(R.id.share_iv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SocializeEntity shared = UMServiceFactory.getUMSocialService("com.umeng.share").getEntity();
        assertTrue(shared.getShareContent().startsWith("西山骑行\n西山骑行 的游记\n"));
        assertTrue(shared.getShareContent().endsWith("/share.html?id=" + tripId));
        assertEquals(Js.s(AppRun.server().table("moments", "momentId").get(tripId + "m0"), "imageUrl"),
                shared.getMedia().toUrl());
    }
}
