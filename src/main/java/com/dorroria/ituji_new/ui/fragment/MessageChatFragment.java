package com.dorroria.ituji_new.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.qxzs.R;

/**
 * 私信 tab of the message centre: the chat SDK's list of the user's conversations, in the layout
 * of its sub-conversation-list screen (SubConversationListStaticActivity); tapping one opens that
 * chat.
 */
public class MessageChatFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_* attributes are not applied.
		return inflater.inflate(R.layout.subconversationlist, null);
	}
}
