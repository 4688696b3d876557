// Stand-in for the WeChat Pay SDK's order parameters: the stand-in pays nothing, so the values are not kept.
package com.teltalio.thirdplat.weixin;

public class WeiXinParam {
	public void setAppId(String appId) {}
	public void setNonceStr(String nonceStr) {}
	public void setPackageValue(String packageValue) {}
	public void setPartnerId(String partnerId) {}
	public void setPrepayId(String prepayId) {}
	public void setTimeStamp(String timeStamp) {}
	public void setSign(String sign) {}
}
