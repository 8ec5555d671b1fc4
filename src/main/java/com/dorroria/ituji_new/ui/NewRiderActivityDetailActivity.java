/*
 * Shows one group activity, loaded by the id passed in the launching intent, and lets the user
 * like, comment on, share, edit, join, leave or cancel it. initData reads the id, registers a
 * receiver for edit and join broadcasts and requests the detail. Every network reply comes back
 * through onFinish, which routes it by request type to a parse method. A successful detail parse
 * stores both the parsed GroupInfo and the raw JSON, fills the header and list, and sets the
 * bottom button through setRightState. onDestroy cancels the last request, clears the shared
 * Configs values and unregisters the receiver.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dorroria.ituji_new.adapter.RiderActivityDetailAdapter;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.UmengShareUtil;
import com.dorroria.ituji_new.widget.RiderActivityDetailTopView;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页面
 */

public class NewRiderActivityDetailActivity extends BaseActivity implements XListView.IXListViewListener,
		HttpCallback, View.OnClickListener
{

	/**
	 * Holds the RiderActivityDetailTopView header plus the adapter rows; pull-to-refresh and
	 * load-more are switched off in setXListView.
	 */
	private XListView rider_xlv;
	private ImageView left_iv, edit_iv, share_iv;
	private TextView laud_tv, comment_tv;
	private RiderActivityDetailAdapter riderActivityDetailAdapter;
	private RiderActivityDetailTopView detailTopView;
	private SharedPreferenceUtil preferenceUtil;
	private HttpRequest request;
	/**
	 * Parsed from the last successful detail response; null until then, which is why several click
	 * branches check it first.
	 */
	private GroupInfo groupInfo;
	private String groupId = null;

	/**
	 * Set to true only in setRightState, when the user owns a group whose status is neither 2 nor
	 * 3; nothing here sets it back to false.
	 */
	private boolean isSameUser = false;

	private TextView bottom_tv;
	/**
	 * Raw JSON of the last successful detail response. It is non-null only once the detail has
	 * loaded, and it is passed both to the adapter and, through Configs, to the edit screen.
	 */
	private String groupInfo_string;
	private UmengShareUtil shareUtil;
	private RelativeLayout title_bar_rl;
	/**
	 * Prompt shown in the join dialog, used both by the bottom button and by the join broadcast.
	 */
	private final String joinGroup = "加入活动必须填入手机号，该手机号仅活动参与者可见！";
	/**
	 * Chooses the toast text in getExitActivity: true for a member leaving, false for the owner
	 * cancelling. onClick sets it just before each request.
	 */
	private boolean isExistActivity = true;

	@Override
	public void loadLayout()
	{

		setContentView(R.layout.new_rider_detail_activity_layout);

	}

	@Override
	public void findView()
	{
		left_iv = (ImageView) findViewById(R.id.left_iv);
		edit_iv = (ImageView) findViewById(R.id.edit_iv);
		laud_tv = (TextView) findViewById(R.id.laud_tv);
		comment_tv = (TextView) findViewById(R.id.comment_tv);
		share_iv = (ImageView) findViewById(R.id.share_iv);
		bottom_tv = (TextView) findViewById(R.id.bottom_tv);
		rider_xlv = (XListView) findViewById(R.id.rider_xlv);
		title_bar_rl = (RelativeLayout) findViewById(R.id.title_bar_rl);

		setXListView();
		setClickListener();
	}

	/**
	 * Changes the title bar background by list position: transparent at first visible item 1, blue
	 * at 2.
	 */
	public void setXLvScrollListener()
	{
		rider_xlv.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				// Only positions 1 and 2 change the bar, so scrolling to any other position keeps
				// whatever colour was last set.
				if(firstVisibleItem == 1)
				{
					title_bar_rl.setBackgroundResource(R.color.transparent);
				}
				else if(firstVisibleItem == 2)
				{
					title_bar_rl.setBackgroundResource(R.color.title_bar_blue);
				}
			}

		});
	}

	/**
	 * Status is checked before ownership, so an ended (2) or cancelled (3) group disables the
	 * button even for its owner. In that case isSameUser stays false, so the edit and cancel
	 * branches in onClick are closed to the owner too.
	 */
	public void setRightState(String ownerId)
	{
		if(groupInfo.groupStatus == 2)
		{
			edit_iv.setVisibility(View.GONE);
			bottom_tv.setText("活动已结束");
			setTempIvState(false, bottom_tv);
		}
		else if(groupInfo.groupStatus == 3)
		{
			edit_iv.setVisibility(View.GONE);
			bottom_tv.setText("活动已取消");
			setTempIvState(false, bottom_tv);
		}
		else if(uid.equals(ownerId))
		{
			isSameUser = true;

			bottom_tv.setText("取消活动");
			setTempIvState(true, bottom_tv);
			edit_iv.setVisibility(View.GONE);
			bottom_tv.setOnClickListener(this);
		}
		else
		{
			edit_iv.setVisibility(View.GONE);
			setTempIvState(true, bottom_tv);
			// The label follows isJoined, and onClick checks the same flag to choose between
			// joining and leaving.
			if(groupInfo.isJoined)
			{
				bottom_tv.setText("退出活动");
			}
			else
			{
				bottom_tv.setText("我要报名");
			}

		}
	}

	/**
	 * Enabled gives the blue background and registers this activity as the click listener;
	 * disabled turns the view gray and disables it.
	 */
	public void setTempIvState(boolean isEnable, TextView tv)
	{
		if(isEnable)
		{
			tv.setBackgroundResource(R.color.title_bar_blue);
			tv.setOnClickListener(this);
		}
		else
		{
			tv.setBackgroundResource(org.kymjs.chat.R.color.gray);
			tv.setEnabled(false);
		}
	}

	/**
	 * Both pull gestures are off, which is why onRefresh and onLoadMore can stay empty.
	 */
	public void setXListView()
	{
		rider_xlv.setPullRefreshEnable(false);
		rider_xlv.setPullLoadEnable(false);
		rider_xlv.setXListViewListener(this);
		rider_xlv.setFooterDividersEnabled(false);
		rider_xlv.setHeaderDividersEnabled(false);
		initHeadView();
	}

	public void initHeadView()
	{
		detailTopView = new RiderActivityDetailTopView(this);
		rider_xlv.addHeaderView(detailTopView);
	}

	public void setClickListener()
	{
		left_iv.setOnClickListener(this);
		share_iv.setOnClickListener(this);
		laud_tv.setOnClickListener(this);
		comment_tv.setOnClickListener(this);
		edit_iv.setOnClickListener(this);
		bottom_tv.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		shareUtil = new UmengShareUtil(NewRiderActivityDetailActivity.this);
		riderActivityDetailAdapter = new RiderActivityDetailAdapter(this);
		// The intent must be read before getDataInfo, because the request sends groupId. The
		// receiver is registered first so that edit and join broadcasts can act while the detail
		// is loading.
		getDataFromIntent();
		startBroadcast();
		getDataInfo();
	}

	public void getDataFromIntent()
	{
		groupId = getIntent().getStringExtra("groupId");
	}

	/**
	 * Shows the progress dialog, which onFinish closes. The uid is only added when a user id is
	 * stored, so a viewer who is not logged in still gets the detail. This runs again after a
	 * successful join, on an edit broadcast and on result code 101.
	 */
	public void getDataInfo()
	{
		dialog.showNewDialog(this);
		Map<String, String> paramsMap = new HashMap<String, String>();

		if(!TextUtils.isEmpty(preferenceUtil.getUserID()))
		{
			paramsMap.put("uid", preferenceUtil.getUserID());
		}
		paramsMap.put("groupId", groupId);
		paramsMap.put("isIncludeTravelGuide", "false");
		request = HttpFactory.request(Type.GetActivityDetail, paramsMap, this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.left_iv:
			this.finish();
			break;

		case R.id.laud_tv:
			// A like needs both the loaded detail and a logged-in user; otherwise the tap does
			// nothing.
			if(groupInfo != null && !TextUtils.isEmpty(preferenceUtil.getUserID()))
			{
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("uid", preferenceUtil.getUserID());
				paramsMap.put("groupId", groupId);
				request = HttpFactory.request(Type.likeGroup, paramsMap, this);
			}
			break;

		case R.id.comment_tv:
			// Without a stored user id, the user is sent to LoginActivity instead of the comment
			// screen.
			if(TextUtils.isEmpty(preferenceUtil.getUserID()))
			{
				startActivity(new Intent(NewRiderActivityDetailActivity.this, LoginActivity.class));
			}
			else
			{
				if(!TextUtils.isEmpty(groupId))
				{
					Intent intent = new Intent(
							NewRiderActivityDetailActivity.this, RiderDetailCommentActivity.class);
					intent.putExtra("groupId", groupId);
					startActivity(intent);
				}
			}
			break;

		case R.id.share_iv:
			if(groupInfo != null)
			{
				shareUtil.SSOShareGroupInfo(groupInfo);
			}
			break;

		case R.id.edit_iv:
			// Only the owner of a loaded group that has not ended reaches the editor. The JSON
			// goes through the static Configs.groupInfo_string, which onDestroy clears.
			if(groupInfo_string != null && isSameUser && groupInfo.groupStatus != 2)
			{
				Intent intent = new Intent(NewRiderActivityDetailActivity.this,
						NewOrganizeActivity.class);
				intent.putExtra("from", 1);
				Configs.groupInfo_string = groupInfo_string;
				startActivity(intent);
			}

			break;

		case R.id.bottom_tv:
			// Three cases, each needing a logged-in user: a non-owner who has not joined gets the
			// phone dialog, a joined non-owner leaves straight away, and the owner is asked for a
			// cancel reason.
			if(!TextUtils.isEmpty(preferenceUtil.getUserID()))
			{
				if(groupInfo_string != null && !isSameUser && groupInfo != null && !groupInfo.isJoined)
				{
					joinGroup(joinGroup);
				}
				else if(groupInfo_string != null && !isSameUser && groupInfo != null
						&& groupInfo.isJoined)
				{
					isExistActivity = true;
					// A null reason means no closeGroupReason is sent, which tells a member
					// leaving apart from an owner cancelling.
					exitGroup(null);
				}
				else if(groupInfo_string != null && isSameUser)
				{
					// the owner cancels the activity instead of leaving it
					isExistActivity = false;
					// No request is sent here; exitGroup runs only after the dialog has a
					// non-empty reason.
					exitGroupAction();
				}
			}
			else
			{
				startActivity(new Intent(NewRiderActivityDetailActivity.this, LoginActivity.class));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Umeng SSO handler for this request code, so a share that needed
		// a login can finish.
		UMSsoHandler ssoHandler = shareUtil.getController().getConfig()
				.getSsoHandler(requestCode);
		if(ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		switch(resultCode)
		{
		// A result code of 101 whose extras hold code 1 makes the page reload the detail.
		case 101:
			Bundle bundle = data.getExtras();
			if(bundle.getInt("code") == 1)
			{
				getDataInfo();

			}
			break;

		}
	}

	// 请输入您要取消活动的原因？
	public void exitGroupAction()
	{
		final View view = LayoutInflater.from(this).inflate(R.layout.cancel_activity_dialog_layout,
				null);
		final EditText reason_et = (EditText) view.findViewById(R.id.reason_et);

		new AlertDialog.Builder(this)
				.setTitle("取消活动")
				.setView(view)
				.setMessage("请输入您要取消活动的原因？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						getreasontocancel(reason_et, dialog);

					}

				}).setNegativeButton("取消", null).create().show();
	}

	public void joinGroup(String content)
	{
		final View view = LayoutInflater.from(this).inflate(R.layout.join_group_dialog_layout, null);
		final EditText phone_et = (EditText) view.findViewById(R.id.phone_et);

		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(content).setView(view)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					joinGroupRequest(phone_et, dialog);
				}

			}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Checks the raw text without trimming, and sends that text unchanged as closeGroupReason.
	 */
	public void getreasontocancel(EditText reason_et, DialogInterface dialog)
	{
		// 到这只剩取消活动的动作了
		if(TextUtils.isEmpty(reason_et.getText().toString()))
		{
			// 取消没成功则再次请求输入...
			Toast.makeText(getApplicationContext(), "请输入取消活动的原因...", Toast.LENGTH_SHORT)
					.show();
		}
		else
		{
			dialog.cancel();
			exitGroup(reason_et.getText().toString());
		}
	}

	/**
	 * Leaving and cancelling both use the ExitActivity request; the only difference is the
	 * optional reason. The group id is read from groupInfo, so the detail must already be loaded.
	 */
	public void exitGroup(String reason)
	{
		dialog.showNewDialog(this);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", preferenceUtil.getUserID());
		paramsMap.put("groupId", groupInfo.groupId);
		if(!TextUtils.isEmpty(reason))
		{
			paramsMap.put("closeGroupReason", reason);
		}
		request = HttpFactory.request(Type.ExitActivity, paramsMap, this);
	}

	/**
	 * Checks in order: empty text, then the phone format of the trimmed text. The untrimmed text
	 * is what gets sent as phoneNumber.
	 */
	public void joinGroupRequest(EditText phone_et, DialogInterface dialogInterface)
	{
		if(TextUtils.isEmpty(phone_et.getText().toString()))
		{
			Toast.makeText(getApplicationContext(), "电话号码不可以为空", Toast.LENGTH_SHORT).show();
		}
		else if(!StringUtil.isPhoneNumberValid(phone_et.getText().toString().trim()))
		{
			Toast.makeText(getApplicationContext(), "手机号码格式不正确", Toast.LENGTH_SHORT).show();
		}
		else
		{
			dialogInterface.cancel();
			dialog.showNewDialog(this);
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("uid", preferenceUtil.getUserID());
			paramsMap.put("groupId", groupId);
			paramsMap.put("phoneNumber", phone_et.getText().toString());

			request = HttpFactory.request(Type.JoinGroup, paramsMap, this);
		}
	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void onLoadMore()
	{

	}

	@Override
	public void onFinish(boolean isSuccess, String response, String threadName)
	{
		// The progress dialog closes on every callback, including failures. Failures show no
		// message.
		dialog.cancelNewDialog();
		if(isSuccess)
		{
			// threadName must be the exact name of a Type constant; Enum.valueOf throws for any
			// other name.
			Type type = Type.valueOf(threadName);
			switch(type)
			{
			case GetActivityDetail:
				parseGetDetailData(response);
				break;

			case ExitActivity:
				getExitActivity(response);
				break;

			case JoinGroup:
				parseJoinGroupData(response);
				break;

			case likeGroup:
				parseAlaudData(response);
				break;
			}
		}
	}

	/**
	 * 返回退出活动的返回内容
	 * 
	 * @param response
	 */
	public void getExitActivity(String response)
	{
		try
		{
			final JSONObject object = new JSONObject(response);

			// A ret of 1 means success, and the page then closes. An owner cancel also broadcasts
			// exist_activity so other screens can react.
			if(object.optInt("ret") == 1)
			{
				if(isExistActivity)
				{
					Toast.makeText(getApplicationContext(), "退出活动成功", Toast.LENGTH_SHORT).show();
				}
				else
				{
					sendBroadcast(new Intent("exist_activity"));
					Toast.makeText(getApplicationContext(), "取消活动成功", Toast.LENGTH_SHORT).show();
				}
				NewRiderActivityDetailActivity.this.finish();
			}
			else
			{
				if(isExistActivity)
				{
					Toast.makeText(getApplicationContext(), "退出活动失败", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "取消活动失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * The shown count is likeUserNum from the loaded detail plus one, and groupInfo is not
	 * updated. For example, 5 likes shows 6 after the first successful like and still 6 after any
	 * later one.
	 */
	public void parseAlaudData(String response)
	{
		try
		{
			final JSONObject object = new JSONObject(response);
			if(object.optInt("ret") == 1)
			{
				Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_SHORT).show();
				laud_tv.setText("" + (groupInfo.likeUserNum + 1));
			}
			else
			{
				Toast.makeText(getApplicationContext(), "你已经赞过！", Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e)
		{
		}
	}

	public void parseGetDetailData(String response)
	{
		try
		{
			final JSONObject object = new JSONObject(response);
			if(object.optInt("ret") == 1)
			{
				// The adapter is cleared before new data is set. The adapter is set again on every
				// reload, so a reload fully replaces the list.
				riderActivityDetailAdapter.clearMap();
				groupInfo_string = response;
				groupInfo = GroupInfo.getGroupInfoFromJSONObject(object);
				if(groupInfo != null)
				{
					setRightState(groupInfo.ownerId);
					detailTopView.setDataWithRiderDetailInfo(groupInfo);
					comment_tv.setText("" + groupInfo.commentsNum);
					laud_tv.setText("" + groupInfo.likeUserNum);
					riderActivityDetailAdapter.setData(groupInfo);
					riderActivityDetailAdapter.setDataString(groupInfo_string);
					rider_xlv.setAdapter(riderActivityDetailAdapter);
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void parseJoinGroupData(String response)
	{
		try
		{
			dialog.cancelNewDialog();
			final JSONObject object = new JSONObject(response);
			if(object.optInt("ret") == 1)
			{
				Toast.makeText(getApplicationContext(), "加入活动成功", Toast.LENGTH_SHORT).show();
				// Reloads the detail so isJoined, and with it the bottom label, comes back from
				// the server.
				getDataInfo();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "加入活动失败", Toast.LENGTH_SHORT).show();
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Resets the static Configs values so later screens do not see this group's members or
		// JSON.
		if(Configs.members != null)
		{
			Configs.members.clear();
			Configs.members = null;
		}
		Configs.groupInfo_string = null;
		// Only the most recent request is held in this field, so only that one is cancelled.
		if(request != null)
		{
			request.cancel();
		}
		stopBroadcast();
		super.onDestroy();
	}

	/**
	 * An edit broadcast reloads the detail; a join broadcast opens the same phone dialog as the
	 * bottom button.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("EDIT_ACTIVITY_BROADCAST"))
			{
				getDataInfo();
			}
			else if(intent.getAction().equals("JOIN_ACTIVITY_BROADCAST"))
			{
				joinGroup(joinGroup);
			}
		}

	};

	public void startBroadcast()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("EDIT_ACTIVITY_BROADCAST");
		filter.addAction("JOIN_ACTIVITY_BROADCAST");
		// Registered in initData and unregistered in onDestroy, so the receiver stays active for
		// the whole life of the activity, even while it is paused.
		registerReceiver(broadcastReceiver, filter);
	}

	public void stopBroadcast()
	{
		if(broadcastReceiver != null)
		{
			unregisterReceiver(broadcastReceiver);
		}
	}

}
