/*
 * Full-width dialog with three choices: take a photo, pick from the album, or close. The
 * constructor builds the Dialog once through init, so show and cancel reuse the same instance.
 * Each button first dismisses it and then hands off to PhotoUtil with the Context given at
 * construction.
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

import com.dorroria.ituji_new.tool.PhotoUtil;
import com.dorroria.ituji_new.tool.ScreenUtil;
import com.sysazo.qxzs.R;

public class PhotoDialog implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context mContext;
	private Dialog menuDialog;
	private ScreenUtil screenUtil;
	public PhotoDialog(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		screenUtil = new ScreenUtil(context);
		init();
	}
	
	public void init() {
		View view = inflater.inflate(
				R.layout.photo_dialog_layout, null);

		TextView btn_take_photo = (TextView) view
				.findViewById(R.id.btn_take_photo);
		TextView btn_album = (TextView) view.findViewById(R.id.btn_album);
		TextView btn_exit = (TextView) view.findViewById(R.id.btn_exit);
		btn_take_photo.setOnClickListener(this);
		btn_album.setOnClickListener(this);
		btn_exit.setOnClickListener(this);

		menuDialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		// Content is sized to the full screen width with wrapped height.
		menuDialog.setContentView(view, new ViewGroup.LayoutParams(
				screenUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = menuDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The vertical offset is set to the screen height; onWindowAttributesChanged then applies
		// the edited attributes to the dialog's window.
		wl.y = screenUtil.getScreenHeight();
		menuDialog.onWindowAttributesChanged(wl);
		menuDialog.setCanceledOnTouchOutside(true);
	}
	
	public void show() {
		menuDialog.show();
	}
	
	/**
	 * Dismisses only when currently showing, so buttons and outside callers can call it
	 * repeatedly.
	 */
	public void cancel() {
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();

		}
	}
	
	public void takePhoto() {
		PhotoUtil.takePhoto(mContext);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_take_photo:
				// Dismissing before the hand-off keeps the menu from staying on screen behind the
				// camera or album.
				cancel();
				takePhoto();
				break;
			case R.id.btn_album:
				cancel();
				PhotoUtil.getPicFromAlbum(mContext);
				break;
			case R.id.btn_exit:
				cancel();
				break;
		}
	}
}
