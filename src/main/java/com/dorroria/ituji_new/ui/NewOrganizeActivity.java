/*
 * Builds the screen for creating a group ride event (from = 0) or editing an existing one (from =
 * 1). findView reads the mode and builds the title bar and scroll content, and initData then fills
 * the rows, either from intent extras or from the JSON in Configs.groupInfo_string. It also starts
 * an insurance-product request that raises the earliest allowed start time. Each row is edited
 * through a picker or a sub-activity, and the result is written back to tvs[currentIndex]. The
 * publish button validates every row and then sends a CreateGroup or EditGroup request whose
 * response arrives in onFinish. The route is shared through the static Configs.startPointInfo,
 * endPointInfo and wayPoints fields, which are cleared after a successful create.
 */
package com.dorroria.ituji_new.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.DynamicInsuranceProduct;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.domain.GroupInfoDestination;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.Logger;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.widget.RiderActivityTypePickView;
import com.dorroria.ituji_new.widget.TimerPickerView;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetDynamicInsuranceTypeRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrganizeActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback, TimerPickerView.TimeCallback,
		RiderActivityTypePickView.ActivityTypeCallback {

	/**
	 * Set only when creating. It is sent with the create request and passed to the insurance
	 * chooser.
	 */
	private String teamId;
	private SharedPreferenceUtil preferenceUtil;

	/**
	 * Travel guide id from route planning, or copied from the edited group. publishActivity will
	 * not submit while it is null.
	 */
	private String fileId;

	/**
	 * Row views indexed by the currentIndex values used in onClick: 0 type, 1 name, 2 route, 3
	 * start, 4 end, 5 instruction, 6 strength, 7 phone.
	 */
	private TextView[] tvs;
	/**
	 * Records which row is being edited. Picker callbacks and item-edit results write into
	 * tvs[currentIndex], so this must be set before a picker or sub-activity is opened.
	 */
	private int currentIndex = 0;
	private TextView activity_type_tv;
	private TextView activity_name_tv;
	private TextView route_tv;
	private TextView start_time_tv;
	private TextView end_time_tv;
	private TextView instruction_tv;
	private TextView strength_tv;
	private TextView phone_tv;

	private TimerPickerView timePickerView;
	private RiderActivityTypePickView typePickView;

	/**
	 * Kept so that onDestroy can cancel a create or edit request that is still in flight.
	 */
	private HttpRequest request;

	/**
	 * 来源: 0-创建活动, 1-编辑活动
	 */
	private int from = 0;

	/**
	 * Filled only in edit mode. Without it the edit request is not sent.
	 */
	private String groupId;
	private RelativeLayout insurance_rl;
	/**
	 * Returned by the insurance chooser. The value 3 turns off the insurance time check.
	 */
	private int insuranceType;
	private TextView insurance_type_tv;
	/**
	 * Stays false until a chooser result other than 3 arrives, so the insurance minimum time is
	 * ignored before then.
	 */
	private boolean isNeedInsurance;
	/**
	 * Largest aheadOfTime among the fetched insurance products, in hours.
	 */
	private double maxAHeadHour;
	/**
	 * 允许选择的最小时间（需要保险时，早于该时间则不能选择）
	 */
	private String minInsuranceTime;

	/**
	 * 活动类型
	 */
	private int activityType = 1;

	/**
	 * 路线规划得到的路线长度
	 */
	private int distance;

	private XScrollView xsc_view;

	@Override
	public void loadLayout() {
		setContentView(R.layout.new_organize_activity_layout);



	}

	/**
	 * from must be read before setTitleBar, because the title and button text depend on it.
	 */
	@Override
	public void findView() {
		// 从intent获取传进来的字段
		from = getIntent().getIntExtra("from", 0);

		// 设置title bar
		setTitleBar();
		// 初始化自定义ScrollView
		initXscview();
	}

	@Override
	public void initData() {
		// Create mode: the activity type comes from the caller's index into
		// RiderActivityTypePickView.activityType.
		if (from == 0) {
			teamId = getIntent().getStringExtra("teamId");
			// 根据传入的类型角标设置活动类型
			int typeIndex = getIntent().getIntExtra("typeIndex", 0);
			// Types are 1-based on the server side of this code, so typeIndex 0 becomes
			// activityType 1.
			activityType = typeIndex + 1;
			activity_type_tv
					.setText(RiderActivityTypePickView.activityType[typeIndex]);

		} else if (from == 1) {
			// 如果来自编辑活动，则隐藏保险选项
			insurance_rl.setVisibility(View.GONE);

			// Edit mode needs the row views, so findView must already have run.
			setAllRouteInfo();
		}

		// Used later for the user id check and for the uid request parameter.
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		// 初始化时间选择
		timePickerView = new TimerPickerView(this);
		// Times chosen in the picker come back through onReturnTime.
		timePickerView.setCallback(this);

		// 初始化骑行类型选择
		typePickView = new RiderActivityTypePickView(this);
		// The chosen type comes back through onGetCurrentType.
		typePickView.setTypeCallback(this);

		// 获取当前时间
		minInsuranceTime = TimeUtil.convertDate2FormatTime(new Date(),
				"yyyy-MM-dd HH:mm:ss");

		// 获取保险产品，计算允许的最小时间
		getDynamicInsuranceType();

	}

	/**
	 * 编辑活动的时候，根据原活动的类型，得到类型的角标，方便恢复
	 * 
	 * @param typeValue
	 *            活动类型的名称
	 * @return 返回活动的角标
	 */
	public int getEditRiderTypeIndex(String typeValue) {
		// Returns the last index whose name equals typeValue, or 0 when nothing matches. typeValue
		// must be non-null; the caller checks that it is not empty.
		int index = 0;

		String[] dataArr = RiderActivityTypePickView.activityType;

		for (int i = 0; i < dataArr.length; i++) {
			if (typeValue.equals(dataArr[i])) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * 设置标题栏
	 */
	public void setTitleBar() {
		// Wires the back arrow and the text button to onClick. The image button on the right is
		// hidden, and the text button is used instead.
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
		TextView right_text_iv = (TextView) findViewById(R.id.right_text_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);

		left_iv.setOnClickListener(this);
		right_iv.setOnClickListener(this);
		right_iv.setVisibility(View.GONE);

		right_text_iv.setVisibility(View.VISIBLE);
		right_text_iv.setOnClickListener(this);

		// Any other from value leaves the layout's default title and button text.
		if (from == 0) {
			title_tv.setText("创建活动");
			right_text_iv.setText("创建");
		} else if (from == 1) {
			title_tv.setText("编辑活动");
			right_text_iv.setText("修改");
		}
	}

	public void getDynamicInsuranceType() {
		// Asks for insurance products with parameter "1". Until the response arrives, or if it
		// fails, minInsuranceTime keeps the current time stored in initData.
		GetDynamicInsuranceTypeRequest request = new GetDynamicInsuranceTypeRequest();
		request.setRequestParams(RequestParamUtil
				.getInsuranceProductsParam(String.valueOf(1)));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// Only a response with ret equal to 1 is used.
				if (conJsonObject.optInt("ret") == 1) {
					List<DynamicInsuranceProduct> products = DynamicInsuranceProduct
							.getAllInsuranceProduct(conJsonObject);

					// A null list leaves maxAHeadHour and minInsuranceTime unchanged.
					if (products != null) {
						// 获取productsList中最大的提前时间
						maxAHeadHour = getMaxAHeadHour(products);
						// 在获取的当前时间中，再加上最大提前时间，得到有效的开始时间
						minInsuranceTime = getMinInsuranceFormatTime(maxAHeadHour);
					}
				}
			}

			// On failure nothing changes, so only the current-time limit applies.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});

		request.startRequest();
	}

	/**
	 * 根据保险提前时间获取允许最小时间值
	 * 
	 * @param aheadHour
	 * @return
	 */
	public String getMinInsuranceFormatTime(double aheadHour) {
		// Rounds the lead time up to whole hours and adds it to the current time. For example,
		// aheadHour 1.5 becomes 2, so a call at 08:20 returns 10:20 that day; 0 returns the
		// current time.
		Date myDate = new Date();

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(myDate);

		// 向上取整
		int finalHour = (int) Math.ceil(aheadHour);
		// 当前时间＋提前的小时值-->允许的最小时间值
		calendar.add(Calendar.HOUR_OF_DAY, finalHour);
		// 换成文本的形式
		return TimeUtil.convertDate2FormatTime(calendar.getTime(),
				"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 获取保险产品中最大的提前时间
	 * 
	 * @param products
	 * @return
	 */
	public double getMaxAHeadHour(List<DynamicInsuranceProduct> products) {

		// Starts at 0, so an empty list or only negative values gives 0. For example, lead times
		// [2, 24.5, 12] give 24.5, which getMinInsuranceFormatTime rounds up to 25 hours.
		double maxAheadHour = 0;
		if (products != null) {
			int size = products.size();
			double tempHeadHour;
			for (int i = 0; i < size; i++) {
				tempHeadHour = products.get(i).aheadOfTime;

				if (tempHeadHour > maxAheadHour) {
					maxAheadHour = tempHeadHour;
				}
			}
		}
		return maxAheadHour;

	}

	/**
	 * 初始化自定义ScrollView
	 */
	@SuppressLint("InflateParams")
	public void initXscview() {
		// The rows live in a separately inflated layout handed to the XScrollView, so they are
		// bound before setView.
		xsc_view = (XScrollView) findViewById(R.id.xsc_view);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.orgnize_activity_xsc_contentview_layout, null);
		initScrollContentView(contentView);
		xsc_view.setView(contentView);

		// Pull-to-load and pull-to-refresh are turned off, leaving the view as a plain scroll
		// container.
		xsc_view.setPullLoadEnable(false);
		xsc_view.setPullRefreshEnable(false);
	}

	/**
	 * Each clickable row routes to onClick. Only the TextViews are kept, plus insurance_rl so that
	 * edit mode can hide it.
	 */
	private void initScrollContentView(View view) {
		view.findViewById(R.id.type_rl).setOnClickListener(this);
		view.findViewById(R.id.name_rl).setOnClickListener(this);
		view.findViewById(R.id.route_rl).setOnClickListener(this);
		view.findViewById(R.id.start_time_rl).setOnClickListener(this);
		view.findViewById(R.id.end_time_rl).setOnClickListener(this);
		view.findViewById(R.id.instruction_rl).setOnClickListener(this);
		view.findViewById(R.id.strength_rl).setOnClickListener(this);
		view.findViewById(R.id.phone_rl).setOnClickListener(this);

		insurance_rl = (RelativeLayout) view.findViewById(R.id.insurance_rl);
		insurance_rl.setOnClickListener(this);

		insurance_type_tv = (TextView) view
				.findViewById(R.id.insurance_type_tv);

		activity_type_tv = (TextView) view.findViewById(R.id.activity_type_tv);
		activity_name_tv = (TextView) view.findViewById(R.id.activity_name_tv);
		route_tv = (TextView) view.findViewById(R.id.route_tv);
		start_time_tv = (TextView) view.findViewById(R.id.start_time_tv);
		end_time_tv = (TextView) view.findViewById(R.id.end_time_tv);
		instruction_tv = (TextView) view.findViewById(R.id.instruction_tv);
		strength_tv = (TextView) view.findViewById(R.id.strength_tv);
		phone_tv = (TextView) view.findViewById(R.id.phone_tv);

		// The order here must match the currentIndex values set in onClick.
		tvs = new TextView[] { activity_type_tv, activity_name_tv, route_tv,
				start_time_tv, end_time_tv, instruction_tv, strength_tv,
				phone_tv };

	}

	/**
	 * 编辑活动时，获得原活动的全部信息，并复制给界面中相应的控件
	 */
	public void setAllRouteInfo() {
		// Copies the group stored as JSON in Configs.groupInfo_string into the rows. A parse error
		// or other exception stops the copy silently and leaves the remaining rows as they were.
		try {

			GroupInfo groupInfo = GroupInfo
					.getGroupInfoFromJSONObject(new JSONObject(
							Configs.groupInfo_string));
			if (groupInfo != null) {
				groupId = groupInfo.groupId;

				// 复制活动类型
				if (groupInfo.groupType != null
						&& !TextUtils.isEmpty(groupInfo.groupType.typeValue)) {
					// Maps the stored type name back to a picker index. The stored number is index
					// + 1, as in create mode.
					int index = getEditRiderTypeIndex(groupInfo.groupType.typeValue);
					activityType = index + 1;
					activity_type_tv.setText(groupInfo.groupType.typeValue);
				}

				// 复制活动标题
				if (!TextUtils.isEmpty(groupInfo.title)) {
					activity_name_tv.setText(groupInfo.title);
				}
				// 线路的内容
				setRoadBookInfo(groupInfo.origin, groupInfo.destination);

				// 复制开始时间
				if (!TextUtils.isEmpty(groupInfo.startTime)) {
					start_time_tv.setText(groupInfo.startTime);
				}

				// 复制结束时间
				if (!TextUtils.isEmpty(groupInfo.finishedTime)) {
					end_time_tv.setText(groupInfo.finishedTime);
				}

				// 复制说明内容
				if (!TextUtils.isEmpty(groupInfo.desc)) {
					instruction_tv.setText(groupInfo.desc);
				}

				// 复制活动强度
				if (!TextUtils.isEmpty(groupInfo.groupStrength)) {
					strength_tv.setText(groupInfo.groupStrength);
				}

				// 复制电话
				if (!TextUtils.isEmpty(groupInfo.ownerPhoneNumber)) {
					phone_tv.setText(groupInfo.ownerPhoneNumber);
				}

				// Reusing the existing guide id lets an edit be published without planning the
				// route again.
				fileId = groupInfo.travelGuideId;

				// Loads the existing route into the shared statics, so publishToNet sends it
				// unless the user plans a new route.
				Configs.startPointInfo = groupInfo.origin;
				Configs.endPointInfo = groupInfo.destination;
				Configs.wayPoints = groupInfo.wayPoints;

			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Rows that open a picker or a sub-activity first set currentIndex, so the result lands in
		// the right row.
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			// 首先判断用户ID
			String userID = preferenceUtil.getUserID();
			// Without a stored user id, the user is sent to login instead of publishing.
			if (TextUtils.isEmpty(userID)) {
				// 没登录，则跳转
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				publishActivity();
			}
			break;
		case R.id.route_rl:
			// The route result does not go through tvs. It returns under request code 2 and is
			// shown by setRoadBookInfo.
			currentIndex = 2;
			skipToRoutePlan();
			break;
		case R.id.name_rl:
			currentIndex = 1;
			skipToItemEditActivity(currentIndex);
			break;
		case R.id.phone_rl:
			currentIndex = 7;
			skipToItemEditActivity(currentIndex);
			break;
		case R.id.start_time_rl:
			currentIndex = 3;
			timePickerView.show();
			break;
		case R.id.end_time_rl:
			currentIndex = 4;
			timePickerView.show();
			break;
		case R.id.type_rl:
			currentIndex = 0;
			typePickView.showDialog();
			break;
		// Opens the chooser with the current selection. onActivityResult expects request 5001 and
		// result 5002.
		case R.id.insurance_rl:
			Intent intent = new Intent(this,
					RiderChooseInsuranceActivity.class);
			intent.putExtra("insuranceType", insuranceType);
			intent.putExtra("teamId", teamId);
			startActivityForResult(intent, 5001);
			break;
		case R.id.instruction_rl:
			currentIndex = 5;
			skipToItemEditActivity(currentIndex);
			break;
		case R.id.strength_rl:
			currentIndex = 6;
			skipToItemEditActivity(currentIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses request code 2. onActivityResult accepts result code 3 with the guide id and distance.
	 */
	public void skipToRoutePlan() {
		Intent intent = new Intent(this, RoutingPlanActivity.class);
		if (from == 1) {
			intent.putExtra("from", from);
		}
		startActivityForResult(intent, 2);
	}

	/**
	 * 跳转到另一个界面进行编辑
	 * 
	 * @param currentIndex
	 *            当前要编辑的具体的位置
	 */
	public void skipToItemEditActivity(int currentIndex) {
		// Sends the row's current text and index to the editor. onActivityResult expects request 3
		// and result 4 carrying "tempText".
		Intent intent = new Intent(this, OrgnizeActivityItemEditActivity.class);
		String tempText = tvs[currentIndex].getText().toString().trim();
		intent.putExtra("tempText", tempText);

		intent.putExtra("index", currentIndex);
		startActivityForResult(intent, 3);
	}

	/**
	 * 通知创建活动或者修改活动
	 */
	public void notifyUser() {
		// 判断线路规划是否选择
		if (TextUtils.isEmpty(fileId)) {
			// With no guide id, a dialog offers to open route planning. Otherwise the event is
			// published directly.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle("温馨提示!");
			dialogBuilder.setMessage(R.string.route_line_notify);
			dialogBuilder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// 跳转到路线规划界面
							skipToRoutePlan();
						}
					});
			dialogBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialogBuilder.show();

		} else {
			publishActivity();
		}
	}

	/**
	 * Checks the rows in a fixed order, and the first failure shows a toast and stops. The two
	 * isTimeFit branches show their own toasts. Insurance is required only when creating, and
	 * strength is optional.
	 */
	public void publishActivity() {
		// 活动标题
		String name = activity_name_tv.getText().toString().trim();
		// 保险类型
		String insurance = insurance_type_tv.getText().toString();
		// 线路
		String route_book = route_tv.getText().toString().trim();
		// 开始时间
		String start_time = start_time_tv.getText().toString().trim();
		// 结束时间
		String end_time = end_time_tv.getText().toString().trim();
		// 活动说明内容
		String instruction = instruction_tv.getText().toString().trim();
		// 活动体力要求
		String strength = strength_tv.getText().toString().trim();
		// 用户电话
		String phone = phone_tv.getText().toString().trim();

		// Text is trimmed before the check, so a name of only spaces counts as empty.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(), "请输入活动名称",
					Toast.LENGTH_SHORT).show();
		} else if (from == 0 && TextUtils.isEmpty(insurance)) {
			Toast.makeText(getApplicationContext(), "请选择保险类型",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(route_book)) {
			Toast.makeText(getApplicationContext(), "请规划活动路线",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(start_time)) {
			Toast.makeText(getApplicationContext(), "请选择开始时间",
					Toast.LENGTH_SHORT).show();
		} 
		
		else if (!isTimeFit(start_time_tv.getText().toString(), minInsuranceTime,
				false)) {
		} else if (TextUtils.isEmpty(end_time)) {
			Toast.makeText(getApplicationContext(), "请选择结束时间",
					Toast.LENGTH_SHORT).show();
		} else if (!isTimeFit(end_time_tv.getText().toString(), minInsuranceTime,
				true)) {
		} else if (TextUtils.isEmpty(instruction)) {
			Toast.makeText(getApplicationContext(), "请输入活动说明",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "请输入手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(phone) && !StringUtil.isPhoneNumberValid(phone)) {
			Toast.makeText(getApplicationContext(), "手机号码格式验证错误",
					Toast.LENGTH_SHORT).show();
		} else {
			// The route must also exist in the shared statics, not only as text in route_tv.
			if (fileId != null && Configs.startPointInfo != null
					&& Configs.endPointInfo != null) {
				publishToNet(name, insuranceType, instruction, phone, start_time,
						end_time, activityType, strength);
			} else {
				Toast.makeText(getApplicationContext(), "请您规划活动路线",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 将活动信息提交到服务器
	 * 
	 * @param name
	 *            活动名称
	 * @param insuranceType
	 *            保险类型
	 * @param des
	 *            说明内容
	 * @param phone
	 *            用户电话
	 * @param startTime
	 *            开始时间
	 * @param finishedTime
	 *            结束时间
	 * @param groupType
	 *            活动类型
	 * @param strength
	 *            强度要求
	 */
	public void publishToNet(String name, int insuranceType, String des,
			String phone, String startTime, String finishedTime, int groupType,
			String strength) {
		// The progress dialog is closed in onFinish or onDestroy.
		dialog.showNewDialog(this);

		Map<String, String> paramsMap = new HashMap<String, String>();

		// Because onClick checks the user id first, this is non-empty here.
		paramsMap.put("uid", preferenceUtil.getUserID());
		paramsMap.put("title", name);

		paramsMap.put("startTime", startTime);
		paramsMap.put("endTime", finishedTime);

		paramsMap.put("origin", Configs.startPointInfo);
		// Way points are sent only when route planning produced some.
		if (Configs.wayPoints != null) {
			paramsMap.put("wayPoints", Configs.wayPoints);
		}

		paramsMap.put("destination", Configs.endPointInfo);
		paramsMap.put("groupType", "" + groupType);
		// distance stays 0 unless a route was planned during this screen's lifetime, as in an edit
		// that keeps the old route.
		paramsMap.put("distance", "" + distance);
		paramsMap.put("ownerPhoneNumber", phone);

		if (!TextUtils.isEmpty(strength)) {
			paramsMap.put("groupStrength", strength);
		}

		paramsMap.put("travelGuideId", fileId);

		// Create and edit send the description under different keys. Only create sends teamId and
		// insuranceType.
		if (from == 0) {
			paramsMap.put("desc", des);
			paramsMap.put("teamId", teamId);
			paramsMap.put("insuranceType", String.valueOf(insuranceType));
			request = HttpFactory.request(Type.CreateGroup, paramsMap, this);
		} else if (from == 1) {
			paramsMap.put("groupExplain", des);
			if (!TextUtils.isEmpty(groupId)) {
				paramsMap.put("groupId", groupId);
				request = HttpFactory.request(Type.EditGroup, paramsMap, this);
			} else {
				Toast.makeText(getApplicationContext(), "修改活动出现错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the start and end points from the Configs statics rather than from the result
		// intent.
		if (requestCode == 2 && resultCode == 3 && data != null) {
			fileId = data.getStringExtra("travelGuideId");
			// 获得路线规划得到的路线长度
			distance = data.getIntExtra("distance", 0);
			setRoadBookInfo(Configs.startPointInfo, Configs.endPointInfo);
		} else if (requestCode == 3 && resultCode == 4 && data != null) {
			// An empty returned text leaves the row unchanged.
			String tempText = data.getStringExtra("tempText");
			if (!TextUtils.isEmpty(tempText)) {
				// currentIndex still holds the row set in onClick before the editor was opened.
				tvs[currentIndex].setText(tempText);
			}
		} else if (requestCode == 5001 && resultCode == 5002) {
			// Defaults to 0 when the extra is missing. Only 3 disables the insurance time check.
			insuranceType = data.getIntExtra("insuranceType", 0);
			
			if (insuranceType == 3) {
				isNeedInsurance = false;
			} else {
				isNeedInsurance = true;
			}
			String des = data.getStringExtra("des");
			insurance_type_tv.setText(des);
		} 

	}

	/**
	 * Parses both JSON points and shows "start-end" only when both have a civic address. Otherwise
	 * route_tv keeps its text, and publishActivity will still see an empty route.
	 */
	public void setRoadBookInfo(String start_point, String end_point) {
		GroupInfoDestination destination = GroupInfoDestination
				.getGroupInfoDestinationFromJson(end_point);
		GroupInfoDestination start = GroupInfoDestination
				.getGroupInfoDestinationFromJson(start_point);
		if (destination != null
				&& !TextUtils.isEmpty(destination.civicAddress)
				&& start != null
				&& !TextUtils.isEmpty(start.civicAddress)) {
			route_tv.setText(start.civicAddress + "-"
					+ destination.civicAddress);
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// threadName holds a Type constant name, and Type.valueOf throws for any other name. A
		// failed request only closes the dialog.
		Logger.v("onFinish", respond);
		dialog.cancelNewDialog();
		if (success) {
			Type type = Type.valueOf(threadName);
			switch (type) {
			case CreateGroup:
				// The broadcast is sent before the response is checked, so listeners are notified
				// even when ret is not 1.
				sendBroadcast(new Intent("CREATE_ACTIVITY_BROADCAST"));
				parseData(respond);
				break;
			case EditGroup:
				sendBroadcast(new Intent("EDIT_ACTIVITY_BROADCAST"));
				Toast.makeText(getApplicationContext(), "修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Clears the shared route so that the next create screen starts without this route.
	 */
	public void resetData() {
		Configs.endPointInfo = null;
		Configs.startPointInfo = null;
		Configs.wayPoints = null;
	}

	/**
	 * 根据创建活动的返回，跳转到活动详情界面
	 * 
	 * @param respond
	 */
	public void parseData(String respond) {
		// On ret 1 the screen shows success and clears the route. It moves to the detail screen
		// and closes only if a groupId came back.
		try {
			JSONObject object = new JSONObject(respond);
			if (object.optInt("ret") == 1) {
				Toast.makeText(getApplicationContext(), "创建活动成功",
						Toast.LENGTH_SHORT).show();

				resetData();
				// 跳转到活动详情
				String groupId = object.optString("groupId");

				if (!TextUtils.isEmpty(groupId)) {
					Intent intent = new Intent(this,
							NewRiderActivityDetailActivity.class);

					intent.putExtra("groupId", groupId);
					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), "创建活动失败,请重新创建",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels a pending request and closes the progress dialog before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (request != null) {
			request.cancel();
		}
		dialog.cancelNewDialog();
		super.onDestroy();
	}



	/**
	 * The address argument is ignored. The picker is opened only with currentIndex 3 or 4; 4 is
	 * checked as an end time and anything else as a start time. A rejected time leaves the row
	 * unchanged, and isTimeFit has already shown why.
	 */
	@Override
	public void onReturnTime(String time, String address) {
		if (!TextUtils.isEmpty(time)) {
			
			if (currentIndex == 4) {
				if (!isTimeFit(time, minInsuranceTime,
						true)) {
				} else {
					tvs[currentIndex].setText(time);
				}
			}  else {
		
				
				if (!isTimeFit(time, minInsuranceTime,
						false)) {
				} else {
					tvs[currentIndex].setText(time);
				}
			
			}
			
		}
	}


	
	/**
	 * True only when TimeUtil.compareTime returns a positive status for the string in this format.
	 * Zero counts as not fit.
	 */
	public boolean isBiggerThanCurrentTime(String paramTime) {
		
		int status = TimeUtil.compareTime(paramTime, "yyyy-MM-dd HH:mm:ss");
		
		if (status > 0) {
			return true;
		} 
		return false;
	}
	

	
	/**
	 * 判断选择的时间是否合适
	 *  isEndTime  是否是结束时间，true-是  false-否
	 * @return
	 * true-时间合适  false-时间不合适
	 */
	public boolean isTimeFit(String paramTime, String minInsuranceTime, boolean isEndTime) {
		// Applies three checks in order: the time must beat now, it must not be before
		// minInsuranceTime when insurance is needed, and it must be ordered correctly against the
		// other time. For example, with minInsuranceTime 10:00 and insurance chosen, 09:30 is
		// rejected.
		boolean flag = true;
		if (!isBiggerThanCurrentTime(paramTime)) {
			flag = false;
			Toast.makeText(getApplicationContext(), "您选择的时间要大于当前时间", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 是否需要保险
			if (isNeedInsurance) {
				// A negative status means paramTime is earlier than the insurance minimum. An
				// equal time passes.
				int status = TimeUtil.compareTime(paramTime, minInsuranceTime, "yyyy-MM-dd HH:mm:ss");
				if (status < 0) {
					flag = false;
					Toast.makeText(
							getApplicationContext(),
							"因保险生效时间限制，请选择" + minInsuranceTime + "或其之后的时间",
							Toast.LENGTH_LONG).show();
					return flag;
				}
			}
			
			// 如果是结束时间，需要跟开始时间比较先后顺序
			if (isEndTime) {
				// The end time is compared with the start row only when that row is filled. An end
				// equal to the start passes.
				String startTime = start_time_tv.getText().toString();
				if (!TextUtils.isEmpty(startTime)) {
					int otherStatus = TimeUtil.compareTime(paramTime, startTime, "yyyy-MM-dd HH:mm:ss");
					if (otherStatus < 0) {
						flag = false;
						Toast.makeText(getApplicationContext(), "活动结束时间必须要大于开活动开始时间", Toast.LENGTH_LONG).show();
						return flag;
					}
				}
			} else {
				// 如果是开始时间，跟结束时间比较先后顺序
				String endTime = end_time_tv.getText().toString();
				if (!TextUtils.isEmpty(endTime)) {
					// The start time fails only when it is later than an already chosen end time.
					int otherStatus = TimeUtil.compareTime(paramTime, endTime, "yyyy-MM-dd HH:mm:ss");
					if (otherStatus > 0) {
						flag = false;
						Toast.makeText(getApplicationContext(), "活动开始时间必须要小于活动结束时间", Toast.LENGTH_LONG).show();
						return flag;
					}
					
				}
			}
			
		}
		return flag;
	}

	/**
	 * currentIndex is 0 when the type picker is opened from its row. The picker index is stored
	 * 1-based, as in initData.
	 */
	@Override
	public void onGetCurrentType(String type, int index) {
		if (!TextUtils.isEmpty(type)) {
			tvs[currentIndex].setText(type);
			activityType = index + 1;
		}
	}

	

}
