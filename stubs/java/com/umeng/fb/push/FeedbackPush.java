// Stand-in for the UMeng feedback SDK's FeedbackPush: there is no feedback service to send replies, so no pushed
// message is a feedback reply.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

    private static FeedbackPush instance;

    private boolean enabled;

    public static synchronized FeedbackPush getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackPush();
        }
        return instance;
    }

    public void init(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean dealFBMessage(FBMessage message) {
        return false;
    }
}
