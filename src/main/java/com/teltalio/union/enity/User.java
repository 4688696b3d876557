/*
 * Builds a Serializable member record from login or profile JSON, including an optional nested
 * business-area record that carries its own promotion figures. The top-level fields default to
 * empty text, and the business-area ID getters return "" when that nested record is absent, so a
 * fresh new User answers every string getter with "" rather than null.
 */
package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 会员记录（登录与 getUserInfo 的 data）。未登录时是一个空的 new User()，字段都是 ""。
 */
public class User implements Serializable {

	private String memberID = "";
	private String userAccount = "";
	private String name = "";
	private String mobilePhone = "";
	private String sex = "";// "0" 女，"1" 男
	private String headPhoto = "";// 头像地址
	private String ids = "";// 身份证号
	private String birthday = "";
	private String credit = "";// 余额
	private String soloCredit = "";// 积分
	private String p2pAccountID = "";
	private BAInfo baInfo;// 商圈记录，可能没有

	public static User onParseResponse(JSONObject json) {
		// Null input returns null rather than an empty User.
		if (json == null) {
			return null;
		}
		User user = new User();
		user.memberID = json.optString("memberID");
		user.userAccount = json.optString("userAccount");
		user.name = json.optString("name");
		user.mobilePhone = json.optString("mobilePhone");
		user.sex = json.optString("sex");
		user.headPhoto = json.optString("headPhoto");
		// The JSON key is "IDs" with capital letters, unlike the field name.
		user.ids = json.optString("IDs");
		user.birthday = json.optString("birthday");
		user.credit = json.optString("credit");
		user.soloCredit = json.optString("soloCredit");
		user.p2pAccountID = json.optString("p2pAccountID");
		// optJSONObject gives null when baInfo is missing or is not an object, and
		// BAInfo.onParseResponse passes that null through, so baInfo stays null.
		user.baInfo = BAInfo.onParseResponse(json.optJSONObject("baInfo"));
		return user;
	}

	public String getMemberID() {
		return memberID;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getName() {
		return name;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getIds() {
		return ids;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCredit() {
		return credit;
	}

	public String getSoloCredit() {
		return soloCredit;
	}

	public String getP2PAccountID() {
		return p2pAccountID;
	}

	public BAInfo getBAInfo() {
		return baInfo;
	}

	public String getBusinessAreaID() {
		// Gives "" when there is no business-area record. Api.post then still sends the parameter
		// with an empty value, whereas a null would drop it.
		return baInfo == null ? "" : baInfo.businessAreaID;
	}

	public String getBusinessAreaAccountID() {
		return baInfo == null ? "" : baInfo.accountID;
	}

	public String getBusinessAreaMemberID() {
		return baInfo == null ? "" : baInfo.memberID;
	}

	/**
	 * 商圈记录：商圈、账户与商圈会员 ID，余额、积分、是否未设支付密码("1")与推广信息。
	 */
	public static class BAInfo implements Serializable {

		private String businessAreaID;
		private String accountID;
		private String memberID;
		private String noPayPwd;
		private String credit;
		private String soloCredit;
		private PromotionInfo promotionInfo;

		/**
		 * Package-private, so only User builds it while parsing.
		 */
		static BAInfo onParseResponse(JSONObject json) {
			if (json == null) {
				return null;
			}
			BAInfo info = new BAInfo();
			info.businessAreaID = json.optString("businessAreaID");
			info.accountID = json.optString("accountID");
			info.memberID = json.optString("memberID");
			info.noPayPwd = json.optString("noPayPwd");
			info.credit = json.optString("credit");
			info.soloCredit = json.optString("soloCredit");
			// 缺少推广信息时给空记录，调用方直接取其字段
			JSONObject promotion = json.optJSONObject("promotionInfo");
			// The defaults apply only when promotionInfo is absent. If the object is present but
			// lacks a key, optString gives "" rather than 0.00 or 0.
			info.promotionInfo = new PromotionInfo();
			info.promotionInfo.profit = promotion == null ? "0.00" : promotion.optString("profit");
			info.promotionInfo.total = promotion == null ? "0" : promotion.optString("total");
			return info;
		}

		public String getNoPayPwd() {
			return noPayPwd;
		}

		public String getCredit() {
			return credit;
		}

		public String getSoloCredit() {
			return soloCredit;
		}

		public PromotionInfo getPromotionInfo() {
			return promotionInfo;
		}
	}

	/**
	 * 推广信息：本月收益与邀请人数。
	 */
	public static class PromotionInfo implements Serializable {

		private String profit;
		private String total;

		public String getProfit() {
			return profit;
		}

		public String getTotal() {
			return total;
		}
	}
}
