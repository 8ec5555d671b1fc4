/*
 * Builds a bottom-styled dialog with one button that ends a trip and one that continues it, and
 * reports only the ending choice through a callback. The constructor inflates the layout and
 * configures the Dialog at once, so show and cancel work right after construction.
 * setOverDialogCallback has to be called before the end button is tapped, because onClick calls
 * the callback with no null check.
 */
package com.dorroria.ituji_new.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorroria.ituji_new.tool.ScreenUtil;
import com.sysazo.qxzs.R;

public class TripOverDialog implements View.OnClickListener {
	private Context mContext;
	private Dialog menuDialog;
	private LayoutInflater inflater;
	private ScreenUtil screenUtil;

	public void setOverDialogCallback(TripOverDialogCallback overDialogCallback) {
		this.overDialogCallback = overDialogCallback;
	}

	private TripOverDialogCallback overDialogCallback;


	/**
	 * 结束行程回调
	 */
	public interface TripOverDialogCallback {
		void onDialogOverTrip();
	}
	public TripOverDialog(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		screenUtil = new ScreenUtil(context);
		this.init();
	}
	
	public void init() {
		View contentView = inflater.inflate(
				R.layout.trip_over_dialog_layout, null);
		
		TextView btn_album = (TextView) contentView.findViewById(R.id.btn_album);
		TextView btn_exit = (TextView) contentView.findViewById(R.id.btn_exit);
		
		btn_album.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		
		// The content spans the full screen width reported by ScreenUtil and wraps its height.
		menuDialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		menuDialog.setContentView(contentView, new ViewGroup.LayoutParams(
				 screenUtil.getScreenWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window w = menuDialog.getWindow();
		w.setWindowAnimations(R.style.main_menu_animstyle);
		// x and y are changed on the window's own attribute object, and the new values take effect
		// only through the onWindowAttributesChanged call below.
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		
		lp.y = screenUtil.getScreenHeight();
		menuDialog.onWindowAttributesChanged(lp);
		// Touching outside dismisses the dialog without calling the callback.
		menuDialog.setCanceledOnTouchOutside(true);
	}
	
	public void show() {
		menuDialog.show();
	}
	
	public void cancel() {
		// Does nothing when the dialog is not showing, so calling it twice has no further effect.
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_album://结束行程
				// Dismisses first and notifies second, so the callback runs with the dialog
				// already closed.
				cancel();
				overDialogCallback.onDialogOverTrip();
				break;
			case R.id.btn_exit://继续行程
				cancel();
				break;
		}

	}
}
