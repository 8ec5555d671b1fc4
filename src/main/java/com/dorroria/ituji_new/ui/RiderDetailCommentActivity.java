/*
 * Shows the comments of one group activity, picked by the groupId intent extra, and lets the user
 * post a new one. On start it attaches an empty adapter and then asks for the activity detail.
 * onFinish routes each reply by its request type: a detail reply fills the list and the count
 * label, and a comment reply sends a broadcast, resets the input row and fetches the detail again.
 * The input row swaps the message icon and count for a send button while the field has text or
 * focus. Only the latest request is kept, and it is cancelled when the activity is destroyed.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.RiderDetailCommentAdapter;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.domain.RiderComment;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderDetailCommentActivity extends BaseActivity implements
        XListView.IXListViewListener ,View.OnClickListener,View.OnFocusChangeListener,HttpCallback{
    private XListView rider_comment_xlv;
    private RiderDetailCommentAdapter adapter;
    private ImageView message_iv;
    private EditText message_et;
    private TextView send_bt;
    private TextView comment_amount_tv;
    /**
     * Holds only the most recent call, since each detail or comment request overwrites it, so
     * onDestroy can reach just that one.
     */
    private HttpRequest request;
    private IDialog iDialog;
    /**
     * Read from the intent in initData and sent with both the detail and the comment requests; a
     * missing extra leaves it null.
     */
    private String groupId;
    private SharedPreferenceUtil preferenceUtil;

    @Override
    public void loadLayout() {
        setContentView(R.layout.rider_detail_comment_layout);

    }

    @Override
    public void findView() {
        initTitlebar();
        setXListView();
        initEditView();
    }

    public void initTitlebar() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("评论列表");
        left_iv.setOnClickListener(this);
    }

    public void setXListView() {
        rider_comment_xlv = (XListView) findViewById(R.id.rider_comment_xlv);
        // Pull-to-refresh and load-more are both off, which is why onRefresh and onLoadMore stay
        // empty; the list reloads only after a comment is posted.
        rider_comment_xlv.setPullRefreshEnable(false);
        rider_comment_xlv.setPullLoadEnable(false);
        rider_comment_xlv.setXListViewListener(this);
        rider_comment_xlv.setFooterDividersEnabled(false);
        rider_comment_xlv.setHeaderDividersEnabled(false);
    }

    public void initEditView(){
        message_iv = (ImageView)findViewById(R.id.message_iv);
        message_et = (EditText)findViewById(R.id.message_et);
        message_et.setOnFocusChangeListener(this);
        send_bt = (TextView)findViewById(R.id.send_bt);
        comment_amount_tv = (TextView)findViewById(R.id.comment_amount_tv);
        send_bt.setOnClickListener(this);
        // Any text shows the send button and hides the icon and count. Clearing the field,
        // including the setText("") after a successful post, brings them back.
        message_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0){
                    message_iv.setVisibility(View.GONE);
                    comment_amount_tv.setVisibility(View.GONE);
                    send_bt.setVisibility(View.VISIBLE);
                }else{
                    message_iv.setVisibility(View.VISIBLE);
                    comment_amount_tv.setVisibility(View.VISIBLE);
                    send_bt.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        iDialog = new IDialog();
        preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
        // groupId must be read before getDataInfo runs, because it goes into the request
        // parameters.
        getDataFromIntent();
        // The adapter starts with null data so the list is attached before any reply arrives;
        // later replies use the non-init branch, which needs this adapter to exist.
        setAdapterData(true,null);
        getDataInfo(true);

    }
    /**
     * With isInit true a new adapter is created and attached to the list; with false the existing
     * adapter gets the new list and redraws, so the false branch must not run before the first
     * call.
     */
    public void setAdapterData(boolean isInit,List<RiderComment> list){
        if(isInit){
            adapter = new RiderDetailCommentAdapter(this);
            adapter.setData(list);
            rider_comment_xlv.setAdapter(adapter);
        }else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();

        }
    }
    public void getDataFromIntent(){
        groupId = getIntent().getStringExtra("groupId");
    }
    /**
     * The flag only decides whether the progress dialog shows: true on first load, false when
     * reloading after a post. The user ID is sent only when non-empty, and isIncludeTravelGuide is
     * always 0.
     */
    public void getDataInfo(boolean is){
        if(is){
            iDialog.showNewDialog(this);
        }
        Map<String,String> paramsMap = new HashMap<String,String>();

        if(!TextUtils.isEmpty(preferenceUtil.getUserID())){
            paramsMap.put("uid", preferenceUtil.getUserID());
        }
        paramsMap.put("groupId",groupId);
        paramsMap.put("isIncludeTravelGuide","0");
        request = HttpFactory.request(
                Type.GetActivityDetail, paramsMap, this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.send_bt:
                // Only a null user ID opens the login screen; any other value goes on to post the
                // comment.
                if(preferenceUtil.getUserID() ==null){
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    commentRiderActivity();
                }

                break;

            default:
                break;
        }
    }

    public void commentRiderActivity(){
        // Input is trimmed first, so a field of only spaces is rejected with a short toast
        // (duration 0) and no request is sent.
        if(TextUtils.isEmpty(message_et.getText().toString().trim())){
            Toast.makeText(getApplicationContext(), "评论不可以为空", 0).show();
        }
        else{
            iDialog.showNewDialog(this);
            Map<String,String> paramsMap = new HashMap<String,String>();
            // The same trimmed text checked above is sent, with the user ID as sender and a time
            // string from TimeUtil.
            paramsMap.put("from", preferenceUtil.getUserID());
            paramsMap.put("content", message_et.getText().toString().trim());
            paramsMap.put("groupId", groupId);
            paramsMap.put("time", TimeUtil.getTrackPointCreateTime());

            request = HttpFactory.request(
                    Type.CommentActivity, paramsMap, this);
        }
    }
    /**
     * Mirrors the text watcher: gaining focus shows the send button, and losing focus restores the
     * icon and count even if text remains. Whichever listener fires last decides how the row
     * looks.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            message_iv.setVisibility(View.GONE);
            comment_amount_tv.setVisibility(View.GONE);
            send_bt.setVisibility(View.VISIBLE);

        }else{
            message_iv.setVisibility(View.VISIBLE);
            comment_amount_tv.setVisibility(View.VISIBLE);
            send_bt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish(boolean is, String respond, String threadNam) {
        // The dialog is closed on every reply, success or failure; a failure does nothing else.
        iDialog.cancelNewDialog();
        if(is){
            // threadNam must be the exact name of a Type constant, since Type.valueOf throws
            // IllegalArgumentException otherwise.
            Type type = Type.valueOf(threadNam);
            switch (type) {

                case GetActivityDetail:
                    parseData(respond);
                    break;
                case CommentActivity:
                    // After a post the broadcast goes out first, then the input row is reset, then
                    // the detail is fetched again without a dialog so the new comment and count
                    // appear.
                    sendBroadcast(new Intent("EDIT_ACTIVITY_BROADCAST"));
                    parseCommentData(respond);
                    getDataInfo(false);

                    break;
                default :
                    break;
            }
        }
    }
    public  void parseData(String respond){
        try {

            JSONObject json = new JSONObject(respond);
            // Only ret equal to 1 updates the screen; any other value or malformed JSON leaves the
            // current list and count as they are.
            if(json.optInt("ret") == 1){
                GroupInfo groupInfo = GroupInfo.getGroupInfoFromJSONObject(json);
                setCommentCount(groupInfo);
                setCommentData(groupInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public void parseCommentData(String respond){
        try {
            iDialog.cancelNewDialog();

            JSONObject json = new JSONObject(respond);
            // The field is cleared only when ret is 1, so a rejected comment stays in the box for
            // another try.
            if(json.optInt("ret") == 1){
                Toast.makeText(getApplicationContext(), "评论成功", 0).show();
                message_et.setText("");
            }
            // The row goes back to icon and count whatever ret was.
            message_iv.setVisibility(View.VISIBLE);
            comment_amount_tv.setVisibility(View.VISIBLE);
            send_bt.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCommentData(GroupInfo info){
        if(info != null){
            List<RiderComment> comments = info.comments;
            // A null comments list keeps what the adapter already shows.
            if(comments!=null){
                setAdapterData(false, comments);
            }
        }

    }
    public void setCommentCount(GroupInfo loop){
        if(loop != null&&loop.comments!=null){
            // The label shows the size of the list in this reply, for example 7 comments give "7";
            // it is left unchanged when comments is null.
            comment_amount_tv.setText(loop.comments.size()+"");
        }
    }
    @Override
    protected void onDestroy() {
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public void cancelRequest() {
        // Only the request stored last is cancelled; an earlier call still running is not reached
        // here.
        if (request != null) {
            request.cancel();
        }
    }

}
