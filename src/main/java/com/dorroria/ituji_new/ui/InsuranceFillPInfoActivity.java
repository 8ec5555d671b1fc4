/*
 * Collects the insured person's name, phone, email and ID number, plus a guardian's details when
 * the ID shows a minor, then validates them and submits a purchase request. isCanCommit copies the
 * inputs into fields that onClick hands to buyInsurance, and setData fills the same fields from a
 * cached or picked contact. buyInsurance caches the submitted data under one key that
 * getInsuranceData reads on the next start; on success it either opens the order detail or starts
 * payment. The ID watcher and setData both use isAdults to decide whether extraRl is shown, and
 * isCanCommit checks guardian fields only while it is.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorroria.ituji_new.domain.InsuranceContact;
import com.dorroria.ituji_new.domain.InsuranceInfo;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.pay.PingPlusPayUtil;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.BuyInsuranceRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class InsuranceFillPInfoActivity extends BaseActivity {
	@Bind(R.id.title_tv)
	TextView titleTv;
	@Bind(R.id.name_et)
	EditText nameEt;
	@Bind(R.id.phone_et)
	EditText phoneEt;
	@Bind(R.id.id_et)
	EditText idEt;
	@Bind(R.id.email_et)
	EditText emailEt;
	@Bind(R.id.guardian_name_et)
	EditText guardianNameEt;
	@Bind(R.id.guardian_phone_et)
	EditText guardianPhoneEt;
	@Bind(R.id.guardian_id_et)
	EditText guardianIdEt;
	@Bind(R.id.relation_tv)
	TextView relationTv;
	@Bind(R.id.relation_rl)
	RelativeLayout relationRl;
	@Bind(R.id.extra_rl)
	RelativeLayout extraRl;
	@Bind(R.id.right_text_iv)
	TextView rightTextTv;

	/**
	 * Index into relations and sent to the server as its string form; the label shown at start is
	 * relations[relation], and this stays 0 until the dialog or a saved contact sets it.
	 */
	private int relation = 0;
	/**
	 * Five labels for the relation dialog; relation indexes into this array, and the index rather
	 * than the label is what gets sent and cached.
	 */
	private String[] relations = new String[] { "父子", "母子", "父女", "母女",
			"其他" };
	/**
	 * productNo, groupId, couponCode and serviceDayId come from intent extras in initData and are
	 * passed unchanged to the purchase request.
	 */
	private String productNo;
	private String groupId;
	private String couponCode;
	private String serviceDayId;
	/**
	 * Set from the purchase response; skipToDetail uses it after payment, so it is null if no
	 * successful response has arrived in this instance.
	 */
	private String channelOrderNo;
	/**
	 * Must run before any method that touches the bound views, such as findView and initData.
	 */
	@Override
	public void loadLayout() {
		setContentView(R.layout.insurance_edit_p_info_layout);
		ButterKnife.bind(this);
	}

	@Override
	public void findView() {
		titleTv.setText("填写投保信息");
		rightTextTv.setVisibility(View.VISIBLE);
		rightTextTv.setText("常用保险人");
	}

	@Override
	public void initData() {
		productNo = getIntent().getStringExtra("productNo");
		startTime = getIntent().getStringExtra("startTime");
		groupId = getIntent().getStringExtra("groupId");
		couponCode = getIntent().getStringExtra("couponCode");
		serviceDayId = getIntent().getStringExtra("serviceDayId");
		// The watcher is attached before getInsuranceData, so the idEt text set by setData also
		// fires it; both paths reach the same visibility through isAdults.
		addIdEditTextListener();
		relationTv.setText(relations[relation]);
		getInsuranceData();
	}

	@OnClick({ R.id.left_iv, R.id.right_text_iv, R.id.relation_rl,
			R.id.commit_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			// The picked contact comes back through onActivityResult, which matches result code
			// 5002 rather than this request code.
			startActivityForResult(new Intent(this,InsuranceFrequentContactsActivity.class),5001);
			break;
		case R.id.relation_rl:
			showRelationDialog(relations);
			break;
		case R.id.commit_tv:
			// isCanCommit fills name, phoneNum, email, idCard and, when the guardian section
			// shows, the guardian fields, so it must run before these are read; guardian values go
			// into the applicant parameters, the same pairing setData reads back.
			if (isCanCommit()) {
				buyInsurance(email, guardianId, guardianName, guardianPhone,
						couponCode, groupId, idCard, name, phoneNum, productNo,
						String.valueOf(relation), startTime, uid);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores a single InsuranceContact under a fixed cache key, replacing any earlier entry;
	 * getInsuranceData reads the same key, so both must change together.
	 */
	public void saveInsuranceName(String applicantEmail,
			String applicantIdCard, String applicantName,
			String applicantPhoneNum, String idCard, String name,
			String phoneNum, String relationId) {
		// 序列化数据，保存本地
		InsuranceContact contact = new InsuranceContact();
		contact.applicantEmail = applicantEmail;
		contact.applicantIdCard = applicantIdCard;
		contact.applicantName = applicantName;
		contact.applicantPhoneNum = applicantPhoneNum;
		contact.idCard = idCard;
		contact.name = name;
		contact.phoneNum = phoneNum;
		contact.relationId = relationId;
		ACache.get(this).put("refresh_message_list", contact);
	}

	public void getInsuranceData() {
		// The cast assumes only saveInsuranceName writes this key; nothing happens when the entry
		// is absent.
		Object object = ACache.get(this).getAsObject("refresh_message_list");
		if (object != null) {
			InsuranceContact contact = (InsuranceContact) object;
			setData(contact);
		}
	}

	/**
	 * which is a position in relationStrings; the only caller passes relations, so the same index
	 * is valid for the relation field.
	 */
	public void showRelationDialog(final String[] relationStrings) {
		new AlertDialog.Builder(this).setTitle("保险期限")
				.setItems(relationStrings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						relation = which;
						relationTv.setText(relationStrings[which]);
					}
				}).show();
	}

	private String name;
	private String phoneNum;
	private String email;
	private String idCard;
	private String startTime;
	private String guardianName;
	private String guardianPhone;
	private String guardianId;

	/**
	 * Checks in a fixed order: name, phone presence, phone format, email, ID presence, and then
	 * the three guardian fields only while extraRl is visible. It stops at the first failure with
	 * that field's toast and returns false; the ID is only checked for being non-empty, since age
	 * is handled by the watcher.
	 */
	public boolean isCanCommit() {
		boolean isCommit = true;
		name = nameEt.getText().toString().trim();
		phoneNum = phoneEt.getText().toString().trim();
		idCard = idEt.getText().toString().trim();
		email = emailEt.getText().toString().trim();
		// 名字不能为空
		if (TextUtils.isEmpty(name)) {
			isCommit = false;
			Toast.makeText(getApplicationContext(), R.string.inputusername,
					Toast.LENGTH_SHORT).show();
			return isCommit;
		}
		// 手机号码不能为空
		if (TextUtils.isEmpty(phoneNum)) {
			isCommit = false;
			Toast.makeText(getApplicationContext(), R.string.inputphone,
					Toast.LENGTH_SHORT).show();
			return isCommit;
		} else {
			if (!TextUtils.isEmpty(phoneNum)) {
				if (!StringUtil.isPhoneNumberValid(phoneNum)) {
					isCommit = false;
					Toast.makeText(getApplicationContext(),
							R.string.inputPhoneNotLogic, Toast.LENGTH_SHORT)
							.show();
					return isCommit;
				}
			}
		}
		// 邮箱必填且格式必须正确
		if (!TextUtils.isEmpty(email) && StringUtil.isEmail(email)) {

		} else {
			isCommit = false;
			Toast.makeText(getApplicationContext(), R.string.inputEmail,
					Toast.LENGTH_SHORT).show();
			return isCommit;
		}
		// 身份证验证
		if (TextUtils.isEmpty(idCard)) {
			isCommit = false;
			Toast.makeText(getApplicationContext(), R.string.inputIdCard,
					Toast.LENGTH_SHORT).show();
			return isCommit;
		} else {
			// 判断是否显示第二界面，如果显示了就还需要验证
			if (extraRl.getVisibility() == View.VISIBLE) {
				// 监护人姓名
				guardianName = guardianNameEt.getText().toString().trim();
				guardianPhone = guardianPhoneEt.getText().toString().trim();
				guardianId = guardianIdEt.getText().toString().trim();
				if (TextUtils.isEmpty(guardianName)) {
					isCommit = false;
					Toast.makeText(getApplicationContext(),
							R.string.inputGuardianName, Toast.LENGTH_SHORT)
							.show();
					return isCommit;
				}
				if (TextUtils.isEmpty(guardianPhone)) {
					isCommit = false;
					Toast.makeText(getApplicationContext(),
							R.string.inputGuardianPhone, Toast.LENGTH_SHORT)
							.show();
					return isCommit;
				}
				if (TextUtils.isEmpty(guardianId)) {
					isCommit = false;
					Toast.makeText(getApplicationContext(),
							R.string.inputGuardianCard, Toast.LENGTH_SHORT)
							.show();
					return isCommit;
				}
			}
		}

		return isCommit;
	}

	public void buyInsurance(String applicantEmail, String applicantIdCard,
			String applicantName, String applicantPhoneNum, final String couponCode,
			String groupId, String idCard, String name, String phoneNum,
			String productNo, String relationId, String startTime, String uid) {
		// The contact is cached before the request goes out, so it is kept even if the submission
		// fails.
		dialog.showNewDialog(this);
		saveInsuranceName(applicantEmail, applicantIdCard, applicantName,
				applicantPhoneNum, idCard, name, phoneNum, relationId);
		BuyInsuranceRequest request = new BuyInsuranceRequest();
		// serviceDayId comes from the field rather than a parameter, unlike every other value
		// here.
		request.setRequestParams(RequestParamUtil.getNewBuyInsuranceParam(
				applicantEmail, applicantIdCard, applicantName,
				applicantPhoneNum, couponCode, groupId, idCard, name, phoneNum,
				productNo, relationId, startTime, uid,serviceDayId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// ret 1 is success. For any other code the server msg is shown when present;
				// otherwise a fixed toast appears only for -1, and other codes end silently.
				int returnCode = conJsonObject.optInt("ret");
				if (returnCode == 1) {// 成功
					if (!TextUtils.isEmpty(couponCode)) {
						sendBroadcast(new Intent(
								"update_coupon_state"));
					}
					// 获取订单信息
					InsuranceInfo insuranceInfo = InsuranceInfo
							.getInsuranceOrderDetail(conJsonObject);
					Toast.makeText(getApplicationContext(), "个人信息提交成功",
							Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent(
							"EDIT_ACTIVITY_BROADCAST"));
					// A null order leaves the page open with only the success toast shown.
					if (insuranceInfo != null) {
						channelOrderNo = insuranceInfo.channelOrderNo;
						String money = insuranceInfo.amount;
						if (!TextUtils.isEmpty(channelOrderNo)) {
							// 已经支付的话，结束当前页面，跳转到保单详情界面
							if (insuranceInfo.paymentStatus == 1) {
								sendBroadcast(new Intent(
										"finishcurrentpage"));
								skipToDetail(channelOrderNo);
							} else {// 调转到支付界面
								PingPlusPayUtil.payMoney(
										InsuranceFillPInfoActivity.this,
										channelOrderNo, money, "骑行无忧保障", "");
							}
						} else {
							Toast.makeText(getApplicationContext(), "订单号为空",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					} else {
						if (returnCode == -1) {
							Toast.makeText(getApplicationContext(),
									"信息提交失败，请重新提交", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				// Only the progress dialog is dismissed; no message appears and the form keeps its
				// input.
				dialog.cancelNewDialog();

			}
		});
		request.startRequest();
	}

	/**
	 * Finishes this screen after starting the detail, so back does not return to the form.
	 */
	public void skipToDetail(String channelOrderNo) {
		Intent intent = new Intent(InsuranceFillPInfoActivity.this,
				InsuranceDetailActivity.class);
		intent.putExtra("channelOrderNo", channelOrderNo);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. For 101, both values of the code extra lead to
		// the same broadcasts and the jump to channelOrderNo's detail; 5002 carries the contact
		// picked in InsuranceFrequentContactsActivity.
		if (data != null) {
			switch (resultCode) {
			case 101:
				int code = data.getExtras().getInt("code");
				if (code == 1) {
					sendBroadcast(new Intent(
							"EDIT_ACTIVITY_BROADCAST"));
					sendBroadcast(new Intent("finishcurrentpage"));
					skipToDetail(channelOrderNo);
					break;
				} else {
					sendBroadcast(new Intent(
							"EDIT_ACTIVITY_BROADCAST"));
					sendBroadcast(new Intent("finishcurrentpage"));
					skipToDetail(channelOrderNo);
					break;
				}
			case 5002:// 常用保险人回调
				InsuranceContact contact = (InsuranceContact) data.getSerializableExtra("contact");
				if(contact!=null){
					setData(contact);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps the contact's applicant fields onto the guardian fields, mirroring buyInsurance, and
	 * keeps the current relation if relationId does not parse. The guardian inputs and relation
	 * label are refreshed only for a minor's ID, and the label only for an index below five; for
	 * example, relationId "7" sets relation to 7 but leaves the label unchanged.
	 */
	public void setData(InsuranceContact contact) {
		name = contact.name;
		phoneNum = contact.phoneNum;
		email = contact.applicantEmail;
		idCard = contact.idCard;
		guardianName = contact.applicantName;
		guardianPhone = contact.applicantPhoneNum;
		guardianId = contact.applicantIdCard;
		try {
			relation = Integer.parseInt(contact.relationId);
		} catch (Exception e) {
		}
		nameEt.setText(name);
		phoneEt.setText(phoneNum);
		emailEt.setText(email);
		idEt.setText(idCard);
		// Setting idEt above already ran the watcher; this repeats the decision so the guardian
		// inputs are filled in the same branch.
		if (isAdults(idCard)) {
			extraRl.setVisibility(View.GONE);
		} else {
			extraRl.setVisibility(View.VISIBLE);
			guardianPhoneEt.setText(guardianPhone);
			guardianNameEt.setText(guardianName);
			guardianIdEt.setText(guardianId);
			if (relation < relations.length)
				relationTv.setText(relations[relation]);
		}
	}

	/**
	 * 监听EditView的输入变化
	 */
	public void addIdEditTextListener() {

		idEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a full 18-character ID decides the section, and any other length hides it;
				// for example, deleting one character from a minor's ID hides the guardian fields
				// and drops them from validation.
				if (s.length() == 18) {
					boolean adults = isAdults(s.toString());
					if (!adults) {// 需要强制监护人
						if (extraRl.getVisibility() != View.VISIBLE)
							extraRl.setVisibility(View.VISIBLE);
					} else {// 不需要强制性
						if (extraRl.getVisibility() != View.GONE)
							extraRl.setVisibility(View.GONE);
					}
				} else {
					if (extraRl.getVisibility() != View.GONE)
						extraRl.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 判断当前时间是否大于十八岁了
	 * 
	 * @param str 身份证号
	 * @return
	 */
	public boolean isAdults(String str) {
		// Starts true, so an empty ID, a length other than 18, or any exception counts as adult.
		// The seventh to fourteenth characters are read as yyyyMMdd, moved forward 18 years and
		// compared with today; a positive compareTime marks a minor, so birth part 20100315 is
		// compared as 20280315.
		boolean isAdults = true;
		try {
			if (!TextUtils.isEmpty(str) && str.length() == 18) {
				// 取出生日期（第7到14位），然后加18年的时间
				String birthday = str.substring(6, 14);
				String tempTime = getTempTime(birthday);
				// 然后比较大小
				int compareTime = TimeUtil.compareTime(tempTime, TimeUtil
						.getdatatime("yyyyMMdd"), "yyyyMMdd");
				if (compareTime > 0) {
					isAdults = false;
				}
			}
		} catch (Exception e) {
		}
		return isAdults;
	}

	/**
	 * Calendar.add clamps the day to a valid date, so 20000229 plus 18 years gives 20180228; any
	 * exception thrown here is caught by isAdults, which then returns true.
	 */
	public String getTempTime(String time) {
		Date myDate = TimeUtil.time2Date(time, "yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(myDate);
		calendar.add(Calendar.YEAR, 18);
		String data = TimeUtil
				.convertDate2FormatTime(calendar.getTime(), "yyyyMMdd");
		return data;
	}
}
