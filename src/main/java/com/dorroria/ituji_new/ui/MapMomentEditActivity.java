/*
 * Screen for recording a map moment. When the intent's from extra is 0 it builds a new moment from
 * a passed picture path and the current location; when it is nonzero it edits a Moment passed in
 * the intent and writes it back through DBHelper. initData reads the intent first, then opens the
 * database, then fills the views. One Handler receives both the delayed picture-display message
 * (what 0) and the address message from MyLocationHelper (what 1), so location results reach the
 * UI thread through it. Saving from the title bar calls onComplete, which either returns the
 * fields with result code 2012 or updates the stored row, then finishes.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.MyLocationHelper;
import com.dorroria.ituji_new.tool.PhotoUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.MomentEditPhotoDialog;
import com.baidu.location.LocationClient;
import com.sysazo.qxzs.R;

import java.io.File;

/**
 * 地图瞬间编辑加号
 *
 */
public class MapMomentEditActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView location_tv;
    private ImageView pic_iv;
    private EditText keyword_et;

    private String pictureUrls;
    /**
     * Latitude and longitude as strings from the intent. setLocationInfo may replace them with
     * saved coordinates, and onComplete returns them as extras for a new moment.
     */
    private String lat, loc;

    private MomentEditPhotoDialog momentEditPhotoDialog;

    private MyLocationHelper locationHelper;

    /**
     * 0 means a new moment and any other value means editing the Moment extra; setData and
     * onComplete both branch on it.
     */
    private int from = 0;

    private DBHelper dbHelper;

    private Moment moment;

    @Override
    public void loadLayout() {
        setContentView(R.layout.map_moment_edit_layout);
    }

    @Override
    public void findView() {
        momentEditPhotoDialog = new MomentEditPhotoDialog(this);
        pic_iv = (ImageView) findViewById(R.id.pic_iv);
        location_tv = (TextView) findViewById(R.id.location_tv);
        keyword_et = (EditText) findViewById(R.id.keyword_et);
        pic_iv.setOnClickListener(this);
        setTitleBar();
    }

    public void setTitleBar() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        TextView right_text_iv = (TextView) findViewById(R.id.right_text_iv);
        title_tv.setText("记录瞬间");
        right_text_iv.setVisibility(View.VISIBLE);
        right_text_iv.setText("保存");
        right_text_iv.setOnClickListener(this);
        left_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The intent must be read first because setData branches on from and, when editing, reads
        // fields of moment.
        getDataFromIntent();
        initDB();
        setData();
    }

    public void initDB() {
        dbHelper = new DBHelper(getApplicationContext());
        dbHelper.getInstance();
    }


    public void setData() {
        if (from == 0) {
            getAddress();
            // The picture is shown two seconds later through message 0 of the handler rather than
            // immediately.
            handler.sendEmptyMessageDelayed(0, 2 * 1000);
        } else {
            setMomentDetailInfo();
        }

    }

    /**
     * Copies only the non-empty fields of the loaded moment into the views and leaves the layout
     * defaults otherwise. It requires moment to be non-null, which holds only if the intent
     * carried it.
     */
    public void setMomentDetailInfo() {
        if (!TextUtils.isEmpty(moment.linkedplace)) {
            location_tv.setText(moment.linkedplace);
        }

        if (!TextUtils.isEmpty(moment.describe)) {
            keyword_et.setText(moment.describe);
        }

        if (!TextUtils.isEmpty(moment.pic)) {
            setImage(moment.pic);
        }

    }

    public void getAddress() {
        // The helper is kept in a field so onDestroy can stop its location client; its results
        // come back as handler messages.
        locationHelper = new MyLocationHelper(getApplicationContext(), handler);
        locationHelper.getLocation();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setImage(pictureUrls);
                    break;

                case 1:
                    // Message 1 carries the resolved address string. It is stored in the shared
                    // Configs.locstr even when empty, while the label is updated only for a
                    // non-empty address.
                    Configs.locstr = (String) msg.obj;
                    if (!TextUtils.isEmpty(Configs.locstr)) {
                        location_tv.setText((String) msg.obj);
                    }
                    setLocationInfo();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Falls back to coordinates saved in SharedPreferenceUtil when the intent gave no lat/loc or
     * both parse to 0. Example: lat null and loc "12.5" both become "0", parse to 0 and 0, and
     * getGoogleInfo's pair replaces them; if it returns null they stay "0". A non-numeric string
     * makes parseDouble throw, and the exception is swallowed, leaving the strings as they were.
     */
    public void setLocationInfo() {
        try {
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(loc)) {
                lat = "0";
                loc = "0";
            }
            double tempLat = Double.parseDouble(lat);
            double tempLng = Double.parseDouble(loc);
            if (tempLat == 0 && tempLng == 0) {
                SharedPreferenceUtil util = new SharedPreferenceUtil(
                        getApplicationContext());
                double[] data = util.getGoogleInfo();
                if (data != null) {
                    lat = String.valueOf(data[0]);
                    loc = String.valueOf(data[1]);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Treats pic as a local file path, converts it to a file URI and loads it at a third of the
     * screen width on both sides. A null path does nothing.
     */
    public void setImage(String pic) {
        if (pic != null) {
            File file = new File(pic);
            ImageCacheUtil
                    .getInstance()
                    .loadImageByImageSize(MApplication.screenWidth / 3,
                            MApplication.screenWidth / 3,
                            Uri.fromFile(file).toString(), pic_iv);
        }
    }

    public void getDataFromIntent() {
        pictureUrls = getIntent().getStringExtra("pictureUrls");
        lat = getIntent().getStringExtra("lat");
        loc = getIntent().getStringExtra("loc");
        from = getIntent().getIntExtra("from", 0);
        try {
            // Wrapped in try because getExtras() or the cast can fail when no moment was passed;
            // moment then stays null.
            moment = (Moment) getIntent().getExtras().getSerializable("moment");
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        switch (requestCode) {
            case Configs.ALBUM_REQUEST_CODE:
                path = PhotoUtil.getPicPathFromAlbum(this, requestCode,
                        resultCode, data);
                if (!TextUtils.isEmpty(path)) {
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Stops and unregisters the location listener before destruction so no updates arrive for
        // a finished activity.
        if (locationHelper != null) {
            LocationClient mLocationClient = locationHelper
                    .getLocationClient();
            if (mLocationClient != null) {
                mLocationClient.stop(); // 停止定位
                mLocationClient.unRegisterLocationListener(locationHelper); // 注销掉监听
            }
        }

        super.onDestroy();
    }

    public void onComplete() {
        // For a new moment, empty fields are sent as empty strings and the audio path is always
        // empty. The caller receives result code 2012 with these extras.
        if (from == 0) {
            Intent intent = new Intent();
            String content = keyword_et.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                intent.putExtra("content", "");
            } else {
                intent.putExtra("content", content);
            }

            if (TextUtils.isEmpty(pictureUrls)) {
                intent.putExtra("picpath", "");
            } else {
                intent.putExtra("picpath", pictureUrls);
            }

            intent.putExtra("audiopath", "");
            intent.putExtra("loc", loc);
            intent.putExtra("lat", lat);
            setResult(2012, intent);
        } else {
            String content = keyword_et.getText().toString().trim();
            // A non-empty description sets mark to "4", but a picture set below overrides it with
            // "0".
            if (!TextUtils.isEmpty(content)) {
                moment.describe = content;
                moment.mark = "4";
            }
            if (pictureUrls != null) {
                if (pictureUrls.toString().indexOf("file:") > -1) {
                    pictureUrls = pictureUrls.toString().substring(7, pictureUrls.toString().length());
                } else {
                    pictureUrls = pictureUrls.toString();
                }
                moment.pic = pictureUrls;
                moment.mark = "0";
            }
            // Writes the edited moment back by its id, then reports 2012 with no result data.
            dbHelper.updateMomentData(moment.id, moment);
            setResult(2012);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;

            case R.id.right_text_iv:
                onComplete();
                break;

            case R.id.pic_iv:
                // The dialog is given the current picture path each time before it is shown.
                momentEditPhotoDialog.setPicUrl(pictureUrls);
                momentEditPhotoDialog.show();
                break;

            default:
                break;
        }
    }

}
