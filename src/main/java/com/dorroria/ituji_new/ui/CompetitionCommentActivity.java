/*
 * Shows the comment thread for one competition, pages it in through a pull-to-load list, and lets
 * the user post a comment, with or without photos, or a reply. The input box's send callback picks
 * the mode from its hint: a hint holding "@" sends a reply to currentCommentId and currentReplyId.
 * Any other hint posts a comment, which first uploads any chosen photos one at a time through
 * commitPic, collects their ids in uploadedIds, and then calls commitCommentData. The reply target
 * is set by a list click, by the "update_reply_item" broadcast, or by launch extras, and all three
 * end in setReplyData. The receiver is registered in initData and unregistered in onDestroy.
 */
package com.dorroria.ituji_new.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CompetitionChoosePicPopAdapter;
import com.dorroria.ituji_new.adapter.CompetitionDetailCommentListAdapter;
import com.dorroria.ituji_new.domain.CompetitionComment;
import com.dorroria.ituji_new.domain.CompetitionReply;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.FileUtils;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.HorizontalListView;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CommitCompetitionCommentRequest;
import com.sysazo.ituji_new.mhttp.CompetitionCommentReplyRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionCommentsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.UploadCompetitionPicRequest;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;
import org.kymjs.chat.emoji.DisplayRules;
import org.kymjs.chat.widget.KJChatKeyboard;

