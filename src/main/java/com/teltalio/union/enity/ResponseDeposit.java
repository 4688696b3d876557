/*
 * Turns a JSON object into a Serializable record of five strings. Each is read with optString, so
 * a missing key gives empty text, and all are exposed through getters and setters.
 */
package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一笔提现单（getWithdraw 的 data）。
 */
public class ResponseDeposit implements Serializable {

	private String money;// 提现金额
	private String cardNumber;// 到账卡号
	private String fee;// 手续费
	private String paymentDate;// 申请时间
	private String orderID;// 提现单号

	public static ResponseDeposit onParseResponse(JSONObject json) {
		// Null input returns null instead of an empty record.
		if (json == null) {
			return null;
		}
		ResponseDeposit deposit = new ResponseDeposit();
		// Amounts are kept as text, with no numeric parsing or rounding.
		deposit.money = json.optString("money");
		deposit.cardNumber = json.optString("cardNumber");
		deposit.fee = json.optString("fee");
		deposit.paymentDate = json.optString("paymentDate");
		deposit.orderID = json.optString("orderID");
		return deposit;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
