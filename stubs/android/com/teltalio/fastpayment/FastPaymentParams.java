// Stand-in for the quick-payment SDK's order parameters: the stand-in pays nothing, so the values are not kept.
package com.teltalio.fastpayment;

import java.util.Date;

public class FastPaymentParams {
	public void setOrderId(String orderId) {}
	public void setUrl(String url) {}
	public void setAngencyId(String angencyId) {}
	public void setAngencyKey(String angencyKey) {}
	public void setAngencyName(String angencyName) {}
	public void setMoney(String money) {}
	public void setBackOrderID(String backOrderID) {}
	public void setBackUrl(String backUrl) {}
	public void setPlatID(String platID) {}
	public void setOrderTime(Date orderTime) {}
	public void setAccountId(String accountId) {}
	public void setUserAccountID(String userAccountID) {}
	public void setCustomerName(String customerName) {}
	public void setGoodsName(String goodsName) {}
	public void setShopeName(String shopeName) {}
	public void setVerify(String verify) {}
	public void setTag(String tag) {}
	public void setPostUrl(String postUrl) {}
	public void setPostData(String postData) {}
}
