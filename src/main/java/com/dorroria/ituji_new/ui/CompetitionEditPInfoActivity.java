/*
 * Shows one form for a competitor's personal details in three modes, picked by the intent's
 * skipTag: fill in (0), edit (1) or view only (2). initData reads the views that findView looks
 * up, so findView must run first. Gender and ID type are chosen in other activities and come back
 * through onActivityResult; age is chosen in a dialog. Saving runs through an optional server
 * check of the SMS code, then isEditFinished, which validates the form and copies it into info,
 * then startQuest, which submits info and returns it with its server uuid. A countdown timer locks
 * the get-code button for 60 seconds after each code is sent.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CommitCompetitorInfoRequest;
import com.sysazo.ituji_new.mhttp.CompetitionSendVerifyCodeMsg;
import com.sysazo.ituji_new.mhttp.CompetitionVerifyVerificationCodeRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选手个人资料
 * <p/>
 * 这是个多用途的资料页面<br>
 * Intent 传递过来一个skipTag 来标注一个页面的编辑模式 Tag=0 意味着填写资料 Tag=1 意味着编辑资料 Tag=2
 * 意味着查看资料，把页面改为个人资料页面<br>
 * 保存时提交资料，成功后把Info对象通过intent返回<br>
 */

public class CompetitionEditPInfoActivity extends BaseActivity implements View.OnClickListener {

    // 从上个页面传递过来的Info 对象--可能为空
    private CompetitorInfo info;

    private TextView right_text_iv, title_tv, gender_content_tv, id_type_content_tv, get_security_tv, temp_tv,
            age_content_tv;
    private EditText name_et, phone_et, address_et, id_et, emergency_name_et, auth_et,
            emergency_contact_et;

    private RelativeLayout gender_rl, id_type_rl, auth_rl, age_rl;

    private XScrollView xScrollView;
    private View line4, line6;

    private MyCountDownTimer timer;

    /**
     * Sent as the request code when opening the gender picker.
     */
    final int GENDER_REQUEST_CODE = 5001;
    /**
     * Used twice: onActivityResult expects it as the result code from the gender picker, and this
     * activity returns it as its own result code after a successful submit.
     */
    final int GENDER_REQUEST_CODE_EDIT = 5002;
    /**
     * Built once in initData and reused each time the age dialog opens.
     */
    private String[] ageString;
    // 皆日赛选手编辑页面根据传递参数判断来决定页面内容
    private int skipTag; // 1 意味着编辑资料页面 0意味着 填写资料页面 2 意味着资料查看页面

    @Override
    public void loadLayout() {
        // The outer layout holds the title bar and the XScrollView; the form fields live in a
        // second layout inflated in setXScrollView.
        setContentView(R.layout.competition_fill_p_info_layout);
    }

    @Override
    public void findView() {
        setTitleBar();
        setXScrollView();
    }

    private void setXScrollView() {
        xScrollView = (XScrollView) findViewById(R.id.xsc);
        // The content view is inflated with no parent and its fields are bound before it is handed
        // to setView, so every form view reference is set once findView returns.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.competition_fill_p_info_xscroll_content_layout, null);
        initScrollContentView(contentView);
        xScrollView.setView(contentView);
        // With pull-to-load and pull-to-refresh both off, the XScrollView works only as a scroll
        // container for the form.
        xScrollView.setPullLoadEnable(false);
        xScrollView.setPullRefreshEnable(false); // 去除XScrollView 头布局滚动
    }

