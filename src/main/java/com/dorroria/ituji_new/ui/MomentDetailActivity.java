/*
 * Full-screen pager over the moments in Configs.mphpMoments, opened at the intent's index, showing
 * each picture with its description and an "n of total" title. When from is 0 and a tripId is
 * present, the toolbar menu offers like, comment, save to album and share for the current page.
 * setTitleAndBottomText keeps currentMoment, picUrl and index in step with the visible page. A
 * like goes through HttpFactory with this activity as HttpCallback. A successful reply marks the
 * moment liked in both the local copy and the shared list, refreshes the menu icon and broadcasts
 * the position under the "update_laud_state" action.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.LocPicPagerAdapter;
import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.Result;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.FileUtils;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.ToastUtil;
import com.dorroria.ituji_new.tool.UmengShareUtil;
import com.dorroria.ituji_new.widget.HackyViewPager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.sysazo.qxzs.R;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 瞬间详情
 *
 */
public class MomentDetailActivity extends AppBaseCompatActivity implements
        ViewPager.OnPageChangeListener, HttpCallback {
    private Toolbar toolbar;

    private HackyViewPager hackyViewPager;
    private TextView des_tv;
    private TextView title_tv;

    private List<MPHPMoment> tempList;
    private int index;
    /**
     * Host user and trip ids from the intent, sent with likes and used to build comments. An empty
     * tripId leaves the menu empty.
     */
    private String HostUId, tripId;
    /**
     * 0 enables the like menu and its icon refresh, and 1 leaves the menu empty. The value is also
     * passed to the pager adapter as its type.
     */
    private int from = 0;

    private LocPicPagerAdapter picPagerAdapter;

    /**
     * Image URL of the page being viewed, used by save and share.
     */
    private String picUrl = null;// 瞬间url

    private ToastUtil toastUtil;

    private UmengShareUtil umengShareUtil;

    private MPHPMoment currentMoment;

    @Override
    public void loadLayout() {
        setContentView(R.layout.moment_detail_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void initView() {
        hackyViewPager = (HackyViewPager) findViewById(R.id.pic_pager);
        des_tv = (TextView) findViewById(R.id.des_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public int getChildTitle() {
        return -1;
    }

    @Override
    public void initData() {
        HostUId = getIntent().getStringExtra("HostUId");
        tripId = getIntent().getStringExtra("tripId");
        umengShareUtil = new UmengShareUtil(this);
        toastUtil = new ToastUtil(getApplicationContext());
        // index and from must be read before setPageData, which opens the pager at index.
        getDataFromIntent();
        setPageData();
    }

    public void setPageData() {
        if (Configs.mphpMoments != null) {
            // Copies the shared list so the pager holds its own list. index must fall inside this
            // list, since it is used directly in get.
            tempList = new ArrayList<MPHPMoment>();
            tempList.addAll(Configs.mphpMoments);
            currentMoment = tempList.get(index);
            picUrl = currentMoment.imageUrl;
            picPagerAdapter = new LocPicPagerAdapter(this, tempList);
            picPagerAdapter.setType(from);
            hackyViewPager.setAdapter(picPagerAdapter);
            hackyViewPager.setCurrentItem(index);
            hackyViewPager.setOnPageChangeListener(this);
            // Called directly so the title and description are filled for the opening page.
            setTitleAndBottomText(index);
        }
    }

    public void getDataFromIntent() {
        index = getIntent().getIntExtra("index", 0);
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        setTitleAndBottomText(position);
    }

    /**
     * 设置标题,描述,显示位置
     *
     * @param position
     */

    public void setTitleAndBottomText(int position) {
        if (tempList != null && tempList.size() > 0) {
            // Keeps index, currentMoment and picUrl on the visible page so menu actions and the
            // like reply act on it.
            index = position;
            currentMoment = tempList.get(position);
            picUrl = currentMoment.imageUrl;
            if (!TextUtils.isEmpty(currentMoment.describe)) {
                des_tv.setText(currentMoment.describe);
            } else {
                des_tv.setText("");
            }
            // Position is zero-based, so page 0 of 5 reads "1 of 5". A toast marks the first and
            // last pages, and a single-page list shows only the first toast.
            title_tv.setText(position + 1 + " of " + tempList.size());
            if (position == 0) {
                toastUtil.showToast(R.string.first);
            } else if (position == tempList.size() - 1) {
                toastUtil.showToast(R.string.last);
            }

            // Rebuilding the menu reruns onPrepareOptionsMenu so the like icon matches the new
            // page.
            if (from == 0) {
                invalidateOptionsMenu();
            }
        }
    }

    public void downloadPic(String picUrl) {
        // 根据URL加载目标位图
        // 根据URL程序将图片保存到相册
        if (!TextUtils.isEmpty(picUrl)) {
            // Saves as a timestamp-named JPEG under the fixed DCIM path. On success the path is
            // toasted and passed to FileUtils.refreshToAlbum; a failure shows nothing.
            final File tmpFile = new File("/sdcard/DCIM/",
                    System.currentTimeMillis() + ".jpg");
            AsyncHttpClient client = new AsyncHttpClient();
            Toast.makeText(this, R.string.start_loading, Toast.LENGTH_SHORT).show();
            client.get(picUrl, new FileAsyncHttpResponseHandler(tmpFile) {
                @Override
                public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                      File arg3) {
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, File arg2) {
                    Toast.makeText(
                            MomentDetailActivity.this,
                            getString(R.string.save_file_dir)
                                    + tmpFile.getPath(), Toast.LENGTH_LONG)
                            .show();
                    FileUtils.refreshToAlbum(tmpFile.getPath(),
                            MomentDetailActivity.this);
                }
            });

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a trip, or with from 1, the menu stays empty, so like, comment, save and share
        // are unavailable.
        if (from == 1 || TextUtils.isEmpty(tripId)) {

        } else {
            getMenuInflater().inflate(R.menu.menu_moment_detail, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int id = item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.laud_item) {  // 点赞
            if (currentMoment != null) {
                laudToSingleMoment(currentMoment.momentId);
            }
        } else if (id == R.id.comment_item) {// 回复和评论
            skipToComment();
        } else if (id == R.id.save_phone_item) {// 保存
            downloadPic(picUrl);
        } else if (id == R.id.share_item) {// 分享
            umengShareUtil.SSOSharePic(picUrl);
        } else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    //点赞
    public void laudToSingleMoment(String momentId) {
        // Shows the loading dialog; onFinish cancels it whatever the reply.
        dialog.showNewDialog(this);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("UID", new SharedPreferenceUtil(getApplicationContext())
                .getUserID());
        paramsMap.put("HostUID", HostUId);
        paramsMap.put("TripID", tripId);
        // Request fields are the current user id from preferences, the host id, the trip id, Tag
        // "1" and the moment id.
        paramsMap.put("Tag", "1");
        paramsMap.put("MomentId", momentId);
        HttpFactory.request(Type.LIKE, paramsMap, this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Guarded by the same tripId check as the menu inflation, because without an inflated menu
        // findItem returns null for laud_item.
        if (from == 0 && !TextUtils.isEmpty(tripId)) {
            // 设置点赞图标
            if (currentMoment != null && currentMoment.isAlaud) {
                menu.findItem(R.id.laud_item).setIcon(
                        R.drawable.pic_detail_aluad_hover);
            } else {
                menu.findItem(R.id.laud_item).setIcon(
                        R.drawable.pic_detail_alaud_normal);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 跳转到评论界面
     *
     */
    private void skipToComment() {
        if (currentMoment != null) {
            Intent intent = new Intent(this, NewCommentActivity.class);
            // Passes a Comment built from the trip and moment ids, with from set to 1, to
            // NewCommentActivity.
            Comment comment = StringUtil.constructComment(tripId,
                    currentMoment.momentId);
            intent.putExtra("comment", comment);
            intent.putExtra("from", 1);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the Umeng SSO handler registered for this request code so the
        // sharing login can finish.
        if (umengShareUtil.getController() != null) {
            UMSsoHandler ssoHandler = umengShareUtil.getController()
                    .getConfig()
                    .getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinish(boolean flag, String respond, String oldRequestType) {
        dialog.cancelNewDialog();
        Type type;
        if (flag) {
            // The request type echoed back as a string is mapped to the Type enum. Only LIKE is
            // handled, and a failed request (flag false) does nothing beyond closing the dialog.
            type = Type.valueOf(oldRequestType);
            switch (type) {
                case LIKE:
                    try {
                        Gson gson = new Gson();
                        Result result = gson.fromJson(respond, Result.class);
                        // ret 1 is success, -1 shows the repeat-vote toast and -2 the vote-failed
                        // toast. Parse errors are swallowed.
                        if (result.ret == 1) {
                            // The liked state is written to the local copy, to the shared Configs
                            // list at the same index and to currentMoment, so the icon and other
                            // readers of the list agree.
                            tempList.get(index).isAlaud = true;
                            if (Configs.mphpMoments != null && Configs.mphpMoments.size() > 0) {
                                Configs.mphpMoments.get(index).isAlaud = true;
                            }
                            currentMoment.isAlaud = true;
                            invalidateOptionsMenu();
                            updateLaudByPosition();
                        } else if (result.ret == -1) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.repatevote, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (result.ret == -2) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.votefail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {

                    }

                    break;
            }
        }
    }

    public void updateLaudByPosition() {
        // Broadcasts "update_laud_state" with the current page index as position.
        Intent intent = new Intent("update_laud_state");
        intent.putExtra("position", index);
        sendBroadcast(intent);
    }

}
