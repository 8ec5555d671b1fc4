/*
 * Holds insured-person and applicant contact details. getContacts builds a list of them from the
 * "infos" array of a response object.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsuranceContact extends JsonParseObject implements Serializable{

	
	public String name;

	public String idCard;

	public String phoneNum;

	public String serviceName;

	public String relationId;

	public String servicePhoneNum;

	public String customerGuide;
	
	public String checkStatusText;
	
	public String applicantName;
	
	public String applicantIdCard;
	
	public String applicantPhoneNum;
	
	public String applicantEmail;
	
	
	
	public static List<InsuranceContact> getContacts(JSONObject conJsonObject){
		List<InsuranceContact> insuranceContacts = null;
		try {
			JSONArray array = conJsonObject.optJSONArray("infos");
			// A missing, non-array or empty "infos" gives null. A null argument throws inside the
			// try and is swallowed, which also gives null.
			if (array != null && array.length() > 0) {
				insuranceContacts = new ArrayList<InsuranceContact>();
				for (int i = 0; i < array.length(); i++) {
					InsuranceContact contact = (InsuranceContact) newObjectFromJson(array.get(i).toString(), InsuranceContact.class);	
					// Entries are added without a null check, so an element Gson cannot parse
					// shows up as null in the list.
					insuranceContacts.add(contact);
				}
			}
		} catch (Exception e) {
		}
		return insuranceContacts;
	}
	
}
