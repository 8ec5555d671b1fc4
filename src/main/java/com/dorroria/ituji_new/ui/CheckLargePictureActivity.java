/*
 * Shows one picture, named by the "picUrl" intent extra, in a zoomable PhotoView and lets the user
 * share it through UmengShareUtil. Local paths are turned into file URIs before loading through
 * ImageCacheUtil. onActivityResult forwards single-sign-on login results to the Umeng handler
 * registered for that request code.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.UmengShareUtil;
import com.sysazo.qxzs.R;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class CheckLargePictureActivity extends BaseActivity  implements View.OnClickListener{
	
	private PhotoView large_pic_iv;
	private String picUrl;
	private UmengShareUtil shareUtil;

	@Override
	public void loadLayout() {
		setContentView(R.layout.check_large_pic_layout);
	}
	
	public void setTitleBar(){
		ImageView left_iv=(ImageView) findViewById(R.id.left_iv);
		TextView title_tv=(TextView) findViewById(R.id.title_tv);
		ImageView right_iv=(ImageView) findViewById(R.id.right_iv);
		title_tv.setText("查看大图");
		right_iv.setImageResource(R.drawable.rider_detail_share);
		left_iv.setOnClickListener(this);
		right_iv.setOnClickListener(this);
	}

	@Override
	public void findView() {
		large_pic_iv=(PhotoView) findViewById(R.id.large_pic_iv);
		setTitleBar();
	}

	@Override
	public void initData() {
		shareUtil=new UmengShareUtil(CheckLargePictureActivity.this);
		picUrl=getIntent().getStringExtra("picUrl");
		// An empty or missing extra leaves the view blank, and the share button then passes that
		// empty value on.
		if(!TextUtils.isEmpty(picUrl)) {
			if(!picUrl.startsWith("http")){
				File file = new File(picUrl);
				Uri uri = Uri.fromFile(file);
				picUrl = uri.toString();
			}
			ImageCacheUtil.getInstance().displayImage(picUrl, large_pic_iv);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**SSO授权回调 */
		UMSsoHandler ssoHandler = shareUtil.getController().getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_iv:
			// picUrl is the converted value, so a local image is shared by its file URI.
			shareUtil.SSOSharePic(picUrl);
			break;
		}
	}
}
