/*
 * Write-only holder of a card number and a business type: it has setters but no getters.
 */
package com.teltalio.union.enity;

/**
 * 要关联的一张银行卡。
 */
public class BindBankCardBean {

	private String bankCardNo;
	private String businessType;

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
}
