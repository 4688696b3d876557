/*
 * Holds the result of a synchronous backend call. It starts as FAIL with an empty message, so a
 * failed call keeps that state.
 */
package com.teltalio.model.response;

/**
 * 同步接口的应答：flag 为 SUCCESS 当且仅当信封的 flag 为 1；网络失败时为 FAIL，data 为 null。
 */
public class Response {

	public enum FLAG {
		SUCCESS, FAIL
	}

	public FLAG flag = FLAG.FAIL;
	public Object data;
	public String errorMessage = "";
}
