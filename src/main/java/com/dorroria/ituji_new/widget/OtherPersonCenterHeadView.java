/*
 * Shows another user's profile header (avatar, background, name, gender icon, location, follow and
 * fan counts) and lets the viewer follow or unfollow, open a private chat, view the full avatar,
 * or open the follow and fan lists. setHeaderData stores the PhpUserInfo that the click handlers
 * read. Until it is called with non-null data, the avatar, follow and list clicks do nothing. A
 * follow click sends a focusAction request through HttpFactory with this view as the callback.
 * onFinish hands the response to parseFocusData, which flips the stored relationship, adjusts the
 * fan count and redraws the button.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.chat.ChatHelper;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.MyPermissionUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.CheckLargePictureActivity;
import com.dorroria.ituji_new.ui.FansActivity;
import com.dorroria.ituji_new.ui.FollowActivity;
import com.dorroria.ituji_new.ui.LoginActivity;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OtherPersonCenterHeadView extends RelativeLayout implements View.OnClickListener, HttpCallback {
    private ImageView head_bg;
    private TextView usename;
    private CircleImageView useimg;
    private TextView address_tv;
    private TextView focus_count_tv, fan_count_tv;
    private TextView focus_tv, chat_tv;
    private RelativeLayout chat_rl;
    /**
     * Profile last passed to setHeaderData; the click handlers and parseFocusData read it, and
     * parseFocusData mutates its relationShip and fanNum.
     */
    private PhpUserInfo info;
    /**
     * Most recent follow request, kept only so cancelHeadRequest can cancel it.
     */
    private HttpRequest request;
    private SharedPreferenceUtil pre;
    /**
     * When true, setHeaderData hides the chat row.
     */
    private boolean isOwn = false;


    public OtherPersonCenterHeadView(Context context) {
        super(context);
        initView();
    }

    public OtherPersonCenterHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public OtherPersonCenterHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Only setHeaderData reads this flag, so it must be set before that call to take effect;
     * nothing here makes the chat row visible again.
     */
    public void setIsOwn(boolean flag) {
        isOwn = flag;
    }

    private void initView() {
        final View contentview = LayoutInflater.from(getContext()).inflate(R.layout.other_person_center_headview, null);
        // The layout is inflated with a null parent, which drops its root params, so MATCH_PARENT
        // width (-1) and WRAP_CONTENT height (-2) are supplied here when adding it.
        LayoutParams params = new LayoutParams(-1, -2);
        super.addView(contentview, params);
        findView(contentview);
    }

    @SuppressWarnings("deprecation")
    public void findView(View view) {

        // Source of the signed-in user's id, used by the chat and follow clicks and by
        // focusAction.
        pre = new SharedPreferenceUtil(getContext());
        useimg = (CircleImageView) view.findViewById(R.id.useimg);
        chat_rl = (RelativeLayout) view.findViewById(R.id.chat_rl);
        focus_count_tv = (TextView) view.findViewById(R.id.focus_count_tv);
        fan_count_tv = (TextView) view.findViewById(R.id.fan_count_tv);
        focus_tv = (TextView) view.findViewById(R.id.focus_tv);
        chat_tv = (TextView) view.findViewById(R.id.chat_tv);
        head_bg = (ImageView) view.findViewById(R.id.head_bg);
        usename = (TextView) view.findViewById(R.id.usename);
        address_tv = (TextView) view.findViewById(R.id.address_tv);
        focus_tv.setOnClickListener(this);
        chat_tv.setOnClickListener(this);
        useimg.setOnClickListener(this);
        // The whole focus and fan rows are clickable; their ids are matched in onClick.
        view.findViewById(R.id.focus_rl).setOnClickListener(this);
        view.findViewById(R.id.fan_rl).setOnClickListener(this);
    }

    public void setHeaderData(PhpUserInfo pinfo) {
        // The chat row is hidden even when pinfo is null.
        if (isOwn) {
            chat_rl.setVisibility(View.GONE);
        }
        if (pinfo != null) {
            info = pinfo;
            ImageCacheUtil.getInstance().displayHeaderImage1(pinfo.headIconUrl, useimg);
            ImageCacheUtil.getInstance().displayImage(pinfo.backgroundImage, head_bg);
            usename.setText(pinfo.username);
            setGender(pinfo);
            setFocusInfo(pinfo);
        }
    }

    public void setFocusInfo(PhpUserInfo pinfo) {
        // Relationship 0 or 1 counts as not yet followed and shows the follow icon and label; any
        // other value shows the followed label with no icon. After a successful follow,
        // parseFocusData sets 3, so this takes the else branch.
        if (pinfo.relationShip == 0 || pinfo.relationShip == 1) {
            setLeftDrawable(R.drawable.p_center_focus_icon, focus_tv);
            focus_tv.setText("关注");

        } else {
            // -1 clears every compound drawable on the button.
            setLeftDrawable(-1, focus_tv);
            focus_tv.setText("已关注");
        }
    }

    public void setGender(PhpUserInfo pinfo) {
        // A gender icon is set only for the two exact strings; any other value leaves the name's
        // drawables unchanged.
        if (!TextUtils.isEmpty(pinfo.gender)) {
            if (TextUtils.equals("男", pinfo.gender)) {
                setRightDrawable(R.drawable.male_icon, usename);
            } else if (TextUtils.equals("女", pinfo.gender)) {
                setRightDrawable(R.drawable.female_icon, usename);
            }
        }
        if (!TextUtils.isEmpty(pinfo.location)) {
            address_tv.setText(pinfo.location);
        } else {
            // Default location text when the profile has none.
            address_tv.setText("中国");
        }
        focus_count_tv.setText(String.valueOf(pinfo.focusNum));
        fan_count_tv.setText(String.valueOf(pinfo.fanNum));
    }

    /**
     * Passing -1 removes all compound drawables, left ones included; any other value must be a
     * drawable resource id.
     */
    public void setRightDrawable(int id, TextView tv) {
        if (id == -1) {
            tv.setCompoundDrawables(null, null, null, null);
        } else {
            Resources res = MApplication.getInstance().getResources();
            Drawable img_off = res.getDrawable(id);
            // setCompoundDrawables draws with the drawable's own bounds, which start empty, so
            // they are set to its minimum size; without this the icon would not show.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                    img_off.getMinimumHeight());
            tv.setCompoundDrawables(null, null, img_off, null);
        }
    }

    /**
     * Same as setRightDrawable but places the icon on the left; -1 also clears every side.
     */
    public void setLeftDrawable(int id, TextView tv) {
        if (id == -1) {
            tv.setCompoundDrawables(null, null, null, null);
        } else {
            Resources res = MApplication.getInstance().getResources();
            Drawable img_off = res.getDrawable(id);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                    img_off.getMinimumHeight());
            tv.setCompoundDrawables(img_off, null, null, null);
        }
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        if (success) {
            // threadName must be the name of a Type constant, because valueOf throws otherwise.
            // Failed requests are dropped with no feedback, and only focusAction responses are
            // handled.
            Type type = Type.valueOf(threadName);
            switch (type) {
                case focusAction:
                    parseFocusData(respond);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_tv:
                // Logs an analytics event under this key before any checks run.
                MobclickAgent.onEvent(getContext(), "qqLogin");
                // The permission check comes first. A user with no stored id is then sent to
                // login, and only a signed-in user with loaded profile data reaches the chat.
                if (MyPermissionUtil.isPhoneStateOpen(getContext())) {
                    if (TextUtils.isEmpty(pre.getUserID())) {
                        getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                    } else {
                        if (info != null) {
                            // With a RongIM instance, a private chat opens using the profile uid
                            // as the target id and the username as the title; otherwise
                            // ChatHelper.sendMessageToServer is called instead.
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().startPrivateChat(getContext(), info.uid + "", info.username);
                            } else {
                                ChatHelper.sendMessageToServer(getContext(), pre);
                            }
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "请到权限管理中心，打开读取联系人权限", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.useimg:
                // The full-size viewer opens only when an original avatar URL is present.
                if (info != null && !TextUtils.isEmpty(info.headIconOriginUrl)) {
                    Intent intent = new Intent(getContext(), CheckLargePictureActivity.class);
                    intent.putExtra("picUrl", info.headIconOriginUrl);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.focus_tv:
                String selfUid = pre.getUserID();
                if (info != null) {
                    // Compares the stored own id with the profile uid to block following oneself.
                    if (TextUtils.equals(selfUid, info.uid)) {
                        Toast.makeText(getContext().getApplicationContext(), "不可以关注自己", 0).show();
                    } else {
                        // At or below 1 sends type 1 (follow); above 1 sends type 2 (unfollow),
                        // matching the label that setFocusInfo shows.
                        if (info.relationShip <= 1) {
                            focusAction(1);
                        } else {
                            focusAction(2);
                        }
                    }
                }
                break;
            case R.id.focus_rl:
                if (info != null && !TextUtils.isEmpty(info.uid)) {
                    Intent intent_focus = new Intent(getContext(), FollowActivity.class);
                    intent_focus.putExtra("userId", info.uid);
                    getContext().startActivity(intent_focus);
                }
                break;
            case R.id.fan_rl:
                if (info != null && !TextUtils.isEmpty(info.uid)) {
                    Intent intent_fans = new Intent(getContext(), FansActivity.class);
                    intent_fans.putExtra("userId", info.uid);
                    getContext().startActivity(intent_fans);
                }
                break;
        }
    }

    /**
     * Cancels only the most recent request, since each focusAction call overwrites the field.
     */
    public void cancelHeadRequest() {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Reads info.uid, so setHeaderData must have stored a profile first. UID is omitted when the
     * stored id is null. The response arrives later in onFinish on this view.
     */
    public void focusAction(int type) {//type 1为关注，2为取消关注
        Map<String, String> paramsMap = new HashMap<String, String>();

        if (pre.getUserID() != null) {
            paramsMap.put("UID", "" + pre.getUserID());
        }
        paramsMap.put("FollowUID", "" + info.uid);
        paramsMap.put("Type", "" + type);
        // Kept so cancelHeadRequest can stop it.
        request = HttpFactory.request(Type.focusAction, paramsMap, this);
    }

    /**
     * A ret of 1 means success and toggles state with the same threshold as the click:
     * relationShip at or below 1 becomes 3 with fanNum +1, otherwise 0 with fanNum −1. Example:
     * relationShip 1, fanNum 20 becomes 3 and 21. Any other ret shows a retry toast, and
     * unparseable JSON is caught with nothing shown.
     */
    public void parseFocusData(String respond) {
        try {
            JSONObject object = new JSONObject(respond);
            int ret = object.optInt("ret");
            if (ret == 1) {
                if (info.relationShip <= 1) {
                    info.relationShip = 3;
                    Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
                    // Broadcasts this action so any receivers registered for it can refresh after
                    // the relationship changes.
                    getContext().sendBroadcast(new Intent("update_rider_person_center"));
                    info.fanNum = info.fanNum + 1;
                    fan_count_tv.setText(String.valueOf(info.fanNum));
                    setFocusInfo(info);
                } else {
                    info.relationShip = 0;
                    Toast.makeText(getContext(), "取消关注", Toast.LENGTH_SHORT).show();
                    getContext().sendBroadcast(new Intent("update_rider_person_center"));
                    info.fanNum = info.fanNum - 1;
                    fan_count_tv.setText(String.valueOf(info.fanNum));
                    setFocusInfo(info);
                }
            } else {
                Toast.makeText(getContext(), "请再尝试一次吧～", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }
}
