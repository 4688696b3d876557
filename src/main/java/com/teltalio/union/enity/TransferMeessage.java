/*
 * Parses a transfer reply into nested member and order holders plus a credit string. The nested
 * objects are always created, so their getters never return null.
 */
package com.teltalio.union.enity;

import org.json.JSONObject;

/**
 * 转账结果：{"memberInfo":{"memberID","mobilePhone"},"order":{"money"},"credit"}。
 */
public class TransferMeessage {

	private MemberInfo memberInfo = new MemberInfo();
	private Order order = new Order();
	private String credit;// 转账后余额

	/**
	 * A null json throws NullPointerException at the first optJSONObject call.
	 */
	public TransferMeessage(JSONObject json) {
		JSONObject member = json.optJSONObject("memberInfo");
		// A missing memberInfo object leaves the holder's "" defaults in place instead of failing.
		if (member != null) {
			memberInfo.memberID = member.optString("memberID");
			memberInfo.mobilePhone = member.optString("mobilePhone");
		}
		JSONObject o = json.optJSONObject("order");
		if (o != null) {
			order.money = o.optString("money");
		}
		// A missing credit becomes empty text.
		credit = json.optString("credit");
	}

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public Order getOrder() {
		return order;
	}

	public String getCredit() {
		return credit;
	}

	public static class MemberInfo {
		private String memberID = "";
		private String mobilePhone = "";

		public String getMemberID() {
			return memberID;
		}

		public String getMobilePhone() {
			return mobilePhone;
		}
	}

	public static class Order {
		private String money = "";

		public String getMoney() {
			return money;
		}
	}
}
