/*
 * Reads seven status strings from a JSON object into a Serializable bean with getters and setters,
 * and prints them all in toString. Missing keys become empty text through optString, so callers
 * compare against "1" or an authStatus code rather than testing for null.
 */
package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账户开通状态（getCard_Query 的应答）。标记 "1" 为已完成、"0" 为未完成；
 * authStatus："00" 未提交，"01" 审核中，"02" 通过，"03" 失败，"04" 未认证。
 */
public class MianXiQia_Register_InFO implements Serializable {

	private String authFlag;// 实名信息已提交
	private String bindBankCardFlag;// 已绑卡
	private String authStatus;// 实名审核状态
	private String openAccountFlag;// 已开户
	private String promotionRelationFlag;// 已有推广关系
	private String setPasswordFlag;// 已设支付密码
	private String realNamePayFlag;// 已付实名认证费

	public static MianXiQia_Register_InFO onParseResponse(JSONObject json) {
		// A null object yields null rather than an empty bean, so callers must check the result
		// before use.
		if (json == null) {
			return null;
		}
		MianXiQia_Register_InFO info = new MianXiQia_Register_InFO();
		// optString also accepts numbers and turns them into text, so a JSON 1 becomes "1" and
		// still matches the string comparisons.
		info.authFlag = json.optString("authFlag");
		info.bindBankCardFlag = json.optString("bindBankCardFlag");
		info.authStatus = json.optString("authStatus");
		info.openAccountFlag = json.optString("openAccountFlag");
		info.promotionRelationFlag = json.optString("promotionRelationFlag");
		info.setPasswordFlag = json.optString("setPasswordFlag");
		info.realNamePayFlag = json.optString("realNamePayFlag");
		return info;
	}

	public String getAuthFlag() {
		return authFlag;
	}

	public void setAuthFlag(String authFlag) {
		this.authFlag = authFlag;
	}

	public String getBindBankCardFlag() {
		return bindBankCardFlag;
	}

	public void setBindBankCardFlag(String bindBankCardFlag) {
		this.bindBankCardFlag = bindBankCardFlag;
	}

	public String getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}

	public String getOpenAccountFlag() {
		return openAccountFlag;
	}

	public void setOpenAccountFlag(String openAccountFlag) {
		this.openAccountFlag = openAccountFlag;
	}

	public String getPromotionRelationFlag() {
		return promotionRelationFlag;
	}

	public void setPromotionRelationFlag(String promotionRelationFlag) {
		this.promotionRelationFlag = promotionRelationFlag;
	}

	public String getSetPasswordFlag() {
		return setPasswordFlag;
	}

	public void setSetPasswordFlag(String setPasswordFlag) {
		this.setPasswordFlag = setPasswordFlag;
	}

	public String getRealNamePayFlag() {
		return realNamePayFlag;
	}

	public void setRealNamePayFlag(String realNamePayFlag) {
		this.realNamePayFlag = realNamePayFlag;
	}

	@Override
	public String toString() {
		// Prints each field in single quotes; fields that were never set show as null.
		return "MianXiQia_Register_InFO{authFlag='" + authFlag + "', bindBankCardFlag='" + bindBankCardFlag
				+ "', authStatus='" + authStatus + "', openAccountFlag='" + openAccountFlag
				+ "', promotionRelationFlag='" + promotionRelationFlag + "', setPasswordFlag='" + setPasswordFlag
				+ "', realNamePayFlag='" + realNamePayFlag + "'}";
	}
}