    private void initScrollContentView(View view) {
        gender_content_tv = (TextView) view.findViewById(R.id.gender_content_tv);
        id_type_content_tv = (TextView) view.findViewById(R.id.id_type_content_tv);
        temp_tv = (TextView) view.findViewById(R.id.temp_tv);
        name_et = (EditText) view.findViewById(R.id.name_et);
        phone_et = (EditText) view.findViewById(R.id.phone_et);
        auth_et = (EditText) view.findViewById(R.id.auth_et);
        address_et = (EditText) view.findViewById(R.id.address_et);
        id_et = (EditText) view.findViewById(R.id.id_et);
        emergency_name_et = (EditText) view.findViewById(R.id.emergency_name_et);
        emergency_contact_et = (EditText) view.findViewById(R.id.emergency_contact_et);
        get_security_tv = (TextView) view.findViewById(R.id.get_security_tv);
        age_content_tv = (TextView) view.findViewById(R.id.age_content_tv);

        line4 = view.findViewById(R.id.line4);
        line6 = view.findViewById(R.id.line6);

        gender_rl = (RelativeLayout) view.findViewById(R.id.gender_rl);
        auth_rl = (RelativeLayout) view.findViewById(R.id.auth_rl);
        age_rl = (RelativeLayout) view.findViewById(R.id.age_rl);
        // The age row is hidden until the ID type is passport (2); setEditData and
        // onActivityResult are the places that show it.
        gender_rl.setOnClickListener(this);
        id_type_rl = (RelativeLayout) view.findViewById(R.id.id_type_rl);
        id_type_rl.setOnClickListener(this);

        age_rl.setOnClickListener(this);
        get_security_tv.setOnClickListener(this);
    }

    public void setTitleBar() {
        ImageView left_iv = (ImageView) findViewById(R.id.left_iv);

        right_text_iv = (TextView) findViewById(R.id.right_text_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        // This is the fill and edit title; initData changes it only in view mode (2).
        title_tv.setText("填写资料");
        left_iv.setOnClickListener(this);
        right_text_iv.setOnClickListener(this);
        // The save button is on by default; view mode (2) hides it, so onClick never sees a save
        // there.
        right_text_iv.setVisibility(View.VISIBLE);
        right_text_iv.setText("保存");

    }

    @Override
    public void initData() {
        ageString = getAgeString();
        // 60000 ms in total with a tick every 1000 ms gives the 60-second lockout on the get-code
        // button.
        timer = new MyCountDownTimer(60000, 1000);

        // If the extra is missing, the page opens in fill mode (0).
        skipTag = getIntent().getIntExtra("skipTag", 0);

        // 创建一个没有任何参数的新Info 对象 用于接受外界传递内容
        info = new CompetitorInfo();

        if (skipTag == 1) {
            // Replaces the blank info with the one passed in. If the intent carries none, info
            // becomes null and the form is not filled in.
            info = (CompetitorInfo) getIntent().getSerializableExtra("info");
            // 编辑资料页面 去掉验证码显示
            auth_rl.setVisibility(View.GONE);
            get_security_tv.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            if (info != null) {
                setEditData(info);
            }
        } else if (skipTag == 0) {
            // Fill mode sets defaults for gender (男) and ID type (1, shown as 身份证). isEditFinished
            // can then save a complete record even if the user never opens either picker.
            gender_content_tv.setText("男");

            info.idType = 1;
            id_type_content_tv.setText("身份证");
        } else if (skipTag == 2) {
            // View mode loads the passed-in info the same way as edit mode, then locks every
            // input.
            info = (CompetitorInfo) getIntent().getSerializableExtra("info");
            if (info != null) {
                setEditData(info);
            }
            setNoEdit(name_et);
            setNoEdit(phone_et);
            setNoEdit(address_et);
            setNoEdit(id_et);
            setNoEdit(emergency_name_et);
            setNoEdit(emergency_contact_et);

            // With the indicators removed from the picker rows and the rows disabled below, they
            // look and act as plain text.
            setTextDrawableNull(gender_content_tv);

            setTextDrawableNull(id_type_content_tv);

            setTextDrawableNull(age_content_tv);

            age_rl.setEnabled(false);
            gender_rl.setEnabled(false);
            id_type_rl.setEnabled(false);
            right_text_iv.setVisibility(View.GONE);
            temp_tv.setVisibility(View.GONE);
            auth_rl.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            get_security_tv.setVisibility(View.GONE);
            title_tv.setText("个人资料");

        }
    }

    /**
     * Clears the compound drawables on all four sides of the TextView.
     */
    public void setTextDrawableNull(TextView tv){
        tv.setCompoundDrawables(null, null, null, null);
    }

    /**
     * The text stays visible, but with focus off the field cannot get the keyboard or take input.
     */
    public void setNoEdit(EditText et) {
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
    }

    /**
     * Maps the stored codes back to display text. Gender "m" shows 男, "f" shows 女, and anything
     * else, including null or empty, falls back to 男.
     */
    public void setEditData(CompetitorInfo info) {
        String gender = info.gender;
        if (!TextUtils.isEmpty(gender) && gender.equals("m")) {
            gender_content_tv.setText("男");
        } else if (!TextUtils.isEmpty(gender) && gender.equals("f")) {
            gender_content_tv.setText("女");
        } else {
            gender_content_tv.setText("男");
        }

        phone_et.setText(info.phoneNumber);
        name_et.setText(info.name);
        address_et.setText(info.addr);

        // Only the number field that matches idType is shown, in the same id_et box. Passport (2)
        // also shows the age row with the stored age. An idType outside 1 to 3 leaves the ID field
        // and its label unchanged.
        if (info.idType == 1) {
            id_et.setText(info.idCard);
            id_type_content_tv.setText("身份证");
        } else if (info.idType == 2) {
            id_et.setText(info.passportId);
            id_type_content_tv.setText("护照");
            age_rl.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
            age_content_tv.setText(String.valueOf(info.age));
        } else if (info.idType == 3) {
            id_et.setText(info.officerId);
            id_type_content_tv.setText("军官证");
        }

        emergency_name_et.setText(info.backupName);
        emergency_contact_et.setText(info.backupPhoneNumber);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.left_iv:
                finish();
                break;
            // The visibility of the get-code button marks the mode. Only fill mode (0) leaves it
            // visible, so only new entries need a verified SMS code before saving.
            case R.id.right_text_iv:
                // 首先判断是否是填写资料页面和编辑资料页面
                // 编辑页面没有验证码显示
                if (get_security_tv.getVisibility() == View.VISIBLE) {
                    // 验证码显示 先校验手机号码和验证码

                    String phoneNumber = phone_et.getText().toString().trim();
                    String authCode = auth_et.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!StringUtil.isPhoneNumberValid(phoneNumber)) {
                        Toast.makeText(getApplicationContext(), "输入手机号码无效", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(authCode)) {
                        Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The local checks only stop empty or badly formed input. The code is checked
                    // on the server, and the form is submitted from checkAuthCode's success
                    // callback.
                    checkAuthCode(phoneNumber, authCode);

                } else {
                    // 验证码没显示 直接提交资料
                    if (isEditFinished()) {
                        // Edit mode skips code checks. isEditFinished both validates the form and
                        // writes its values into info before the submit.
                        startQuest(info);
                    }
                }
                break;
            case R.id.gender_rl:
                // Passes the current gender text so the picker can show the current choice.
                skipToGenderEdit(gender_content_tv.getText().toString());
                break;
            case R.id.get_security_tv:

                // 响应事件 检查手机是否输入--且输入是否无效
                String phoneNumber = phone_et.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtil.isPhoneNumberValid(phoneNumber)) {
                    Toast.makeText(getApplicationContext(), "输入手机号码无效", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendAuthCode(phoneNumber);
                break;
            case R.id.id_type_rl:
                skipToIdEdit();
                break;
            case R.id.age_rl:
                showAgeDialog(ageString);
                break;
        }

    }

    /**
     * Choosing an item puts its text into age_content_tv. isEditFinished later parses that text
     * back into a number.
     */
    public void showAgeDialog(final String[] AgeStrings) {
        new AlertDialog.Builder(this).setTitle("选择年龄").setItems(AgeStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                age_content_tv.setText(AgeStrings[which]);
            }
        }).show();
    }

