// Stand-in for the UMeng social SDK's UMSocialService: platform sign-in and sharing (see UMServiceFactory for what
// the stand-in answers).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {

    SocializeConfig getConfig();

    SocializeEntity getEntity();

    void setShareContent(String content);

    void setShareMedia(UMImage media);

    /** Opens the share board; the content and picture set before go to the platform picked there. */
    void openShare(Activity activity, boolean isDirectShare);

    void openUserCenter(Context context, int... options);

    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);

    void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener);
}
