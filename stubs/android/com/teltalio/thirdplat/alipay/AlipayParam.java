// Stand-in for the Alipay SDK wrapper's order parameters.
package com.teltalio.thirdplat.alipay;

public class AlipayParam {
	public String payString;
}
