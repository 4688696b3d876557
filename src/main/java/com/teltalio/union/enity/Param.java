/*
 * Plain getter and setter bean for the client IP, page URL and return URL. Nothing here reads
 * JSON, and all fields start as null.
 */
package com.teltalio.union.enity;

/**
 * 支付附加参数：客户端 IP、页面地址、返回地址。
 */
public class Param {

	private String clientIP;
	private String pageUrl;
	private String returnUrl;

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
}
