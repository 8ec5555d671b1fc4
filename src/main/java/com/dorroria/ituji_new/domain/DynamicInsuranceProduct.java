/*
 * Insurance product shown in followed activity, with age and service-day limits, pricing, policy
 * notes and price categories. getInsuranceProduct reads one product object under the product key,
 * while getAllInsuranceProduct reads an array under that same key. Both use the inherited
 * newObjectFromJson helper and return null when nothing is found.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @explain 受关注动态中显示的保险产品
 * 
 */
public class DynamicInsuranceProduct extends JsonParseObject implements Serializable {
	public class PolicyDetail extends JsonParseObject implements Serializable {
		public String content;//保险知识
		public String title;//标题
	}
	
	/**
	 * One price option of a product, with list, discounted and group prices for a given number of
	 * service days.
	 */
	public class AmountCategory extends JsonParseObject {
		public String id; //id ,就是编号
		public String amount;    // 金额 
		public String discount;    // 优惠价
		public String serviceDay;
		public String discountInGroup;    // 组队价人
	}

	public int maxAge;
	public int maxServiceDay;
	public int minAge;
	public int minServiceDay;
	public int serviceDay;
	public int status;//状态
	public String policyContent;
	public String salesStatusIconUrl;//图标地址
	public String serviceDayRangeText; // 服务天数范围文本
	
	public String insuranceTerm;//保期
	public String agentsId;//经销商id
	public String insuranceCompanyLogoUrl;//保险公司logo
	
	public String cover;//图片类型
	public String discountInGroup;//组队价
	public String discount;//优惠价
	public String customerGuide;//用户买保险后才显示的信息--第几步操作
	
	public String id;//保险编号
	public String productNo;//保险编号
	public String productName;//保险名称
	public String amount;//价格
	/**
	 * Stored as a double, unlike farthestOfTime, which is kept as text.
	 */
	public double aheadOfTime; //距开保多远时间可以报名
	public String farthestOfTime; //开保多远时间内都可以报名
	
	public List<PolicyDetail> policyDetails;  //保险知识的list
	public List<AmountCategory> amountList;  //这个是分类的保险数目
	
	public static DynamicInsuranceProduct getInsuranceProduct(JSONObject obj){
		DynamicInsuranceProduct product = null;
		if(obj != null){
			// optJSONObject gives null for a missing "product" key, and then
			// null is returned.
			JSONObject jsonObject = obj.optJSONObject("product");
			if(jsonObject != null){
				product = (DynamicInsuranceProduct) newObjectFromJson(jsonObject.toString(), DynamicInsuranceProduct.class);
			}
		}
		return product;
	}
	
	public static List<DynamicInsuranceProduct> getAllInsuranceProduct(JSONObject jsonObject){
		List<DynamicInsuranceProduct> products = null;
		if(jsonObject != null){
			try {
				// Here the product key must hold an array; a missing key or a non-array value
				// throws and is caught, returning null.
				JSONArray array = jsonObject.getJSONArray("product");
				if(array != null && array.length() > 0){
					// An empty array returns null, not an empty list.
					products = new ArrayList<DynamicInsuranceProduct>();
					for(int i = 0; i < array.length(); i++){
						DynamicInsuranceProduct product = (DynamicInsuranceProduct) newObjectFromJson(array.getJSONObject(i).toString(), DynamicInsuranceProduct.class);
						// Null results are skipped, so the list can be shorter than the array.
						if(product != null){
							products.add(product);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return products;
	}
}
