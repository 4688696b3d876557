/*
 * Parses an upload reply into flag, message and data. Missing keys give 0 or empty text, and text
 * that is not a JSON object throws JSONException.
 */
package com.teltalio.pay.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传的应答（信封格式）。
 */
public class Response {

	public int flag;
	public String errorMessage;
	public Object data;

	public Response(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		flag = json.optInt("flag");
		errorMessage = json.optString("errorMessage");
		data = json.isNull("data") ? null : json.opt("data");
	}
}
