// Stand-in for the UMeng social SDK's SocializeEntity: the social entity (by descriptor) a result belongs to,
// with the content and picture its next share carries.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {

    final String descriptor;
    private String shareContent;
    private UMImage media;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public UMImage getMedia() {
        return media;
    }

    public void setMedia(UMImage media) {
        this.media = media;
    }
}
