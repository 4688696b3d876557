/*
 * Holds the fast-payment fields of a paydata JSON object. They are copied once in the constructor
 * and exposed through plain getters. optString turns each missing key into an empty string, so no
 * getter returns null.
 */
package com.teltalio.union.util.fastpay;

import org.json.JSONObject;

/**
 * 后台给出的快捷支付参数（实名认证费应答的 paydata）。
 */
public class FastPaymentParams {

	private String angencyId;
	private String angencyKey;
	private String angencyName;
	private String backOrderID;
	private String backUrl;
	private String platID;
	private String verify;
	private String tag;
	private String postUrl;
	private String postData;

	/**
	 * Keys must match the server's JSON spelling exactly, angencyId included; a null paydata
	 * throws NullPointerException.
	 */
	public FastPaymentParams(JSONObject paydata) {
		angencyId = paydata.optString("angencyId");
		angencyKey = paydata.optString("angencyKey");
		angencyName = paydata.optString("angencyName");
		backOrderID = paydata.optString("backOrderID");
		backUrl = paydata.optString("backUrl");
		platID = paydata.optString("platID");
		verify = paydata.optString("verify");
		tag = paydata.optString("tag");
		postUrl = paydata.optString("postUrl");
		postData = paydata.optString("postData");
	}

	public String getAngencyId() {
		return angencyId;
	}

	public String getAngencyKey() {
		return angencyKey;
	}

	public String getAngencyName() {
		return angencyName;
	}

	public String getBackOrderID() {
		return backOrderID;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public String getPlatID() {
		return platID;
	}

	public String getVerify() {
		return verify;
	}

	public String getTag() {
		return tag;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public String getPostData() {
		return postData;
	}
}
