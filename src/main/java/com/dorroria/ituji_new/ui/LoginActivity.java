/*
 * Drives the sign-in screen. It either checks the typed account and password or runs a third-party
 * authorization through the Umeng social controller, and sends the result to the server through
 * HttpFactory. Both paths end in onFinish, received as the HttpCallback, which picks the parser
 * from the request Type name passed back as threadName. On a response whose ret is 1 it stores the
 * uid, sets up push and messaging, opens MainActivity and finishes. initData must have run before
 * onResume or any click, since those paths use the dialog, preferenceUtil and mController that it
 * creates.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.UserBean;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.push.PushUtil;
import com.dorroria.ituji_new.tool.MyLocationHelper;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends AppBaseCompatActivity implements HttpCallback {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Created in initUmengInfo. onActivityResult, thirdLogin and getThirdInfo all call it, so it
     * must be set before any of them runs.
     */
    private UMSocialService mController = null;

    /**
     * Holds the last request started by loginAction or login, so that onDestroy can cancel it.
     */
    private HttpRequest request;

    private IDialog dialog;
    private SharedPreferenceUtil preferenceUtil;
    /**
     * Trimmed credentials from the last attemptLogin call. They stay null until that runs, and
     * saveUserInfo skips them while either one is empty.
     */
    private String userName;
    private String password;


    @Bind(R.id.email_atv)
    AutoCompleteTextView emailAtv;
    @Bind(R.id.pwd_et)
    EditText pwdEt;
    @Bind(R.id.forget_tv)
    TextView forgetTv;
    /**
     * Set in onDestroy. Later callbacks check it before showing or cancelling the progress dialog.
     */
    private boolean isDestory = false;
    private MyLocationHelper helper;

    @Override
    public void loadLayout() {
        setContentView(R.layout.new_login_layout);
        // Binding right after setContentView fills toolbar, emailAtv, pwdEt and forgetTv, which
        // getToolbar and initView read.
        ButterKnife.bind(this);
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }


    @Override
    public int getChildTitle() {
        return R.string.login_in;
    }

    @Override
    public void initView() {
        forgetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initData() {
        // The dialog and the preference helper are created here and used by later callbacks, so
        // onResume and both login paths depend on this having run first.
        dialog = new IDialog();
        preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
        initUmengInfo();
        startLocation();
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        helper = new MyLocationHelper(this, null);
        helper.setFrom(2);
        helper.getLocation();
    }

    /**
     * 初始化友盟信息
     */
    private void initUmengInfo() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        mController.openUserCenter(this, 17);
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");

        qqSsoHandler.addToSocialSDK();

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so a user name saved in preferences fills the account field every
        // time the screen returns.
        setRememberInfo();
    }

    /**
     * 填入记住的用户名
     */
    private void setRememberInfo() {
        preferenceUtil.getUserPwd();
        String userName = preferenceUtil.getUserName();
        // An empty stored name leaves whatever the field already holds.
        if (!TextUtils.isEmpty(userName)) {
            emailAtv.setText(userName);
        }
    }


    /**
     * One handler serves all six clickable views and dispatches by view id. The three social rows
     * log an analytics event and then call thirdLogin with their SHARE_MEDIA constant.
     */
    @OnClick({R.id.regist_tv,R.id.login_bt,R.id.forget_tv,R.id.qq_rl,R.id.weixn_rl,R.id.weibo_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regist_tv://注册
                startActivity(new Intent(this, RegisterGetSecurityCodeActivity.class));
                break;
            case R.id.qq_rl:
                MobclickAgent.onEvent(this, "qqLogin");
                thirdLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.weixn_rl:
                MobclickAgent.onEvent(this, "weixinLogin");
                thirdLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.weibo_rl:
                MobclickAgent.onEvent(this, "sinaLogin");
                thirdLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.login_bt:
                attemptLogin();
                break;
            case R.id.forget_tv:
                MobclickAgent.onEvent(this, "forgetPwd");
                Intent intent = new Intent(this, RegisterGetSecurityCodeActivity.class);
                // Register and forget-password open the same activity. Only this path adds the
                // from extra, so that screen can tell the two entries apart.
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            default:
                break;

        }
    }


    private void attemptLogin() {
        // Old errors are cleared first, so only the field that fails this pass shows one.
        emailAtv.setError(null);
        pwdEt.setError(null);
        // Both values are trimmed, so surrounding spaces do not count toward the length rule. For
        // example, " abc12 " becomes abc12, which is five characters and is rejected.
        userName = emailAtv.getText().toString().trim();
        password = pwdEt.getText().toString().trim();

        // The checks run in order and stop at the first failure, so an empty account hides any
        // password error until the account is filled in.
        boolean cancel = false;
        View focusView = null;

        // Check that account and password are filled in, password at least 6 chars.
        if (TextUtils.isEmpty(userName)) {
            emailAtv.setError(getString(R.string.inpur_email_or_phone));
            focusView = emailAtv;
            cancel = true;
        }else if (TextUtils.isEmpty(password)) {
            pwdEt.setError(getString(R.string.inputpwd));
            focusView = pwdEt;
            cancel = true;
        }else if (!TextUtils.isEmpty(password) && password.length() < 6) {
            pwdEt.setError(getString(R.string.inputpwd));
            focusView = pwdEt;
            cancel = true;
        }

        // Nothing is sent when a check failed, and focus moves to the field that carries the
        // error.
        if (cancel) {
            focusView.requestFocus();
        } else {
            loginAction();
        }
    }


    /**
     * 登陆
     */
    private void loginAction() {
        // The dialog stays up until onFinish cancels it.
        dialog.showNewDialog(this);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("loginAccount", userName);
        paramsMap.put("password", password);
        // onFinish turns threadName back into a Type, so this reply is parsed as LOGIN.
        request = HttpFactory.request(Type.LOGIN, paramsMap, this);
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        // After onDestroy the dialog is left alone, but the response is still handled below.
        if (!isDestory) {
            dialog.cancelNewDialog();
        }
        if (success) {
            // valueOf throws for a name that matches no Type constant. Types other than LOGIN and
            // SNSLOGIN fall through and are ignored.
            Type type = Type.valueOf(threadName);
            switch (type) {
                case LOGIN:
                    /*正常登陆*/
                    parseLoginData(respond, false);
                    break;
                case SNSLOGIN:
                    /*第三方登陆*/
                    parseLoginData(respond, true);
                    break;
            }
        } else {
            // A failed request shows the same network error whichever login path started it.
            Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析登录数据
     *
     * @param respond
     */
    private void parseLoginData(String respond, boolean isThirdLogin) {
        try {
            JSONObject object = new JSONObject(respond);
            // A ret of 1 marks success. A missing ret reads as 0 and is treated as a failure.
            int ret = object.optInt("ret");
            if (ret == 1) {
                JSONObject userObj = object.optJSONObject("user");
                String uid = userObj.getString("uid");
                // The uid is saved first. Then push registration, push resume and messaging setup
                // run before MainActivity opens and this screen finishes, so going back does not
                // return to the login screen.
                saveUserInfo(uid);
                PushUtil.sendMessageToServer(getApplicationContext(), preferenceUtil);
                JPushInterface.resumePush(getApplicationContext());
                MApplication.getInstance().initRongYunInfo();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else {
                // Third-party failures show a fixed message. Password failures prefer the server's
                // msg text and fall back to that same fixed message when msg is empty.
                if (isThirdLogin) {
                    Toast.makeText(getApplicationContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                } else {
                    String message = object.optString("msg");
                    if(!TextUtils.isEmpty(message)){
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 保存用户数据
     */
    private void saveUserInfo(String uid) {
        // The uid is always stored; the name and password are stored only when both are non-empty.
        preferenceUtil.saveUserID(uid);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            preferenceUtil.saveUserNameAndPwd(userName, password);
        }
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     *
     * @param mediaType
     */
    private void thirdLogin(final SHARE_MEDIA mediaType) {
        // Authorization runs first and only onComplete continues the flow. onStart, onError and
        // onCancel do nothing, so an error or a cancel leaves the screen unchanged.
        mController.doOauthVerify(LoginActivity.this, mediaType, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A non-empty uid in the bundle counts as granted. The openid read next is passed
                // on because the QQ branch of getThirdInfo uses it as the user id.
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    Toast.makeText(LoginActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();
                    String openid = value.getString("openid");
                    getThirdInfo(platform, openid);
                } else {
                    Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }


    /**
     * 获取第三方授权用户信息
     *
     * @param mediaType
     */
    private void getThirdInfo(final SHARE_MEDIA mediaType, final String openId) {
        // The dialog opened here is closed either by onFinish after the server call or by one of
        // the failure branches below.
        if (!isDestory) {
            dialog.showNewDialog(this);
        }
        mController.getPlatformInfo(LoginActivity.this, mediaType, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Only status 200 with a non-null map goes on. Anything else closes the dialog and
                // shows an error.
                if (status == 200 && info != null) {
                    UserBean userInfo = new UserBean();
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    if (keys != null && keys.size() > 0) {
                        for (String key : keys) {
                            // Each key is visited. Four generic keys fill nickname, user_id,
                            // headicon and unionid, and the platform branches below may overwrite
                            // them.
                            sb.append(key + "=" + info.get(key).toString() + "\r\n");
                            if (key.equals("screen_name")) {
                                userInfo.nickname = info.get(key).toString();
                            }
                            if (key.equals("uid")) {
                                userInfo.user_id = info.get(key).toString();
                            }
                            if (key.equals("profile_image_url")) {
                                userInfo.headicon = info.get(key).toString();
                            }
                            if (key.equals("unionid")) {
                                userInfo.unionid = info.get(key).toString();
                            }
                        }

                        // userType codes per platform are SINA 0, QQ 1 and WEIXIN 3. login turns
                        // the code into the from parameter.
                        if (mediaType == SHARE_MEDIA.SINA) {
                            userInfo.userType = 0;
                        } else if (mediaType == SHARE_MEDIA.QQ) {
                            userInfo.userType = 1;
                            // For QQ, the id from the authorization bundle replaces any uid found
                            // in the info map.
                            userInfo.user_id = openId;
                        } else if (mediaType == SHARE_MEDIA.WEIXIN) {
                            userInfo.userType = 3;

                            // For WEIXIN, the keys headimgurl, nickname, openid and unionid, when
                            // present, override the generic values, so openid becomes the user id.
                            if (info.containsKey("headimgurl")) {
                                userInfo.headicon = info.get("headimgurl").toString();
                            }
                            if (info.containsKey("nickname")) {
                                userInfo.nickname = info.get("nickname").toString();
                            }
                            if (info.containsKey("openid")) {
                                userInfo.user_id = info.get("openid").toString();
                            }
                            if (info.containsKey("unionid")) {
                                userInfo.unionid = info.get("unionid").toString();
                            }
                        }
                        /*登陆*/
                        login(userInfo);
                    } else if (!isDestory) {
                        // An empty info map ends the flow here with no server call and no message.
                        dialog.cancelNewDialog();
                    }

                } else {
                    if (!isDestory) {
                        dialog.cancelNewDialog();
                    }
                    Toast.makeText(getApplicationContext(), "登录发生错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 第三方登陆
     *
     * @param user
     */
    private void login(UserBean user) {
        // Null fields are left out of the request. A user id is required; without one the dialog
        // is closed and nothing is sent.
        try {
            String name = user.nickname;
            Map<String, String> paramsMap = new HashMap<>();
            // For example, a WEIXIN user sends from=3 and adds unionId only when it is non-empty.
            // SINA and QQ send from=0 or from=1 without unionId.
            if (user.userType == 0) {
                paramsMap.put("from", "0");
            } else if (user.userType == 1) {
                paramsMap.put("from", "1");
            } else if (user.userType == 3) {
                paramsMap.put("from", "3");
                if (!TextUtils.isEmpty(user.unionid)) {
                    paramsMap.put("unionId", user.unionid);
                }
            }
            if (user.user_id != null) {
                paramsMap.put("openUid", user.user_id);
            }
            if (name != null) {
                paramsMap.put("userName", name);
            }
            if (user.headicon != null) {
                paramsMap.put("HeadUrl", user.headicon);
            }
            if (user.location != null) {
                paramsMap.put("location", user.location);
            }
            if (user.user_id != null) {
                // This reply comes back to onFinish as SNSLOGIN, which parses it with isThirdLogin
                // set to true.
                request = HttpFactory.request(Type.SNSLOGIN, paramsMap, this);
            } else if (!isDestory) {
                dialog.cancelNewDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set here so that callbacks still arriving afterwards skip the dialog.
        isDestory = true;
        // request is null when no login request has been sent.
        if (request != null) {
            request.cancel();
        }
        destoryLocationClient();
    }

    /**
     * 销毁百度定位
     */
    public void destoryLocationClient(){
        // helper is null until startLocation runs, so this check covers a screen destroyed before
        // initData.
        if(helper!=null){
            helper.unRegistBd();
        }
    }
}
