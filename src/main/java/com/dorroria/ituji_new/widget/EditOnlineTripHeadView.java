/*
 * Builds the header of a trip being edited: a cover picture, the author's avatar and name, a
 * creation time, an editable title and a description, all inflated from one layout and wired to
 * click and editor-action handlers in the constructors. Callers set from and tripId, then call
 * setHeadData, which fills the time, title and description and then the author and cover; from
 * decides how the cover path is loaded. Title changes, made either by pressing Done in the inline
 * field or by confirming the dialog opened from the edit icon, go to the hosting
 * EditOnlineTripActivity through editData, and tapping the description calls its skip2TripEdit.
 * Tapping the avatar opens that user's center with the uid stored by setUserInfo, and the cover
 * link starts a chooser for a result.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.MPHPMomentInfo;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.ui.ChooseCoverActivity;
import com.dorroria.ituji_new.ui.EditOnlineTripActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class EditOnlineTripHeadView extends RelativeLayout implements View.OnClickListener {
    private CircleImageView userimg;
    private ImageView pic_iv;
    private TextView name_tv;
    private EditText title_et;
    private TextView des_tv;
    private TextView change_cover_tv;
    /**
     * Author id, set by setUserInfo either from the moment's user or from preferences; it is sent
     * to the profile screen on an avatar tap and stays null if setUserInfo never assigned it.
     */
    private String uid;

    private ImageView edit_iv;
    private String originTitle;
    private boolean isSoftKeyboardOpened;
    private RelativeLayout temp_rl;
    private TextView time_tv;
    /**
     * Selects how setImage loads the cover and is forwarded to the cover chooser; set it before
     * setHeadData, because the cover is loaded there.
     */
    private int from = 0;
    /**
     * Only forwarded to the cover chooser; it is null unless setTripId was called first.
     */
    private String tripId;

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @SuppressLint("NewApi")
    public EditOnlineTripHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public EditOnlineTripHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditOnlineTripHeadView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflating with a null root drops the layout root's own params, so the full-width,
     * wrap-height params given to addView decide its size.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.edit_online_trip_headview_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        findView(view);
    }

    /**
     * Registers this view as the click listener for the description, avatar, cover link and edit
     * icon; the title field gets an editor-action listener instead.
     */
    public void findView(View view) {
        userimg = (CircleImageView) view.findViewById(R.id.userimg);
        pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        edit_iv = (ImageView) view.findViewById(R.id.edit_iv);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        title_et = (EditText) view.findViewById(R.id.title_et);
        change_cover_tv = (TextView) view.findViewById(R.id.change_cover_tv);
        temp_rl = (RelativeLayout) view.findViewById(R.id.temp_rl);
        time_tv = (TextView) view.findViewById(R.id.time_tv);
        des_tv = (TextView) view.findViewById(R.id.des_tv);
        des_tv.setOnClickListener(this);
        userimg.setOnClickListener(this);
        change_cover_tv.setOnClickListener(this);
        edit_iv.setOnClickListener(this);
        setEditTextListener();

    }

    /**
     * Sets the time, title and description, then hands the cover and author to setUserInfo; from
     * should already be set, because setImage reads it.
     */
    public void setHeadData(MPHPMomentInfo momentInfo, String title, String des, String createTime, String coverImage, boolean isShowStaticMap) {
        time_tv.setText(createTime);
        setTitleDes(title, des);
        setUserInfo(momentInfo, coverImage, isShowStaticMap);
    }

    /**
     * With a moment, shows its cover and, when userInfo exists, the uid, the avatar and the name
     * (only a non-empty name replaces the old text). Without a moment, the cover is still shown
     * and the author comes from the user id saved in preferences and the cached PhpUserInfo for
     * it; any exception from that lookup is swallowed, leaving the name and avatar unchanged.
     */
    public void setUserInfo(MPHPMomentInfo momentInfo, String coverImage, boolean isShowStaticMap) {
        if (momentInfo != null) {
            setImage(coverImage);
            if (momentInfo.userInfo != null) {
                String name = momentInfo.userInfo.userName;
                if (!TextUtils.isEmpty(name)) {
                    name_tv.setText(name);
                }
                uid = momentInfo.userInfo.uid;
                ImageCacheUtil.getInstance().displayHeaderImage1(momentInfo.userInfo.headIcon, userimg);
            }
        } else {
            setImage(coverImage);
            SharedPreferenceUtil util = new SharedPreferenceUtil(getContext());
            uid = util.getUserID();
            if (!TextUtils.isEmpty(uid)) {
                try {
                    PhpUserInfo user11 = (PhpUserInfo) UserMangerTools.getInstance().readDataByUserId(uid, UserMangerTools.DataType.DataUserInfo);
                    if (user11 != null) {
                        String icon = user11.headIconUrl;
                        ImageCacheUtil.getInstance().displayHeaderImage1(icon, userimg);
                        name_tv.setText(user11.username);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * from == 1 always loads the cover as a local file; from == 0 sends values starting with
     * "http" to the image cache and treats others as local paths, so from 0 with "/sdcard/a.jpg"
     * goes to setLocalImage; any other from value leaves the cover untouched.
     */
    public void setImage(String coverImage) {
        if (from == 1) {
            setLocalImage(coverImage);
        } else if (from == 0) {
            if (coverImage.startsWith("http")) {
                ImageCacheUtil.getInstance().displayImage(coverImage, pic_iv);
            } else {
                setLocalImage(coverImage);
            }
        }
    }

    /**
     * Turns the path into a file Uri, decodes its string back to unescaped form and loads it with
     * the decode size capped at half the screen in each dimension, e.g. a 1080×1920 screen gives
     * 540×960; any exception is swallowed and the cover stays as it was.
     */
    public void setLocalImage(String coverImage) {
        try {
            File f = new File(coverImage);
            Uri uri = Uri.fromFile(f);
            if (uri != null) {
                String u1 = Uri.decode(uri.toString());
                ImageCacheUtil.getInstance().loadImageByImageSize1(MApplication.screenWidth / 2, MApplication.screenHeight / 2, u1, pic_iv);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Null or empty values are ignored, so the existing text stays; a non-empty title also becomes
     * originTitle.
     */
    public void setTitleDes(String title, String des) {
        if (!TextUtils.isEmpty(title)) {
            title_et.setText(title);
            originTitle = title;
        }
        if (!TextUtils.isEmpty(des)) {
            des_tv.setText(des);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The casts in this method require the host context to be EditOnlineTripActivity (or
            // an Activity for the cover case); any other host throws ClassCastException on the
            // tap.
            case R.id.des_tv:
                ((EditOnlineTripActivity) getContext()).skip2TripEdit();
                break;
            // uid may still be null if no author was resolved; the extra is sent anyway.
            case R.id.userimg:
                //去那个人的中心
                MobclickAgent.onEvent(getContext(), "hotTripDetailClickPortrait");
                Intent intent = new Intent(getContext(), NewRiderOtherPersonCenterActivity.class);
                intent.putExtra("uid", uid);
                getContext().startActivity(intent);
                break;
            // The dialog is prefilled with the field's current text, including edits not yet
            // submitted with Done.
            case R.id.edit_iv:
                showTitleDialog(title_et.getText().toString());
                break;
            case R.id.change_cover_tv:
                // Started from the host Activity, so the result arrives in that activity's
                // onActivityResult under request code 5001, not in this view.
                Intent in = new Intent(getContext(), ChooseCoverActivity.class);
                in.putExtra("tripId", tripId);
                in.putExtra("from", from);
                ((Activity) getContext()).startActivityForResult(in, 5001);
                break;
            default:
                break;
        }
    }

    /**
     * The input is reason_et from a separate dialog layout; the positive button runs editTitle and
     * the negative button only dismisses.
     */
    public void showTitleDialog(String str) {

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.cancel_activity_dialog_layout, null);
        final EditText reason_et = (EditText) layout.findViewById(R.id.reason_et);
        reason_et.setText(str);

        new AlertDialog.Builder(getContext()).setTitle("修改标题").setView(layout).setMessage("请输入新的标题").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editTitle(reason_et, dialog);
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * An empty entry only shows a toast, and the dialog still closes because AlertDialog buttons
     * dismiss on click. A non-empty entry goes to editData untrimmed, whereas the inline Done path
     * trims first.
     */
    public void editTitle(EditText reason_et, DialogInterface dialog) {
        String reason = reason_et.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(getContext(), "标题不可以为空！.", Toast.LENGTH_SHORT).show();
        } else {
            dialog.cancel();
            ((EditOnlineTripActivity) getContext()).editData(reason);
        }
    }


    /**
     * Only IME_ACTION_DONE is handled. The trimmed text must be non-empty; focus then moves to
     * temp_rl, the keyboard is hidden, the title goes to editData and the edit icon is shown.
     * Returning false lets default editor handling run as well.
     */
    public void setEditTextListener() {
        title_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String str = title_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(str)) {
                        originTitle = str;
                        // Making temp_rl focusable and requesting focus takes focus off the title
                        // field before the keyboard is hidden.
                        temp_rl.setFocusable(true);
                        temp_rl.setFocusableInTouchMode(true);
                        temp_rl.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus is read after the focus move, so the window token comes
                        // from temp_rl.
                        imm.hideSoftInputFromWindow(((EditOnlineTripActivity) getContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        ((EditOnlineTripActivity) getContext()).editData(str);
                        edit_iv.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getContext(), "标题不可以为空", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
    }

}
