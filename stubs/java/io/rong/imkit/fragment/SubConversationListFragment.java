// Stand-in for the RongCloud IM kit's SubConversationListFragment, the list that the app's subconversationlist
// layout holds: built in code, it lists the private conversations the stand-in client holds, newest first, each
// with the other user's name (from the kit's user cache, which the app's user info provider fills) and its unread
// count, and is drawn again on resume and when the app refreshes a user. A tap opens the conversation. Before the
// kit is initialised it lists nothing.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubConversationListFragment extends Fragment {

    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    private final Runnable show = new Runnable() {
        @Override
        public void run() {
            showConversations();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[] { "name", "unread" }, new int[] { android.R.id.text1, android.R.id.text2 });
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.getInstance().startPrivateChat(getActivity(), rows.get(position).get("targetId"), rows.get(position).get("name"));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setOnUserInfoRefreshed(show);
            showConversations();
        }
    }

    @Override
    public void onPause() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setOnUserInfoRefreshed(null);
        }
        super.onPause();
    }

    private void showConversations() {
        rows.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE)) {
            UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
            Map<String, String> row = new HashMap<String, String>();
            row.put("targetId", conversation.getTargetId());
            row.put("name", user != null ? user.getName() : conversation.getTargetId());
            row.put("unread", conversation.getUnreadMessageCount() > 0 ? String.valueOf(conversation.getUnreadMessageCount()) : "");
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }
}
