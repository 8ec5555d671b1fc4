/*
 * Runs once per app process to set up shared state: it picks the API server host, then starts map,
 * push, image loading, feedback, instant-messaging and camera SDKs in a fixed order, and exposes
 * the instance through a static getter. Messaging setup hands the token fetch and chat listeners
 * to ChatHelper, and only runs when phone-state permission is granted and the current process is
 * one of two named processes. MultiDex is installed in attachBaseContext, before onCreate runs.
 * Memory-pressure callbacks send an intent so receivers registered elsewhere can react.
 */
package com.dorroria.ituji_new.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dorroria.ituji_new.chat.ChatHelper;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.push.PushUtil;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.push.FeedbackPush;

import io.rong.imkit.RongIM;

import org.lasque.tusdk.core.TuSdk;

public class MApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until then; ChatHelper's message listener
     * reads it through getInstance.
     */
    private static MApplication singleton;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public void onCreate() {
        super.onCreate();
        // Set before any SDK setup, so callbacks registered below can already reach the instance
        // through getInstance.
        singleton = this; // 单例模式
        // Runs before the other steps, so HttpFactory.ServerHost is set before later steps and
        // ChatHelper build request URLs from it.
        setOnlineParam();
        initBaiDuInfo();
        initPushInfo();// 初始化推送
        initImageloaderConfigration();// 初始化ImageLoader
        initUmengPush();
        initRongYunInfo(); // 初始化融云
        initTuSDK(); // 美颜SDK
    }

    // 读取友盟的配置属性
    public void setOnlineParam() {
        MobclickAgent.updateOnlineConfig(this);
        // The host is chosen in this order: a non-empty online parameter (which is also cached),
        // then the value cached by an earlier run, then the built-in default. For example, with no
        // online value but a cached host from an earlier start, the cached host is used.
        String param = MobclickAgent.getConfigParams(this, "ServerHost");
        if (!TextUtils.isEmpty(param)) {
            HttpFactory.ServerHost = param;
            // Caching the online value lets a later start reuse it when the online parameter comes
            // back empty.
            ACache.get(this).put("ServerHost", param);
        } else {
            HttpFactory.ServerHost = ACache.get(this).getAsString("ServerHost");
            if (TextUtils.isEmpty(HttpFactory.ServerHost)) {
                HttpFactory.ServerHost = "http://api-server.example";
            }
        }
    }

    ///初始化美颜SDK
    public void initTuSDK() {
        String appKey = "YOUR_TUSDK_APP_KEY";// 开发者需要把您创建应用的密钥填写到这里
        // 初始化
        TuSdk.init(getApplicationContext(), appKey);
        // 是否使用debug日志输出模式，建议在开发阶段启用
        TuSdk.enableDebugLog(true);
    }

    /// 初始化友盟推送
    public void initUmengPush() {
        // 必须调用此方法
        FeedbackPush.getInstance(this).init(true);
    }

    /**
     * 单例,Application实例
     */
    public static MApplication getInstance() {
        return singleton;
    }


    /**
     * 初始化百度SDK
     */
    public void initBaiDuInfo() {
        SDKInitializer.initialize(getApplicationContext());
    }


    /**
     * 初始化推送服务
     */
    public void initPushInfo() {
        JPushInterface.init(getApplicationContext());
        // Sends push-related data to the app server using the stored user preferences, right after
        // the push SDK is initialised.
        PushUtil.sendMessageToServer(getApplicationContext(), new SharedPreferenceUtil(getApplicationContext()));
    }

    /**
     * 初始化ImageLoder配置
     */
    public void initImageloaderConfigration() {
        // Images use weak references in memory, capped at 2 MB, and at most 10 MB on disk. LIFO
        // order starts the most recently queued load first, which helps scrolling lists show
        // visible rows sooner.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this/*apply context*/)
                .threadPriority(2)
                // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .denyCacheImageMultipleSizesInMemory()
                // 缓存文件名使用MD5
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                // 硬盘缓存最大10MB
                .diskCacheSize(10 * 1024 * 1024)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                // 内存缓存图片的最大宽高
                .memoryCacheExtraOptions(640, 900)
                /** LIFO : 所有的task都入栈 FIFO：先进的task先执行 */
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        L.writeDebugLogs(false);
        // Library logging is turned off before init, so configuration output is not logged either.
        L.disableLogging();
        ImageLoader.getInstance().init(config);
    }


    /**
     * 初始化融云
     */
    public void initRongYunInfo() {
        boolean isSuccess = false;
        // Without READ_PHONE_STATE, isSuccess stays false and all messaging setup is skipped for
        // this process start. No permission request is made here.
        int phoneState = ActivityCompat.checkSelfPermission(getApplicationContext(),"android.permission.READ_PHONE_STATE");
        //权限授权成功
        if (phoneState == PackageManager.PERMISSION_GRANTED) {//授权成功
            isSuccess = true;
        }

        if (isSuccess) {
            // onCreate runs in every process of the app. RongIM is initialised only in the process
            // named com.sysazo.qxzs and in io.rong.push.
            if ("com.sysazo.qxzs".equals(AndroidDeviceUtil.getCurProcessName(getApplicationContext())) ||
                    "io.rong.push".equals(AndroidDeviceUtil.getCurProcessName(getApplicationContext()))) {
                // Init must come before the connect that getTokenFromServer eventually triggers
                // and before the listeners are registered.
                RongIM.init(this);
                // 建立与服务器的连接
                getTokenFromServer();
                // Listeners and info providers are registered only in the com.sysazo.qxzs
                // process, not in io.rong.push.
                if ("com.sysazo.qxzs".equals(AndroidDeviceUtil.getCurProcessName(getApplicationContext()))) {
                    // 点击头像跳转到用户个人中心
                    ChatHelper.setOntherInfoListener();
                    //  初始化用户信息的提供者
                    ChatHelper.setUserInfo(this);
                    //  初始化群组信息的提供者
                    ChatHelper.setGroupInfo(this);
                    //  设置消息接受的监听事件
                    ChatHelper.setOnReceiveMessageListener();
                    // Makes the SDK attach the sender's user info to outgoing messages, matching
                    // the providers registered just above.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);// 消息体内携带用户信息
                }
            }
        }
    }


    /**
     * 从服务器获取token
     */
    public void getTokenFromServer() {
        ChatHelper.sendMessageToServer(getApplicationContext(), new SharedPreferenceUtil(getApplicationContext()));
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called in attachBaseContext, so classes from secondary dex files can be loaded by the
        // time onCreate runs.
        MultiDex.install(this);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Fires at every trim level, not only at severe ones, and sends the same action as
        // onLowMemory.
        sendBroadcast(new Intent("kill_thred"));
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        sendBroadcast(new Intent("kill_thred"));
    }
}
