// Stand-in for the UMeng feedback SDK's FBMessage: a pushed custom payload that may be a feedback reply.
package com.umeng.fb.push;

public class FBMessage {

    final String custom;

    public FBMessage(String custom) {
        this.custom = custom;
    }
}
