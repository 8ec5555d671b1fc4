/*
 * Hosts a WebView that loads the URL and title passed as the "webUrl" and "title" intent extras,
 * and lets page scripts call native code through links. setWebInfo turns on JavaScript and storage
 * and tags the user agent. setWebClient then sends any link whose scheme contains "qxzsjsbridge"
 * to handleData instead of loading it. handleData picks the action from the host: pass the uid to
 * a script callback, share, or open a native screen through navigatePage. Leaving by the back icon
 * or back key sets result 966, and onDestroy tears down the WebView.
 */
package com.dorroria.ituji_new.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.MHomeBanner;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.UmengShareUtil;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetBannerDetailRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class WebNativeActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title_tv;
	private LinearLayout parent_ll;
	public WebView webView;
	/**
	 * Used for the share action and for forwarding share login results in onActivityResult.
	 */
	private UmengShareUtil shareUtil;

	@Override
	public void loadLayout() {
		setContentView(R.layout.web_layout);	
	}

	@Override
	public void findView() {
		parent_ll=(LinearLayout) findViewById(R.id.parent_ll);
		setTitleBar();
		setWebInfo();
		shareUtil=new UmengShareUtil(this);
	}

	@Override
	public void initData() {
		String webUrl=getIntent().getStringExtra("webUrl");
		String title=getIntent().getStringExtra("title");	
		if(!TextUtils.isEmpty(title)){
			title_tv.setText(title);
		}
		// A missing title keeps the default "详情" set by setTitleBar.
		webView.loadUrl(webUrl);
	}
	
	public void setTitleBar() {
		ImageView left_iv=(ImageView) findViewById(R.id.left_iv);
		title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText("详情");
		left_iv.setOnClickListener(this);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebInfo() {
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);// 缩放至屏幕的大小
		settings.setSupportZoom(true);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
		String originUserAgent=settings.getUserAgentString();
		// Page scripts can recognise this app by the prefix "qxzs_", the app version and an
		// underscore placed before the stock agent string.
		String newUserAgent="qxzs_"+AndroidDeviceUtil.getVersionName(this)+"_"+originUserAgent;
		settings.setUserAgentString(newUserAgent);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		setWebClient();
	}
		
	public void setWebClient() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(WebNativeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading bridge links; any other link
				// returns false and loads in this WebView.
				String scheme=getScheme(url);
				if(scheme.contains("qxzsjsbridge")){
					handleData(url);	
					return true;
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
	}
	
	public String getScheme(String netUrl){
		Uri tempUri=Uri.parse(netUrl);
		String scheme=tempUri.getScheme();
		return scheme;
	}
	
	public void handleData(String netUrl){
		Uri tempUri=Uri.parse(netUrl);
		String host=tempUri.getHost();
		List<String> methods=tempUri.getQueryParameters("req_sn");
		if(methods.size()>0){
			final String method=methods.get(0);
			if(host.contains("getUid")){//获取用户id
				final String getUid="javascript:"+method+"(\""+uid+"\")";
				if(!TextUtils.isEmpty(getUid)){
					webView.post(new Runnable() {			
						@Override
						public void run() {
							if(!TextUtils.isEmpty(getUid)){
								webView.loadUrl(getUid);
							}					
						}
					});			
				}	
			}else if(host.contains("share")){//分享
				String url=tempUri.getQueryParameter("url");
				String title=tempUri.getQueryParameter("title");
				String desc=tempUri.getQueryParameter("desc");
				shareUtil.shareNewTrip(desc, title, url, null);
			}
		}	
		
		if(host.contains("navigate")){	
			String targetId=tempUri.getQueryParameter("targetId");
			String type=tempUri.getQueryParameter("type");
			tempUri.getQueryParameter("uid");
			// A missing or non-numeric type makes parseInt throw, and the exception is swallowed,
			// so nothing opens.
			try {
				int tempType=Integer.parseInt(type);		
				navigatePage(tempType, targetId, this);
			} catch (Exception e) {	
				
			}
			
		}
	}
	
	/**
	 * Types 1 to 5 and 9 open a detail screen only when id is non-empty, passing it under the
	 * extra key that screen reads. Type 6 fetches a banner by id, 7 closes this page, and 8, 10
	 * and 11 open list screens without extras. Any other value does nothing.
	 */
	public void navigatePage(int subType,String id,Context context) {
		if(subType==9){
			if(!TextUtils.isEmpty(id)){
				skipToClass(context, InsuranceDetailActivity.class,"channelOrderNo",id);
			}
		}else if(subType==2){
			if(!TextUtils.isEmpty(id)){
				skipToClass(context, MomentListActivity.class,"tripId",id);
			}
		}else if(subType==1){
			if(!TextUtils.isEmpty(id)){
				skipToClass(context, CompetitionDetailActivity.class,"competitionId",id);
			}
		}else if(subType==3){
			if(!TextUtils.isEmpty(id)){
				skipToClass(context, RiderClubDetailActivity.class,"teamId",id);
			}

		}else if(subType==4){
			if(!TextUtils.isEmpty(id)){
				skipToClass(context, NewRiderActivityDetailActivity.class,"groupId",id);
			}
		}else if(subType==5){
			if(!TextUtils.isEmpty(id)){
				skipToClass(context, ClassicRouteDetailActivity.class,"travelGuideId",id);
			}
		}else if(subType==6){//查看Banner详情
			getBannerInfo(id, context);
		}else if(subType==7){//关闭当前页面
			finish();
		}else if(subType==8){//查看所有保险产品
			skipToClass(context, InsuranceAllInfoActivity.class, null,null);
		}else if(subType==10){//保险订单列表
			skipToClass(context, InsuranceOrderListActivity.class, null,null);
		}else if(subType==11){//保险优惠券
			skipToClass(context, InsuranceCouponActivity.class, null,null);
		}
	}
	
	/**
	 * Only a reply with ret equal to 1 that parses to a banner leads anywhere; failures are
	 * ignored without a message.
	 */
	public void getBannerInfo(String bannerId,final Context context){
		GetBannerDetailRequest bannerDetailRequest=new GetBannerDetailRequest();
		bannerDetailRequest.setRequestParams(RequestParamUtil.getBannerDetailParam(bannerId));
		bannerDetailRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				if(conJsonObject.optInt("ret")==1){
					MHomeBanner banner=MHomeBanner.getBannerDetail(conJsonObject);
					if(banner!=null){
						skipToBanner(context,banner);
					}
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
		
		bannerDetailRequest.startRequest();
		
	}
	
	public void skipToBanner(Context context,MHomeBanner banner){
		Intent intent=new Intent(context,WebNativeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("webUrl", banner.detailPageUrl);
		intent.putExtra("title", banner.title);
		context.startActivity(intent);
	}
	
	@SuppressWarnings("rawtypes")
	public void skipToClass(Context context, Class clazz, String extraSignal,String extraContent) {
		Intent intent = new Intent(context, clazz);
		if(!TextUtils.isEmpty(extraSignal)){
			intent.putExtra(extraSignal, extraContent);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			return2LashPage();	
			break;
		}
	}
	
	/**
	 * The back icon and the back key both end here, so the caller gets result code 966 when the
	 * user leaves either way.
	 */
	public void return2LashPage() {
		setResult(966);
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return2LashPage();
			// The back key is consumed, so pressing it leaves the page instead of going back
			// through the WebView's history.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}
	
	@Override
    protected void onDestroy() {  
		destoryWebView();
        super.onDestroy();  
    } 
	
	public void destoryWebView(){
		try {
			if (webView != null) {
				// The WebView is taken out of its parent container before destroy is called. The
				// field is then nulled so a second call does nothing, and exceptions are only
				// printed.
				parent_ll.removeAllViews();
				webView.stopLoading();
				webView.clearAnimation();
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Passes the result to the Umeng single-sign-on handler registered for this request code,
        // if there is one, so share logins started from the page can complete.
        UMSsoHandler ssoHandler = shareUtil.getController().getConfig().getSsoHandler(requestCode);  
        if(ssoHandler != null){  
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);  
        }  
    }
	
	
}
