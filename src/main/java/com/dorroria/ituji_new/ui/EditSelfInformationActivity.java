/*
 * Shows the signed-in user's profile and lets each field be changed before everything is saved in
 * one request. initData fetches the profile through HttpFactory, and onFinish parses the reply and
 * fills the views. Tapping most rows records a position in tempPosition and opens an editor for
 * result; onActivityResult uses that position to decide which view and stored value the returned
 * text goes to. Photos from the camera or album set pictureUrl. The save button sends nickname and
 * gender from the views, together with cityId, provinceId, weight, height and the photo path,
 * through EditSelfInfoRequest.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.FileUtils;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.PhotoUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.PhotoDialog;
import com.dorroria.ituji_new.widget.XScrollView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.EditSelfInfoRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类 名  :  EditSelfInformationActivity.java
 * 功 能  :  编辑个人信息
*/
public class EditSelfInformationActivity extends BaseActivity implements HttpCallback,View.OnClickListener{
	
	private XScrollView xScrollView;
	private IDialog iDialog;
	private SharedPreferenceUtil preferenceUtil;
	private CircleImageView pic_iv;
	private TextView age_tv,city_tv,gender_tv,nickname_tv,height_tv,weight_tv;
	private PhotoDialog photoDialog;
	/**
	 * Null until a photo is picked; while null, the save request sends no head icon and the result
	 * carries no picUrl.
	 */
	private Uri pictureUrl = null;
	/**记录点击项的位置*/
	private int tempPosition = -1;
	/**
	 * dialog covers the save request, while iDialog is only cancelled in onFinish after the
	 * profile fetch.
	 */
	private IDialog dialog;
	/**
	 * Both stay null unless the city editor returns them, so a save with no city change sends null
	 * for each.
	 */
	private String cityId,provinceId;
	/**
	 * These defaults match the fallbacks in setHW and are what a save sends if the profile fetch
	 * never fills them.
	 */
	private String weight = "30";
	private String height = "110";

	@Override
	public void loadLayout() {
		// requestWindowFeature has to run before setContentView, which is why the two calls come
		// in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.new_editinfo);
	}

	@Override
	public void findView() {
		setTitleBar();
		setXScrollView();
	}
	
