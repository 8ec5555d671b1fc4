/*
 * Wraps a Dialog anchored at the bottom of the screen. It reuses the photo dialog layout and
 * relabels that layout's first button to open the large picture. The constructor builds the dialog
 * once, and show and cancel then open and close it. A tap on the first button dismisses the dialog
 * and opens CheckLargePictureActivity with the URL given to setPicUrl. The second dismisses it and
 * launches a content picker for images, and the third only dismisses.
 */
package com.dorroria.ituji_new.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ScreenUtil;
import com.dorroria.ituji_new.ui.CheckLargePictureActivity;
import com.sysazo.qxzs.R;

/**
 * 底部弹出的查看大图/选择照片对话框
 */
public class MomentEditPhotoDialog implements android.view.View.OnClickListener{
	/**自定义dialog**/
	private Dialog menuDialog;
	private LayoutInflater inflater;
	 /**上下文**/
	private Context mContext;
	/**
	 * Stays null until setPicUrl is called; the first button passes whatever it holds as the
	 * picUrl extra.
	 */
	private String picUrl;
	private ScreenUtil screenUtil;
	
	
	public MomentEditPhotoDialog(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		screenUtil = new ScreenUtil(mContext);
		init();
	}

	public void init(){
		View view = inflater.inflate(R.layout.photo_dialog_layout,null);
		TextView btn_take_photo = (TextView) view.findViewById(R.id.btn_take_photo);
		btn_take_photo.setText("查看大图");
		TextView btn_album = (TextView) view.findViewById(R.id.btn_album);
		TextView btn_exit = (TextView) view.findViewById(R.id.btn_exit);
		
		btn_take_photo.setOnClickListener(this);
		btn_album.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		
		//定义dialog
		menuDialog = new Dialog(mContext,R.style.transparentFrameWindowStyle);
		// The content width is set to the full screen width, so the sheet spans the screen edge to
		// edge.
		menuDialog.setContentView(view,new ViewGroup.LayoutParams(screenUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = menuDialog.getWindow();
		//设置弹出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		//设置对齐方式
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height and applying it through onWindowAttributesChanged moves
		// the window down to the bottom of the screen.
		wl.y = screenUtil.getScreenHeight();
		menuDialog.onWindowAttributesChanged(wl);
		//设置点击dialog外可 取消
		menuDialog.setCanceledOnTouchOutside(true);
	}
	
	public void show(){
		menuDialog.show();
	}
	
	/**
	 * Dismisses only while the dialog is showing, so the buttons can call it even when the dialog
	 * is already closed.
	 */
	public void cancel(){
		if(menuDialog!=null && menuDialog.isShowing()){
			menuDialog.dismiss();
		}
	}

	//查看大图的图片链接
	public void setPicUrl(String temp){
		this.picUrl = temp;
	}

	/**
	 * 跳转图库
	 */
	public void getPicFromAlbum() {
		// The cast requires the constructor context to be an Activity; the result returns to that
		// Activity's onActivityResult with request code ALBUM_REQUEST_CODE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*"); 
        ((Activity)mContext).startActivityForResult(intent, Configs.ALBUM_REQUEST_CODE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**查看大图**/
		case R.id.btn_take_photo:
			// The dialog is dismissed before the next activity starts.
			cancel();
			Intent intent = new Intent(mContext, CheckLargePictureActivity.class);
			intent.putExtra("picUrl", picUrl);
			mContext.startActivity(intent);
			break;
		//在图库选择
		case R.id.btn_album:
			cancel();
			getPicFromAlbum();
			break;
		//取消
		case R.id.btn_exit:
			cancel();
			break;
		default:
			break;
		}
	}
}