    /**
     * Makes 48 entries from i + 18: i = 0 gives "18" and i = 47 gives "65", so the ages offered
     * run from 18 to 65.
     */
    public String[] getAgeString() {

        String[] ageString = new String[48];
        for (int i = 0; i < 48; i++) {
            ageString[i] = String.valueOf(i + 18);
        }
        return ageString;
    }

    // 请求后台向该手机号码发送验证码
    public void sendAuthCode(String phoneNumber) {
        // dialog is inherited. Each callback below closes it, so the busy indicator ends on
        // success or failure.
        dialog.showNewDialog(CompetitionEditPInfoActivity.this);

        CompetitionSendVerifyCodeMsg sendVerifyCodeMsg = new CompetitionSendVerifyCodeMsg();
        sendVerifyCodeMsg.setRequestParams(RequestParamUtil.getCompetitionAuthNumberParam(phoneNumber));
        sendVerifyCodeMsg.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                // Any server msg is shown whatever ret is, so the user sees the reason when the
                // send is refused.
                String msg = conJsonObject.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
                // Only ret == 1 locks the button and starts the countdown. On any other ret the
                // user can ask for a code again at once.
                if (conJsonObject.optInt("ret") == 1) {
                    get_security_tv.setEnabled(false);
                    get_security_tv.setBackgroundResource(R.drawable.textview_background_four_corners_for_citylist);
                    // 启动计时器 60s 后恢复获取验证码按钮
                    timer.start();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                dialog.cancelNewDialog();
                Toast.makeText(getApplicationContext(), "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
            }
        });