	public void setTitleBar(){
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		View right_iv = findViewById(R.id.right_iv);
		right_iv.setVisibility(View.GONE);
		title_tv.setText(R.string.edit_self_info);
		left_iv.setOnClickListener(this);
		TextView right_tv = (TextView) findViewById(R.id.right_text_iv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(R.string.save);
		right_tv.setOnClickListener(this);
	}
	
	public void setXScrollView(){
		xScrollView = (XScrollView) findViewById(R.id.xsc);
		// The rows live in a separate layout that is inflated here and handed to XScrollView, so
		// their views are looked up on contentView; pull-to-refresh and load-more are switched
		// off.
		View contentView = LayoutInflater.from(this).inflate(R.layout.edit_self_info_sc_content_view_layout, null);
		initScrollContentView(contentView);
		setOnclickListener(contentView);
		xScrollView.setView(contentView);
		xScrollView.setPullLoadEnable(false);
		xScrollView.setPullRefreshEnable(false); 
	}
	
	public void initScrollContentView(View view){
		pic_iv = (CircleImageView) view.findViewById(R.id.pic_iv);
		nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
		gender_tv = (TextView) view.findViewById(R.id.gender_tv);
		age_tv = (TextView) view.findViewById(R.id.age_tv);
		city_tv = (TextView) view.findViewById(R.id.city_tv);
		height_tv = (TextView) view.findViewById(R.id.height_tv);
		weight_tv = (TextView) view.findViewById(R.id.weight_tv);
	}
	
	public void setOnclickListener(View view){
		view.findViewById(R.id.portrait_rl).setOnClickListener(this);
		view.findViewById(R.id.nick_rl).setOnClickListener(this);
		view.findViewById(R.id.gender_rl).setOnClickListener(this);
		view.findViewById(R.id.age_rl).setOnClickListener(this);
		view.findViewById(R.id.city_rl).setOnClickListener(this);
		view.findViewById(R.id.height_rl).setOnClickListener(this);
		view.findViewById(R.id.weight_rl).setOnClickListener(this);
		// pic_iv comes from the same layout and must already be set by initScrollContentView,
		// hence the call order in setXScrollView.
		pic_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		dialog = new IDialog();
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		photoDialog = new PhotoDialog(this);
		iDialog = new IDialog();
		getPhpUserData();
	}
	
	/**
	 * 获取php用户信息
	 */
	public void getPhpUserData(){
		Map<String,String> paramsMap = new HashMap<String, String>();
		// onFinish handles the reply, matching Type.valueOf(threadName) against getPhpUserInfo.
		paramsMap.put("uid", preferenceUtil.getUserID());
		HttpFactory.request(Type.getPhpUserInfo,paramsMap,this);
	}
	
	public void setViewData(PhpUserInfo phpUserInfo){
		if(phpUserInfo != null){
			ImageCacheUtil.getInstance().displayHeaderImage1(phpUserInfo.headIconUrl, pic_iv);
			nickname_tv.setText(phpUserInfo.username);
			gender_tv.setText(phpUserInfo.gender);
			city_tv.setText(phpUserInfo.location);
			age_tv.setText(phpUserInfo.birthday);
			setHW(phpUserInfo);
		}
	}
	
	/**
	 * Values below the bounds, or that fail to parse, fall back to 30 kg and 110 cm; e.g. height
	 * "100" shows as "110cm". Each number is parsed on its own, so one failing keeps only its own default.
	 */
	public void setHW(PhpUserInfo phpUserInfo){
		String sHeight = phpUserInfo.height;
		String sWeight = phpUserInfo.weight;
		int w=30,h=110;
		try {
			int tempH = Integer.parseInt(sHeight);
			if(tempH >= 110){
				h = tempH;
			}
		} catch (Exception e) {
		}
		try {
			int tempW = Integer.parseInt(sWeight);
			if(tempW >= 30){
				w = tempW;
			}
		} catch (Exception e) {
		}
		weight = String.valueOf(w);
		height = String.valueOf(h);
		height_tv.setText(h+"cm");
		weight_tv.setText(w+"kg");
	}
	
	/**
	 * 更新个人信息
	 *
	 */
	public void updateSelfInfo() {
		String gender = gender_tv.getText().toString().trim();
		// The two displayed gender labels become m and f; any other text, including empty, is sent
		// unchanged.
		if ("男".equals(gender)) {
			gender = "m";
		}else if("女".equals(gender)){
			gender = "f";
		}
		final String nickName = nickname_tv.getText().toString();
		String headIcon = null;
		if(pictureUrl!=null){
			if(pictureUrl.toString().indexOf("file:")>-1){
				headIcon = pictureUrl.toString().substring(7, pictureUrl.toString().length());
			}else{
				headIcon = pictureUrl.toString();
			}
		}
		dialog.showNewDialog(this);
		EditSelfInfoRequest mRequest = new EditSelfInfoRequest(this);
		RequestParams mParam = RequestParamUtil.getEditSelfRequestParams(preferenceUtil.getUserID(), 
				nickName, gender, headIcon, null, cityId, provinceId, weight , height);
		mRequest.setRequestParams(mParam);
		mRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// A reply that reaches onOkSuccess still counts as failed unless ret is 1; in that
				// case the server's msg, if any, is toasted and the screen stays open.
				if (conJsonObject.optInt("ret") == 1) {
					Toast.makeText(getApplicationContext(),
							R.string.update_user_info_success, Toast.LENGTH_SHORT).show();
					
					// On success the person-center broadcast goes out, and result 5002 returns the
					// new name plus, when a photo was picked, its uri string.
					sendBroadcast(new Intent("update_rider_person_center"));
					Intent intent = new Intent();
					if(pictureUrl!=null){
						intent.putExtra("picUrl", pictureUrl.toString());
					}
					intent.putExtra("name", nickName);
					setResult(5002, intent);
					finish();
				} else {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(),
						R.string.update_user_info_failed, Toast.LENGTH_SHORT).show();
			}
		});
		mRequest.startRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		case R.id.right_text_iv:
			updateSelfInfo();
			break;
		case R.id.gender_rl:
			// Positions are 0 nickname, 1 gender, 2 age, 3 city, 4 height and 5 weight;
			// setResultData relies on this value still holding the row last tapped.
			tempPosition = 1;
			SkipForResult(GenderEditActivity.class, gender_tv.getText().toString());
			break;
		case R.id.age_rl:
			tempPosition = 2;
			break;
		case R.id.city_rl:
			tempPosition = 3;
			SkipForResult(SelfCityEditActivity.class, city_tv.getText().toString());
			break;
		case R.id.portrait_rl:
			photoDialog.show();
			break;
		case R.id.nick_rl:
			tempPosition = 0;
			SkipForResult(NicknameEditActivity.class, nickname_tv.getText().toString()); 
			break;
		case R.id.height_rl:
			tempPosition = 4;
			// Height and weight open the same editor class and differ only by the index extra that
			// SkipForResult adds.
			SkipForResult(SelfHWEditActivity.class,String.valueOf(height));
			break;
		case R.id.weight_rl:
			tempPosition = 5;
			SkipForResult(SelfHWEditActivity.class,String.valueOf(weight));
			break;

		default:
			break;
		}
	}
	
	public void SkipForResult(Class<?> clazz,String extra){
		Intent intent = new Intent(this,clazz);
		intent.putExtra("extra", extra);
		// Only height and weight get the index extra; every row uses request code 5001, which
		// onActivityResult routes to setResultData.
		if(tempPosition == 4 || tempPosition == 5)
			intent.putExtra("index", tempPosition);
		startActivityForResult(intent, 5001);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// CAMERA_REQUEST_CODE is a camera result and ALBUM_REQUEST_CODE an album pick; both end in
		// afterPhoto, which ignores an empty path.
		case Configs.CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				String path = PhotoUtil.getPicPathFromTakePhoto(this);
				FileUtils.refreshToAlbum(path, this);
				afterPhoto(path);
			}
			break;
		case Configs.ALBUM_REQUEST_CODE:
			String albumPath = PhotoUtil.getPicPathFromAlbum(this, requestCode,
					resultCode, data);
			afterPhoto(albumPath);
			break;
		case 5001:
			setResultData(requestCode,resultCode,data);
			break;
		default:
			break;
		}
	}
	
	public void setResultData(int requestCode, int resultCode, Intent data){
		// Only result code 5002 with a non-empty extra changes anything; a cancelled editor or
		// blank text leaves the row as it was. For tempPosition 4 with extra 175, the view shows
		// 175cm and height becomes "175".
		if(data!=null){
			if(resultCode == 5002){
				String extra = data.getStringExtra("extra");
				if (!TextUtils.isEmpty(extra)) {
					if(tempPosition == 0){
						nickname_tv.setText(extra);
					}else if(tempPosition == 1){
						gender_tv.setText(extra);
					}else if(tempPosition == 2){
						age_tv.setText(extra);
					}else if(tempPosition == 3){
						city_tv.setText(extra);
						// The city editor also returns the two ids that the save request sends.
						provinceId = data.getStringExtra("provinceId");
						cityId = data.getStringExtra("cityId");
					}else if(tempPosition == 4){
						height_tv.setText(extra+"cm");
						height = extra;
					}else if(tempPosition == 5){
						weight_tv.setText(extra+"kg");
						weight = extra;
					}
				}
			}
		}
	}
	
	public void afterPhoto(String path) {
		if (!TextUtils.isEmpty(path)) {
			try {
				// updateSelfInfo later turns this uri into the head icon path; meanwhile the image
				// view shows the local file at once.
				pictureUrl = Uri.parse(path);
				ImageCacheUtil.getInstance().loadCircleLocalImage(path,pic_iv,4,4);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// Failure shows the network error toast; on success the reply is routed by threadName, and
		// any type other than getPhpUserInfo is ignored.
		iDialog.cancelNewDialog();
		if (success) {
			Type type = Type.valueOf(threadName);
			switch (type) {
			case getPhpUserInfo:
				parseUserData(respond);
				break;

			default:
				break;
			}
		}else{
			iDialog.cancelNewDialog();
			Toast.makeText(this, R.string.neterr, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void parseUserData(String respond){
		try {
			// A reply that fails to parse or lacks user throws here and is swallowed, leaving the
			// views empty.
			String userJson = new JSONObject(respond).opt("user").toString();
			PhpUserInfo phpUserInfo = PhpUserInfo.getPhpUserInfo(userJson);
			setViewData(phpUserInfo);
		} catch (Exception e) {
		}
	}
}
