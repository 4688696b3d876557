/*
 * Parses one JSON reply into public fields when it is built, and keeps the raw text for callers
 * that need a different format.
 */
package com.teltalio.union.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次应答。信封 {"flag":1,"errorMessage":"","data":...} 的字段拆出来；retcode 格式的应答由调用方
 * 用 toString() 取原文自己解析。
 */
public class ApiResponse {

	public int flag;
	public String errorMessage;
	public Object data;
	private final String text;

	/**
	 * Throws JSONException when text is not a JSON object, so a half-filled response never exists;
	 * a missing flag reads as 0.
	 */
	public ApiResponse(String text) throws JSONException {
		this.text = text;
		JSONObject json = new JSONObject(text);
		flag = json.optInt("flag");
		// Falls back to retmsg when errorMessage is absent, so either reply format fills
		// errorMessage.
		errorMessage = json.optString("errorMessage", json.optString("retmsg"));
		// A JSON null in data becomes Java null rather than JSONObject.NULL, so callers can test
		// data == null.
		data = json.isNull("data") ? null : json.opt("data");
	}

	@Override
	public String toString() {
		return text;
	}
}
