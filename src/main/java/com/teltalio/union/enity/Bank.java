/*
 * Immutable pair of a code and a name, Serializable so it can be passed in an Intent extra.
 */
package com.teltalio.union.enity;

import java.io.Serializable;

/**
 * 一家银行：代码与名称（选择银行页返回）。
 */
public class Bank implements Serializable {

	private String code;
	private String name;

	public Bank(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