public class CompetitionCommentActivity extends FragmentActivity implements
        CompetitionDetailCommentListAdapter.ReplyClickListener, XListView.IXListViewListener {
    private XListView rank_xlv;
    private CompetitionDetailCommentListAdapter commentListAdapter;
    private IDialog iDialog;
    private String competitionId;
    private HorizontalListView pic_hlv;
    private boolean isLoadMore;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private String uid;
    private String commentContent;
    /**
     * Server ids of photos uploaded so far in the current commitPic chain, turned into a JSON
     * array by getImageArray. It is cleared when a chain starts and after a comment is posted.
     */
    private List<String> uploadedIds = new ArrayList<String>();
    private KJChatKeyboard box;
    /**
     * Comment that a reply goes to. It is set by setReplyData and by setIntentData.
     */
    private String currentCommentId;
    /**
     * Reply being answered inside a comment. It is set from the broadcast and reset to null by
     * onReplyClick, so a click on the comment itself replies to the comment and not to an earlier
     * reply.
     */
    private String currentReplyId;
    private CompetitionChoosePicPopAdapter competitionChoosePicPopAdapter;
    /**
     * Name shown as the reply target when the new reply is added to the list. It is reset to null
     * after a successful reply.
     */
    private String toUserName;

    /**
     * Handles a reply-to-reply request: it stores the target reply and user, marks the list
     * position in the adapter, opens the keyboard, hides the photo button and switches the box
     * into reply mode.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context,
                              Intent intent) {
            if (intent.getAction().equals("update_reply_item")) {
                String commentId = intent
                        .getStringExtra("commentId");
                currentReplyId = intent.getStringExtra("replyId");
                toUserName = intent.getStringExtra("toUserName");
                int position = intent.getIntExtra("position", -1);
                if (commentListAdapter != null) {
                    commentListAdapter.setCurrentReplyPosition(position);
                }
                KJChatKeyboard.showKeyboard(CompetitionCommentActivity.this);
                box.hidePicBtn();
                setReplyData(commentId, toUserName);

            }
        }
    };

    /**
     * Must run before the broadcast can arrive. initData calls it first, and stopBroadcast in
     * onDestroy undoes it.
     */
    public void startBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_reply_item");
        registerReceiver(broadcastReceiver, filter);
    }

    public void stopBroadcast() {
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }

    /**
     * findView must run before initData, because initData binds the adapter to rank_xlv and
     * setIntentData uses box.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.competition_comment_layout);
        findView();
        initData();
    }

    public void findView() {
        pic_hlv = (HorizontalListView) findViewById(R.id.pic_hlv);
        setTitleBar();
        initListView();
        initMessageInputToolBox();
    }

    public void setTitleBar() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("赛事动态");
        left_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only load-more paging is used: pull-to-refresh is off, and onRefresh is empty.
     */
    public void initListView() {
        rank_xlv = (XListView) findViewById(R.id.rank_xlv);
        rank_xlv.setPullRefreshEnable(false);
        rank_xlv.setPullLoadEnable(true);
        rank_xlv.setFooterDividersEnabled(false);
        rank_xlv.setHeaderDividersEnabled(false);
        rank_xlv.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The send callback is the single place where a comment or a reply is sent. The hint text, not
     * a flag, tells the two apart: setReplyData writes "@" plus a name, and a successful reply
     * restores a hint without "@".
     */
    private void initMessageInputToolBox() {
        box = (KJChatKeyboard) findViewById(R.id.chat_msg_input_box);
        box.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                commentContent = content;
                if (TextUtils.isEmpty(commentContent)) {
                    Toast.makeText(getApplicationContext(), "评论不可以为空",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 回复
                    String text = box.getHintText();
                    // In reply mode, photos are not sent. Both the pid and vid arguments are null,
                    // and the photo button is hidden while replying.
                    if (text.contains("@")) {
                        reply(uid, currentCommentId, content, null, null,
                                currentReplyId);
                    } else {
                        if (competitionChoosePicPopAdapter != null) {
                            List<String> photoList = competitionChoosePicPopAdapter
                                    .getAllPaths();
                            // Photos chosen in the picker go through commitPic, which posts the
                            // comment only after the last upload succeeds. With no photos, the
                            // text is posted at once.
                            if (photoList != null && photoList.size() > 0) {
                                commitPic(commentContent, uid, competitionId,
                                        photoList, 0);
                            } else {
                                commitCommentData(competitionId, content, null,
                                        null);
                            }
                        } else {
                            // 文本评论
                            commitCommentData(competitionId, content, null,
                                    null);
                        }
                    }
                }
            }

            @Override
            public void selectedFace(Faceicon content) {
            }

            @Override
            public void selectedEmoji(Emojicon emoji) {
                box.getEditTextBox().append(emoji.getValue());
            }

            // Index 0 opens the photo wall, whose result returns under request code 5001. Index 1
            // opens the camera.
            @Override
            public void selectedFunction(int index) {
                switch (index) {
                    case 0:
                        Intent intent = new Intent(CompetitionCommentActivity.this,
                                PhotoWallActivity.class);
                        startActivityForResult(intent,
                                5001);
                        break;
                    case 1:
                        takePhoto();
                        break;
                }
            }

            @Override
            public void selectedBackSpace(Emojicon back) {
                DisplayRules.backspace(box.getEditTextBox());
            }

        });
        List<String> faceCagegory = new ArrayList<String>();
        box.setFaceData(faceCagegory);
        // Any touch on the list closes the emoji panel and the keyboard.
        rank_xlv.setOnTouchListener(getOnTouchListener());
    }

    /**
     * The camera writes the full image to the given file. The file URI is saved in preferences,
     * not in a field, so onActivityResult can still read it back if this activity instance is
     * recreated meanwhile.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = FileUtils.createFile(getPhotoPath(),
                System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(file);
        sharedPreferenceUtil.savePicUrl(uri.toString());
        intent.putExtra("orientation", 0);
        intent.putExtra("output", uri);
        startActivityForResult(intent,
                Configs.CAMERA_REQUEST_CODE);
    }

    /**
     * The camera photo folder under external storage. Each photo gets a name made from the current
     * millisecond time.
     */
    public String getPhotoPath() {
        return Environment.getExternalStorageDirectory() + "/DCIM/qxzs/";
    }

    /**
     * Order matters here. sharedPreferenceUtil must exist before takePhoto or onActivityResult use
     * it, and the adapter must be set before the first page arrives. The first page is requested
     * from offset 0.
     */
    public void initData() {
        startBroadcast();
        iDialog = new IDialog();
        sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext());
        uid = sharedPreferenceUtil.getUserID();
        commentListAdapter = new CompetitionDetailCommentListAdapter(this);
        commentListAdapter.setData(null);
        commentListAdapter.setListener(this);
        rank_xlv.setAdapter(commentListAdapter);
        competitionId = getIntent().getStringExtra("competitionId");
        getCommentData(competitionId, 0);
        setIntentData();
    }

    /**
     * When the screen is opened with a commentId extra, it starts in reply mode with the hint "@"
     * plus the userName extra. Without that extra, it starts in comment mode.
     */
    public void setIntentData() {
        String commentId = getIntent().getStringExtra("commentId");
        String userName = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(commentId)) {
            currentCommentId = commentId;
            box.hidePicBtn();
            setReplyData(currentCommentId, userName);
        }
    }

    /**
     * 获取评论详情
     */
    public void getCommentData(String competitionId, int from) {
        // The dialog is closed in both callbacks, and so is the list's load-more footer.
        iDialog.showNewDialog(this);
        GetCompetitionCommentsRequest request = new GetCompetitionCommentsRequest();
        request.setRequestParams(RequestParamUtil
                .getCompetitionCommentsRequest(competitionId, String.valueOf(from)));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

            @Override
            public void onOkSuccess(Header[] headers,
                                    JSONObject conJsonObject) {
                iDialog.cancelNewDialog();
                rank_xlv.stopLoadMore();
                // Only a response with ret equal to 1 changes the list. An empty or missing
                // comment list leaves the adapter as it is.
                if (conJsonObject.optInt("ret") == 1) {
                    List<CompetitionComment> datas = CompetitionComment
                            .getCompetitionComments(conJsonObject);
                    if (datas != null && datas.size() > 0) {
                        // Reply target names are filled in before the comments reach the adapter.
                        setReplyUser(datas);
                        if (isLoadMore) {
                            if (datas.size() > 0) {
                                commentListAdapter.addAllData(datas);
                                commentListAdapter.notifyDataSetChanged();
                            } else {
                                rank_xlv.setPullLoadEnable(false);
                                Toast.makeText(getApplicationContext(), "没有更多数据了",
                                        Toast.LENGTH_SHORT).show();
                            }
                            isLoadMore = false;
                        } else {
                            commentListAdapter.addAllData(datas);
                            commentListAdapter.notifyDataSetChanged();
                            // A first page with fewer than 10 comments turns off further loading.
                            // For example, 7 comments mean there is nothing past offset 7.
                            if (datas.size() < 10) {
                                rank_xlv.setPullLoadEnable(false);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {
                rank_xlv.stopLoadMore();
                iDialog.cancelNewDialog();
            }
        });
        request.startRequest();
    }

    /**
     * For each reply that names an originalReplyId, searches only the replies before it in the
     * same comment for a matching replyId, and copies that reply's userName into toUserName. For
     * example, with replies [R1 (id "5", user "A"), R2 (original "5")], R2 gets toUserName "A". If
     * no earlier reply matches, toUserName is left unchanged.
     */
    public void setReplyUser(List<CompetitionComment> datas) {
        int commentSize = datas.size();
        for (int i = 0; i < commentSize; i++) {
            CompetitionComment competitionComment = datas
                    .get(i);
            if (competitionComment.replys != null) {
                int replySize = competitionComment.replys
                        .size();
                if (replySize > 0) {
                    for (int j = 0; j < replySize; j++) {
                        CompetitionReply reply = competitionComment.replys
                                .get(j);
                        String originReplyId = reply.originalReplyId;
                        if (!TextUtils.isEmpty(originReplyId)) {
                            for (int k = 0; k < j; k++) {
                                CompetitionReply tempReply = competitionComment.replys
                                        .get(k);
                                String lastReplyId = tempReply.replyId;
                                if (TextUtils.equals(originReplyId,
                                        lastReplyId)) {
                                    String userName = tempReply.userName;
                                    competitionComment.replys.get(j).toUserName = userName;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 评论
     */
    public void commitCommentData(String competitionId, String Content,
                                  String picIds, String videoIds) {
        // picIds is a JSON array string of uploaded ids, or null for a text-only comment. videoIds
        // is passed as null by every caller in this class.
        iDialog.showNewDialog(this);
        CommitCompetitionCommentRequest request = new CommitCompetitionCommentRequest();
        request.setRequestParams(RequestParamUtil
                .commitCompetitionCommentsRequest(uid, competitionId, Content,
                        picIds, videoIds));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

            @Override
            public void onOkSuccess(Header[] headers,
                                    JSONObject conJsonObject) {
                iDialog.cancelNewDialog();
                if (commentListAdapter != null) {
                    // The chosen photo paths are read before clearData empties the picker.
                    // Otherwise the locally added comment would show no images.
                    List<String> photoList = null;
                    if (competitionChoosePicPopAdapter != null) {
                        photoList = competitionChoosePicPopAdapter.getAllPaths();
                    }
                    // The new comment is added to the list from local data, without reloading, and
                    // this runs before ret is checked.
                    commentListAdapter.addOneComment(commentContent, photoList);
                }
                if (competitionChoosePicPopAdapter != null) {
                    competitionChoosePicPopAdapter.clearData();
                }
                pic_hlv.setVisibility(View.GONE);
                // This reset also clears the ids that commitPic gathered, so the next comment
                // starts with none.
                uploadedIds.clear();
                if (conJsonObject.optInt("ret") == 1) {
                    Toast.makeText(getApplicationContext(), "评论成功",
                            Toast.LENGTH_SHORT).show();
                    // The input text is cleared only when ret is 1, so after a failure the user
                    // can send the same text again.
                    box.setEditTextContent("");

                } else {
                    Toast.makeText(getApplicationContext(), "评论失败",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {
                iDialog.cancelNewDialog();
            }
        });
        request.startRequest();
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked. Instead, the saved URI is checked on disk, and only a
            // checkFile result of 1 adds the photo.
            case Configs.CAMERA_REQUEST_CODE:
                String pictureUrl = sharedPreferenceUtil.getPicUrl();
                if (!TextUtils.isEmpty(pictureUrl)) {
                    String path;
                    if (pictureUrl.toString().indexOf("file:") > -1) {
                        path = pictureUrl.toString().substring(7,
                                pictureUrl.toString().length());
                    } else {
                        path = pictureUrl.toString();
                    }
                    int fileSize = FileUtils.checkFile(path);
                    if (fileSize == 1) {
                        FileUtils.refreshToAlbum(path, this);
                        // A camera photo is appended to the existing picker, or it creates the
                        // picker through setGvData when no photo has been chosen yet.
                        if (competitionChoosePicPopAdapter != null) {
                            competitionChoosePicPopAdapter.addOnePath(path);
                            competitionChoosePicPopAdapter.notifyDataSetChanged();
                        } else {
                            List<String> dataList = new ArrayList<String>();
                            dataList.add(path);
                            setGvData(dataList);
                        }
                    }
                }
                break;
            // Photo wall result. The paths come in the "PhotoList" extra, and a null intent (for
            // example, when the user backs out) is ignored.
            case 5001:
                if (data != null) {
                    List<String> photoList = data
                            .getStringArrayListExtra("PhotoList");
                    setGvData(photoList);
                }
                break;
        }
    }

    /**
     * pathList must not be null. An empty list changes nothing. The first call creates the picker
     * adapter and shows the strip, and later calls append to it.
     */
    public void setGvData(List<String> pathList) {
        if (pathList.size() > 0) {
            pic_hlv.setVisibility(View.VISIBLE);
            if (competitionChoosePicPopAdapter != null) {
                competitionChoosePicPopAdapter.addList(pathList);
                competitionChoosePicPopAdapter.notifyDataSetChanged();
            } else {
                competitionChoosePicPopAdapter = new CompetitionChoosePicPopAdapter(
                        this);
                competitionChoosePicPopAdapter.setData(pathList);
                pic_hlv.setAdapter(competitionChoosePicPopAdapter);
            }
        }
    }

    /**
     * Uploads pathList[index], then recurses with index+1 from the success callback, so uploads
     * run strictly in sequence. The dialog is shown only for index 0 and dismissed after the last
     * file or on any failure. A failure ends the chain, and no comment is posted. Ids left in
     * uploadedIds from an earlier chain are discarded when a new chain starts at index 0.
     */
    public void commitPic(final String content, final String uid,
                          final String competitionId, final List<String> pathList, final int index) {
        // With an empty pathList, or an index past the end, nothing is sent and no dialog is
        // shown.
        String filePath;
        if (index < pathList.size()) {
            if (index == 0) {
                uploadedIds.clear();
                iDialog.showNewDialog(this);
            }
            filePath = pathList.get(index);
            UploadCompetitionPicRequest request = new UploadCompetitionPicRequest();
            request.setRequestParams(RequestParamUtil
                    .commitCompetitionPicRequest(uid, competitionId, filePath));
            request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

                @Override
                public void onOkSuccess(Header[] headers,
                                        JSONObject conJsonObject) {
                    // An upload response without an id is skipped, so the comment can carry fewer
                    // ids than files uploaded.
                    String imageId = conJsonObject.optString("id");
                    if (!TextUtils.isEmpty(imageId)) {
                        uploadedIds.add(imageId);
                    }
                    int tempInt = index;
                    // With 3 paths, uploads run for indexes 0, 1 and 2. At index 2 this dialog
                    // closes and commitCommentData opens its own dialog to post the text with all
                    // the ids.
                    if (tempInt == pathList.size() - 1) {
                        iDialog.cancelNewDialog();
                        commitCommentData(competitionId, content,
                                getImageArray(), null);
                    } else {
                        tempInt++;
                        commitPic(content, uid, competitionId, pathList,
                                tempInt);
                    }

                }

                @Override
                public void onFailure(Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    iDialog.cancelNewDialog();
                }
            });
            request.startRequest();
        }
    }

    /**
     * 上传成功的图片的id的json串
     */
    public String getImageArray() {
        JSONArray jsonArray = null;
        int dataSize = uploadedIds.size();
        if (dataSize > 0) {
            jsonArray = new JSONArray();
            for (int i = 0; i < dataSize; i++) {
                jsonArray.put(uploadedIds.get(i));
            }
        }
        return (jsonArray != null && jsonArray.length() > 0) ? jsonArray
                .toString() : null;
    }

    /**
     * Returns false so the list still receives the touch and keeps scrolling while the input panel
     * closes.
     */
    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                box.hideLayout();
                box.hideKeyboard(CompetitionCommentActivity.this);
                return false;
            }
        };
    }

    /**
     * Adapter callback for replying to a whole comment. currentReplyId is cleared here, unlike the
     * broadcast path, so the reply is not tied to an earlier reply.
     */
    @Override
    public void onReplyClick(int position, String commentId, String userName) {
        currentReplyId = null;
        KJChatKeyboard.showKeyboard(this);
        box.hidePicBtn();
        setReplyData(commentId, userName);
    }

    /**
     * The "@" written into the hint is what switches the send callback into reply mode.
     */
    public void setReplyData(String commentId, String userName) {
        currentCommentId = commentId;
        box.setHintContent("@" + userName);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * The offset is the number of comments already shown. For example, with 10 items the next
     * request starts from 10. isLoadMore makes the response be handled as a later page.
     */
    @Override
    public void onLoadMore() {
        if (commentListAdapter != null) {
            int from = commentListAdapter.getCount();
            getCommentData(competitionId, from);
            isLoadMore = true;
        }
    }

    /**
     * The dialog is shown for the whole request and closed in both callbacks.
     */
    public void reply(String uid, String commentId, final String content,
                      String pids, String vids, String replyId) {
        iDialog.showNewDialog(this);
        CompetitionCommentReplyRequest replyRequest = new CompetitionCommentReplyRequest();
        replyRequest.setRequestParams(RequestParamUtil
                .commitCompetitionCommentsReplyRequest(uid, commentId, content,
                        pids, vids, replyId));
        replyRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

            @Override
            public void onOkSuccess(Header[] headers,
                                    JSONObject conJsonObject) {
                iDialog.cancelNewDialog();
                // Only when ret is 1 does the box return to comment mode: the hint without "@"
                // makes the next send a comment. The new reply is then added locally under
                // toUserName.
                if (conJsonObject.optInt("ret") == 1) {
                    Toast.makeText(getApplicationContext(), "评论成功",
                            Toast.LENGTH_SHORT).show();
                    box.setEditTextContent("");
                    box.setHintContent("请输入评论内容");
                    commentListAdapter.addOneReply(content, toUserName);
                    toUserName = null;
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {
                iDialog.cancelNewDialog();
                // On network failure the photo button is shown again, but the hint keeps its "@",
                // so the box stays in reply mode.
                box.showPicBtn();
            }
        });
        replyRequest.startRequest();
    }

    @Override
    protected void onDestroy() {
        // Clears and drops the shared static Configs.mphpMoments when this screen closes. The
        // receiver is unregistered before super.onDestroy.
        if (Configs.mphpMoments != null) {
            Configs.mphpMoments.clear();
            Configs.mphpMoments = null;
        }
        stopBroadcast();
        super.onDestroy();
    }

}
