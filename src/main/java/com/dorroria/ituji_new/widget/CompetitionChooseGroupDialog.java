/*
 * Dialog with team, person and cancel rows. Any tap dismisses it. team reports
 * onGroupChecked(true) and person reports onGroupChecked(false); cancel reports nothing.
 */
package com.dorroria.ituji_new.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sysazo.qxzs.R;

/**
 * Asks whether to enroll in a team group as a team or individually, and tells the callback.
 */
public class CompetitionChooseGroupDialog extends Dialog implements View.OnClickListener {
	/**
	 * Must be set before team or person is tapped, since onClick calls it directly.
	 */
	private ChooseGroupCallback callback;

	public CompetitionChooseGroupDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.competition_choose_group_dialog_layout, null);
		view.findViewById(R.id.team_tv).setOnClickListener(this);
		view.findViewById(R.id.person_tv).setOnClickListener(this);
		view.findViewById(R.id.cancel_tv).setOnClickListener(this);
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}

	public void setCallback(ChooseGroupCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses first, so the callback runs with the dialog already closing.
		dismiss();
		switch (v.getId()) {
		case R.id.team_tv:
			callback.onGroupChecked(true);
			break;
		case R.id.person_tv:
			callback.onGroupChecked(false);
			break;
		default:
			break;
		}
	}

	public interface ChooseGroupCallback {
		void onGroupChecked(boolean isGroup);
	}
}
