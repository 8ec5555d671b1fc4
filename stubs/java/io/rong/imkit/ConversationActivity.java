// Stand-in for the RongCloud IM kit's conversation screen: built in code, it shows the target's title, the
// conversation's messages and an input with a send button. Opening it marks the conversation read; tapping a
// message goes to the app's ConversationBehaviorListener as a tap on the sender's portrait.
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * The message list is read from RongIMClient only in onResume and after a send, so a message that
 * arrives while the screen is open stays unseen until the screen resumes, unlike the RongCloud
 * kit, which adds incoming messages as they come.
 */
public class ConversationActivity extends Activity {

    static final String EXTRA_TYPE = "conversationType";
    static final String EXTRA_TARGET_ID = "targetId";
    static final String EXTRA_TITLE = "title";

    private Conversation.ConversationType type;
    private String targetId;
    private LinearLayout messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = Conversation.ConversationType.valueOf(getIntent().getStringExtra(EXTRA_TYPE));
        targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        root.addView(title);
        ScrollView scroll = new ScrollView(this);
        messageList = new LinearLayout(this);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(this);
        final EditText input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                String me = RongIMClient.getInstance().getCurrentUserId();
                if (!TextUtils.isEmpty(text) && me != null) {
                    RongIMClient.getInstance().sendMessage(new Message(type, targetId, me, text));
                    input.setText("");
                    showMessages();
                }
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        showMessages();
    }

    private void showMessages() {
        messageList.removeAllViews();
        for (final Message message : RongIMClient.getInstance().getMessages(type, targetId)) {
            final RongIM rongIM = RongIM.getInstance();
            final UserInfo sender = rongIM == null ? null : rongIM.getUserInfo(message.getSenderUserId());
            TextView row = new TextView(this);
            row.setText((sender != null ? sender.getName() : message.getSenderUserId()) + ": " + message.getText());
            // Only a plain tap is wired here, so this stub never calls onMessageClick,
            // onMessageLinkClick or either long-click callback, while the RongCloud kit calls
            // them.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rongIM != null && rongIM.getConversationBehaviorListener() != null) {
                        UserInfo user = sender != null ? sender : new UserInfo(message.getSenderUserId(), null, null);
                        rongIM.getConversationBehaviorListener().onUserPortraitClick(ConversationActivity.this, type, user);
                    }
                }
            });
            messageList.addView(row);
        }
    }
}
