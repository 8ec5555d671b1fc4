/*
 * Offers three fixed insurance choices in a list and returns the one picked. The adapter reports a
 * pick through onChange, which maps the row to insuranceType row+1 and its des and finishes. An
 * incoming insuranceType of 1 to 3 preselects its row; any other value leaves no row selected.
 * Meanwhile a product request fills the price of the buy-it row with the lowest parsable product
 * price, converted from fen to yuan.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.ChooseInsuranceTypeAdapter;
import com.dorroria.ituji_new.domain.DynamicInsuranceProduct;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetDynamicInsuranceTypeRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the insurance of a new activity. Row i is insuranceType i+1: 1 free insurance given to
 * the members, 2 each member buys it (priced from the cheapest product), 3 none. Picking a row
 * returns 5002 with "insuranceType" and "des".
 */
public class RiderChooseInsuranceActivity extends BaseActivity implements View.OnClickListener,
		ChooseInsuranceTypeAdapter.InsuranceChangeCallback {

	private ChooseInsuranceTypeAdapter adapter;
	private List<TempInsurance> insurances;

	/**
	 * One list row: des is its label and the result's des; money stays 0 except on row 1 once
	 * prices arrive.
	 */
	public static class TempInsurance {
		public String des;
		public double money;

		public TempInsurance(String des) {
			this.des = des;
		}
	}

	@Override
	public void loadLayout() {
		setContentView(R.layout.rider_choose_insurance_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_tv)).setText("活动保险");
		findViewById(R.id.left_iv).setOnClickListener(this);
		insurances = new ArrayList<TempInsurance>();
		insurances.add(new TempInsurance("免费送保险"));
		insurances.add(new TempInsurance("需要买保险"));
		insurances.add(new TempInsurance("不需要保险"));
		adapter = new ChooseInsuranceTypeAdapter(this);
		adapter.setData(insurances);
		adapter.setChangeCallback(this);
		((ListView) findViewById(R.id.insurance_lv)).setAdapter(adapter);
	}

	@Override
	public void initData() {
		int insuranceType = getIntent().getIntExtra("insuranceType", 0);
		if (insuranceType >= 1 && insuranceType <= 3) {
			adapter.setSelectedPosition(insuranceType - 1);
		}
		getProductPrice();
	}

	public void getProductPrice() {
		GetDynamicInsuranceTypeRequest productRequest = new GetDynamicInsuranceTypeRequest();
		// RequestParamUtil builds the product query; "1" is passed as given.
		productRequest.setRequestParams(RequestParamUtil.getInsuranceProductsParam("1"));
		productRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// Ignored when ret is not 1 or once isBaseDestory is set, so the list is not
				// touched after the screen is gone.
				if (conJsonObject.optInt("ret") == 1 && !isBaseDestory) {
					List<DynamicInsuranceProduct> products = DynamicInsuranceProduct.getAllInsuranceProduct(conJsonObject);
					if (products != null) {
						// 0 doubles as "no price yet". With discountInGroup "1500" then "990" the
						// loop yields 15.0 then 9.9, and an unparsable value is skipped.
						double minMoney = 0;
						for (DynamicInsuranceProduct product : products) {
							try {
								// Prices are given in fen.
								double money = Double.parseDouble(product.discountInGroup) / 100;
								if (minMoney == 0 || money < minMoney) {
									minMoney = money;
								}
							} catch (Exception e) {
							}
						}
						// Index 1 is the 需要买保险 row.
						insurances.get(1).money = minMoney;
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		productRequest.startRequest();
	}

	@Override
	public void onChange() {
		int position = adapter.getSelectedPosition();
		Intent intent = new Intent();
		// Row 2 returns insuranceType 3 with des 不需要保险.
		intent.putExtra("insuranceType", position + 1);
		intent.putExtra("des", insurances.get(position).des);
		setResult(5002, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_iv) {
			finish();
		}
	}
}