        sendVerifyCodeMsg.startRequest();

    }

    /**
     * Sends the phone and code to the server for checking. The form is validated and submitted
     * only after the server accepts the code.
     */
    public void checkAuthCode(String phoneNumber, String authCode) {
        dialog.showNewDialog(CompetitionEditPInfoActivity.this);

        CompetitionVerifyVerificationCodeRequest verifyVerificationCode = new CompetitionVerifyVerificationCodeRequest();
        verifyVerificationCode.setRequestParams(RequestParamUtil.getCompetitionCheckAuthNumberParam(phoneNumber,
                authCode));
        verifyVerificationCode.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                // A failed check shows the server msg if there is one. A network failure below
                // only closes the dialog, with no message.
                if (conJsonObject.optInt("ret") == 1) {
                    if (isEditFinished()) {
                        startQuest(info);
                    }
                } else {
                    String msg = conJsonObject.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                dialog.cancelNewDialog();
            }
        });

        verifyVerificationCode.startRequest();

    }

    // 性别 编辑页面
    private void skipToGenderEdit(String extra) {
        Intent intent = new Intent(this, GenderEditActivity.class);
        intent.putExtra("extra", extra);
        // The result code this activity looks for is GENDER_REQUEST_CODE_EDIT, not this request
        // code.
        startActivityForResult(intent, GENDER_REQUEST_CODE);
    }

    // 证件类型选择
    private void skipToIdEdit() {
        Intent intent = new Intent(this, ChooseCertificatesActivity.class);
        // Sends the current idType so the chooser can show it. The chooser is expected to reply
        // with result code 101.
        intent.putExtra("type", info.idType); // 传入当前选择的证件类型
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Results are sorted by resultCode, not requestCode, so each picker has to reply with
            // its agreed result code (5002 for gender, 101 for ID type). A null data intent is
            // ignored.
            switch (resultCode) {
                case GENDER_REQUEST_CODE_EDIT:
                    String extra = data.getStringExtra("extra");
                    if (!TextUtils.isEmpty(extra)) {
                        gender_content_tv.setText(extra);
                    }
                    break;
                case 101:
                    String name = data.getStringExtra("name");
                    // A result with no name changes nothing, so the label and info.idType stay as
                    // they were.
                    if (!TextUtils.isEmpty(name)) {
                        id_type_content_tv.setText(name);
                        // If the chooser omits "type", it defaults to 1 (ID card). Only passport
                        // (2) shows the age row; every other type hides it again.
                        int type = data.getIntExtra("type", 1);
                        info.idType = type;
                        if (type == 2) {// 护照
                            age_rl.setVisibility(View.VISIBLE);
                            line6.setVisibility(View.VISIBLE);
                        } else {
                            age_rl.setVisibility(View.GONE);
                            line6.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty or invalid one, showing one
     * toast. Only when all fields pass does it copy them into info, so a failed check leaves info
     * unchanged.
     */
    public boolean isEditFinished() {
        String nickName = name_et.getText().toString().trim();

        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, R.string.inputusername, Toast.LENGTH_SHORT).show();
            return false;
        }
        String gender = gender_content_tv.getText().toString().trim();
        if (TextUtils.isEmpty(gender)) {
            Toast.makeText(this, R.string.inputgender, Toast.LENGTH_SHORT).show();
            return false;
        }

        String phone = phone_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.inputphone, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!TextUtils.isEmpty(phone) && !StringUtil.isPhoneNumberValid(phone)) {
            Toast.makeText(this, R.string.inputPhoneNotLogic, Toast.LENGTH_SHORT).show();
            return false;
        }
        String address = address_et.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, R.string.inputaddress, Toast.LENGTH_SHORT).show();
            return false;
        }
        String idCard = id_et.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(this, R.string.inputIdCard, Toast.LENGTH_SHORT).show();
            return false;
        }
        String emergency_name = emergency_name_et.getText().toString().trim();
        if (TextUtils.isEmpty(emergency_name)) {// 紧急联系人判断

            Toast.makeText(this, R.string.inputIdCard, Toast.LENGTH_SHORT).show();
            return false;
        }
        String emergency_contact = emergency_contact_et.getText().toString().trim();
        if (TextUtils.isEmpty(emergency_contact)) {
            Toast.makeText(this, R.string.inputEmergencyContactPhone, Toast.LENGTH_SHORT).show();
            return false;
        }
        // An age that does not parse, such as the empty age text when the ID type is not a
        // passport, is saved as 18.
        int age = 18;
        try {
            age = Integer.parseInt(age_content_tv.getText().toString().trim());
        } catch (Exception e) {
            // 年龄未选择时使用默认值
        }

        info.phoneNumber = phone;
        info.age = age;
        info.name = nickName;
        info.addr = address;
        info.backupName = emergency_name;
        info.backupPhoneNumber = emergency_contact;

        // The one entered number goes into the field that matches idType. If idType is outside 1
        // to 3, no ID number is stored.
        if (info.idType == 1) {
            info.idCard = idCard;
        } else if (info.idType == 2) {
            info.passportId = idCard;
        } else if (info.idType == 3) {
            info.officerId = idCard;
        }

        // uid is inherited and ties the record to the current account.
        info.qxzsuid = uid;
        // Only the exact text 男 saves as "m"; any other gender text saves as "f".
        if ("男".equals(gender)) {
            info.gender = "m";
        } else {
            info.gender = "f";
        }

        return true;

    }

    public void startQuest(CompetitorInfo competitorInfo) {
        dialog.showNewDialog(CompetitionEditPInfoActivity.this);
        // Picks the ID number field that matches the type: passportId for 2, officerId for 3, and
        // idCard for 1 or any other value. The choice reads the activity's info, the same object
        // every caller here passes in.
        String idCard = competitorInfo.idCard;
        if (info.idType == 2) {
            idCard = competitorInfo.passportId;
        } else if (info.idType == 3) {
            idCard = competitorInfo.officerId;
        }
        CommitCompetitorInfoRequest request = new CommitCompetitorInfoRequest();
        request.setRequestParams(RequestParamUtil.getCommitCompetitorInfoParam(competitorInfo.phoneNumber,
                String.valueOf(competitorInfo.age), competitorInfo.name, competitorInfo.addr,
                competitorInfo.backupName, competitorInfo.backupPhoneNumber, uid, competitorInfo.idType, idCard,
                competitorInfo.gender));

        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {

                dialog.cancelNewDialog();
                // On ret == 1 the uuid from the response is set on info before info and skipTag go
                // back to the caller. A new record built here has no uuid until then.
                if (conJsonObject.optInt("ret") == 1) {
                    String uuid = conJsonObject.optString("uuid");
                    // 自己创建的Info 类是没有uuid的 我们需要先将uuid保存上去
                    info.uuid = uuid;
                    Intent intent = new Intent();
                    intent.putExtra("info", (Serializable) info);
                    intent.putExtra("skipTag", skipTag);
                    setResult(GENDER_REQUEST_CODE_EDIT, intent);
                    finish();
                } else {
                    // A refused submit shows the server msg, or the generic failure text if msg is
                    // empty. The activity stays open so the user can fix the form and try again.
                    String errorMsg = conJsonObject.optString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "提交信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

                dialog.cancelNewDialog();
                Toast.makeText(getApplicationContext(), "提交信息失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.startRequest();

    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown here keeps onTick and onFinish from updating the button after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks can reach the activity's get-code button directly.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The button is enabled again and its text reset, which undoes the lock that
            // sendAuthCode set on success.
            get_security_tv.setEnabled(true);
            get_security_tv.setText("获取验证码");
            get_security_tv.setBackgroundResource(org.kymjs.chat.R.drawable.textview_background_four_green_corners);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds the seconds down. For example, 59400 ms left shows
            // 重新发送(59s).
            get_security_tv.setText("重新发送(" + millisUntilFinished / 1000 + "s)");

        }
    }

}
