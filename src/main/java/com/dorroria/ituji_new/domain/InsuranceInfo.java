/*
 * Models one insurance policy or order: product, amounts, payment and check status, insured and
 * applicant details, service contacts and validity times. Two static methods read it from
 * different wrapper keys of a response object, both through the shared Gson helper.
 */
package com.dorroria.ituji_new.domain;

import org.json.JSONObject;

public class InsuranceInfo extends JsonParseObject{

	public String policyNo;
	
    public String productName;
    
    public String productNo;
    
    public String insuranceCode;
    
    public String groupId;
    
    public String amount;
    
  	/**
  	 * sumInsured and premium are ints. Gson rejects a fractional value such as 12.5, so the whole
  	 * parse gives null.
  	 */
  	public int sumInsured;
    
  	public int premium;
  	
  	public int paymentStatus;
  	
  	public int checkStatus;
  	
  	public String statusIconUrl;
  	
  	public int insuranceType;
  	
  	public String checkStatusText;
  	
  	public InsuranceCompanyLogoUrlInfo insuranceCompanyLogoUrlInfo;
  	
  	public DynamicInsuranceProduct productInfo;
    
    public String policyHolder;
    
	public String name;
    
	public String idCard;
    
	public String phoneNum;
    
	public String email;
    
    public String servicePhoneNum;
    
    public String serviceName;
    
	public String applicantName;
	
	public String applicantIdCard;
	
	public String applicantPhoneNum;
	
	public String applicantEmail;
    
    public String relationId;
    
    public String customerGuide;
    
    public String startTime;
    
    public String endTime;
    
    public String chargeId;
    
	public String uid;
	
	public String channelOrderNo;
	
	public String createdTime;
	
	public String updatedTime;
	
	/**
	 * Reads the "insuranceInfo" sub-object. Returns null when the argument is null, when the key
	 * is missing or not an object, or when Gson fails.
	 */
	public static InsuranceInfo getInsuranceDetail(JSONObject insuranceTotal){
		InsuranceInfo data = null;
		if(insuranceTotal != null){
			JSONObject object = insuranceTotal.optJSONObject("insuranceInfo");
			if(object != null){
				data = (InsuranceInfo) newObjectFromJson(object.toString(), InsuranceInfo.class);
			}
		}
		return data;
	}
	
	/**
	 * Works like getInsuranceDetail but reads "orderInfo", so the caller picks the method by the
	 * wrapper key the response uses.
	 */
	public static InsuranceInfo getInsuranceOrderDetail(JSONObject insuranceTotal){
		InsuranceInfo data = null;
		if(insuranceTotal != null){
			JSONObject object = insuranceTotal.optJSONObject("orderInfo");
			if(object != null){
				data = (InsuranceInfo) newObjectFromJson(object.toString(), InsuranceInfo.class);
			}
		}
		return data;
	}
	
	/**
	 * Nested holder for the two logo URL strings, filled as part of the same Gson pass.
	 */
	public class InsuranceCompanyLogoUrlInfo extends JsonParseObject{
		public String foursquareLogoUrl;
		
		public String rectangularLogoUrl;
	}
	
	
    
}
