// Stand-in for the UMeng social SDK's UMServiceFactory: one social service per descriptor. Behind it stands one
// account per platform, the one signed in to that platform's app on this device: a sign-in (doOauthVerify)
// completes with its uid/openid, asking for the platform's user info answers it (200, uid/openid and names),
// and a sign-out completes (200). A share opens the share board (a
// list of platforms); the share to the platform picked there completes and says so.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new Service(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    private static class Service implements UMSocialService {
        private final SocializeEntity entity;

        Service(String descriptor) {
            entity = new SocializeEntity(descriptor);
        }

        @Override
        public SocializeConfig getConfig() {
            return SocializeConfig.getSocializeConfig();
        }

        @Override
        public SocializeEntity getEntity() {
            return entity;
        }

        @Override
        public void setShareContent(String content) {
            entity.setShareContent(content);
        }

        @Override
        public void setShareMedia(UMImage media) {
            entity.setMedia(media);
        }

        @Override
        public void openShare(final Activity activity, boolean isDirectShare) {
            SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
            String[] names = new String[platforms.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = platforms[i].name();
            }
            new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }).show();
        }

        @Override
        public void openUserCenter(Context context, int... options) {
        }

        @Override
        public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
            // The listener is called on the calling thread before doOauthVerify returns, and never
            // with onError or onCancel; the SDK answers only after the platform's sign-in
            // finishes.
            listener.onStart(platform);
            Bundle value = new Bundle();
            value.putString("uid", account(platform));
            value.putString("openid", account(platform));
            listener.onComplete(value, platform);
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
            listener.onStart();
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("uid", account(platform));
            info.put("openid", account(platform));
            info.put("screen_name", platform + "骑友");
            info.put("nickname", platform + "骑友");
            listener.onComplete(200, info);
        }

        /** The id of this device's account on the platform. */
        private static String account(SHARE_MEDIA platform) {
            return platform.name().toLowerCase() + "-account-1";
        }

        @Override
        public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
            listener.onStart();
            listener.onComplete(200, entity);
        }
    }
}
