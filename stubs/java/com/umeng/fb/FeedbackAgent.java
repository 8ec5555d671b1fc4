// Stand-in for the UMeng feedback SDK's FeedbackAgent: keeps the user info and the feedback written in the
// stand-in FeedbackActivity, in memory; there is no feedback server to sync with.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {

    static final List<String> FEEDBACK = new ArrayList<String>();
    private static UserInfo userInfo;

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void sync() {
    }

    public void openFeedbackPush() {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Kept locally, so it always succeeds. */
    public boolean updateUserInfo() {
        return true;
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** What was sent from the feedback screen, oldest first. */
    public static List<String> getSentFeedback() {
        synchronized (FEEDBACK) {
            return new ArrayList<String>(FEEDBACK);
        }
    }
}
