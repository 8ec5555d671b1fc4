// Stand-in for the UMeng social SDK's SinaSsoHandler: Sina Weibo single sign-on (see UMSsoHandler).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(0x5A01);
    }
}
