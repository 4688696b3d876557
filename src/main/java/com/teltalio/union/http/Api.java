/*
 * Turns each backend method into a form POST through one pipeline. post encodes the name-value
 * pairs, and exchange sends the bytes with a fixed length and returns the UTF-8 reply. call wraps
 * that in a worker thread with main-thread callbacks, while request parses the reply synchronously
 * into Response. sendbyte reuses exchange for a raw upload with progress. Failures at any step
 * become a user-facing text through message, so listeners receive a string, not an exception.
 */
package com.teltalio.union.http;

import android.os.Handler;
import android.os.Looper;

import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.union.application.UnionApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台接口。每个调用把参数按参数名表单编码(UTF-8)，POST 到 UnionApplication.serverIP + 方法名，
 * 应答是一个 JSON 对象。带 ApiListener 的调用在后台线程执行，回调在主线程；返回 Response 的调用
 * 是同步的，供 CustomerAsyncTask.doInBack 使用。
 */
public class Api {

	/**
	 * Created lazily under the class lock by getInstance. The class holds no per-call state, so
	 * one instance serves every thread.
	 */
	private static Api instance;

	public static synchronized Api getInstance() {
		if (instance == null) {
			instance = new Api();
		}
		return instance;
	}

	// ---------- 信封格式 {"flag","errorMessage","data"} ----------

	/** 已绑定的银行卡；未绑卡时 flag 为 0 */
	public void getMBank(String memberID, String businessAreaAccountID, String businessAreaID, ApiListener l) {
		// Each wrapper lists form keys and values in alternating order. The keys must match the
		// server's names exactly, and a null value, such as a missing ID, drops that key from the
		// body.
		call(l, "getMBank", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID);
	}

	/** 提现，requestParam 形如 "Passwd=MD5&Money=100" */
	public void getWithdraw(String memberID, String businessAreaAccountID, String businessAreaID, String requestParam, ApiListener l) {
		// requestParam is URL-encoded as a single value: Passwd=x&Money=100 is sent as
		// requestParam=Passwd%3Dx%26Money%3D100 and arrives as one field.
		call(l, "getWithdraw", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "requestParam", requestParam);
	}

	/** 绑定银行卡，requestParam 形如 "CardNumber=...& ZhiHang=...& ...& ID=0" */
	public void bindBank(String memberID, String businessAreaAccountID, String businessAreaID, String requestParam, ApiListener l) {
		call(l, "bindBank", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "requestParam", requestParam);
	}

	public void bindBank_new(String memberID, String businessAreaAccountID, String businessAreaID, String requestParam, ApiListener l) {
		call(l, "bindBank_new", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "requestParam", requestParam);
	}

	public void changeBank(String memberID, String businessAreaAccountID, String businessAreaID, String requestParam, ApiListener l) {
		call(l, "changeBank", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "requestParam", requestParam);
	}

	public void updateUserInfo(String memberID, String businessAreaAccountID, String businessAreaID, String name, String nickName,
							   String ids, String sex, String birthday, ApiListener l) {
		// Nine pairs in one call; a null name or nickName is left out of the body rather than sent
		// empty.
		call(l, "updateUserInfo", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID,
				"name", name, "nickName", nickName, "ids", ids, "sex", sex, "birthday", birthday);
	}

	// ---------- retcode 格式 {"retcode":"000000","retmsg":"",...} ----------

	/** 上传要关联的银行卡列表（JSON 数组文本） */
	public void getRelated_Bank_Cards(String memberID, String businessAreaAccountID, String businessAreaID, String bankCards, ApiListener l) {
		// bankCards is sent as a single encoded form value, so the quotes and brackets of the JSON
		// text are percent-encoded.
		call(l, "getRelated_Bank_Cards", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "bankCards", bankCards);
	}

	public void getGet_SMS_Verifier(String memberID, String businessAreaAccountID, String businessAreaID, String mobilePhone, ApiListener l) {
		call(l, "getGet_SMS_Verifier", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "mobilePhone", mobilePhone);
	}

	public void getVerify_SMS_Verifier(String memberID, String businessAreaAccountID, String businessAreaID, String verificationCode,
									   String mobilePhone, ApiListener l) {
		call(l, "getVerify_SMS_Verifier", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID,
				"verificationCode", verificationCode, "mobilePhone", mobilePhone);
	}

	/** 开户与认证状态 */
	public void getCard_Query(String memberID, String businessAreaAccountID, String businessAreaID, ApiListener l) {
		call(l, "getCard_Query", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID);
	}

	/** 设置支付密码（MD5） */
	public void getgetPayment_Password(String memberID, String businessAreaAccountID, String businessAreaID, String payPassword, ApiListener l) {
		call(l, "getgetPayment_Password", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "payPassword", payPassword);
	}

	/** 修改支付密码（MD5） */
	public void getxiugaifumima(String memberID, String businessAreaAccountID, String businessAreaID, String payPassword, ApiListener l) {
		call(l, "getxiugaifumima", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "payPassword", payPassword);
	}

	public void getOpen_An_Account(String memberID, String businessAreaAccountID, String businessAreaID, ApiListener l) {
		call(l, "getOpen_An_Account", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID);
	}

	/** 实名认证费：payType 0 应用内/3 扫码，payChannel 0 微信/1 支付宝/2 卡/3 快捷/4 余额 */
	public void getReal_Name_Certification_Fee(String memberID, String businessAreaAccountID, String businessAreaID, String supportAmount,
											   String payType, String payChannel, String merchantID, String payPassword, String param, ApiListener l) {
		// All ten pairs are sent whenever they are non-null; the payType and payChannel codes pass
		// through as given, without checks.
		call(l, "getReal_Name_Certification_Fee", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID,
				"supportAmount", supportAmount, "payType", payType, "payChannel", payChannel, "merchantID", merchantID,
				"payPassword", payPassword, "param", param);
	}

	/** 我的推广 */
	public void getGeneraLizaTion(String memberID, String businessAreaAccountID, String businessAreaID, ApiListener l) {
		call(l, "getGeneraLizaTion", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID);
	}

	public void Query_receiving_address_list(String memberID, String businessAreaAccountID, String businessAreaID, ApiListener l) {
		call(l, "Query_receiving_address_list", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID);
	}

	public void delMallsAddrList(String memberID, String businessAreaAccountID, String businessAreaID, String addressId, ApiListener l) {
		call(l, "delMallsAddrList", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "addressId", addressId);
	}

	public void updateMallsAddrList(String memberID, String businessAreaAccountID, String businessAreaID, String addressId, String provinceId,
									String cityId, String countyId, String detailAddress, String username, String mobilePhone, String isDefault, ApiListener l) {
		call(l, "updateMallsAddrList", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID,
				"addressId", addressId, "provinceId", provinceId, "cityId", cityId, "countyId", countyId, "detailAddress", detailAddress,
				"username", username, "mobilePhone", mobilePhone, "isDefault", isDefault);
	}

	/** 订单列表：orderStatus 00 全部/01 待付款/02 待发货/03 待收货/04 已完成，destpage 从 1 起，每页 10 条 */
	public void getorder_for_goods(String memberID, String businessAreaAccountID, String businessAreaID, String orderStatus, String destpage, ApiListener l) {
		// destpage is text, so the caller formats the page number; nothing here validates it.
		call(l, "getorder_for_goods", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID,
				"orderStatus", orderStatus, "destpage", destpage);
	}

	public void getorder_for_goods_info(String memberID, String businessAreaAccountID, String businessAreaID, String ordersOrderNo, ApiListener l) {
		call(l, "getorder_for_goods_info", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "ordersOrderNo", ordersOrderNo);
	}

	public void getorder_for_baseUrlCard_LogisticsMsgDetail(String memberID, String businessAreaAccountID, String businessAreaID, String ordersOrderNo, ApiListener l) {
		call(l, "getorder_for_baseUrlCard_LogisticsMsgDetail", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "ordersOrderNo", ordersOrderNo);
	}

	public void confirmMallsReceiptOrder(String memberID, String businessAreaAccountID, String businessAreaID, String ordersOrderNo, ApiListener l) {
		call(l, "confirmMallsReceiptOrder", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "ordersOrderNo", ordersOrderNo);
	}

	public void cancelOrdersOrder(String memberID, String businessAreaAccountID, String businessAreaID, String ordersOrderNo, ApiListener l) {
		call(l, "cancelOrdersOrder", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID, "ordersOrderNo", ordersOrderNo);
	}

	// ---------- 同步调用（信封格式） ----------

	public Response login(String account, String password) {
		// Runs on the calling thread and can block for up to the 15 s connect and 30 s read
		// timeouts, so it must not be called on the main thread.
		return request("login", "account", account, "password", password);
	}

	/** 会员资料（data 为会员记录） */
	public Response getUserInfo(String businessAreaID, String businessAreaMemberID, String infoType, String fields) {
		return request("getUserInfo", "businessAreaID", businessAreaID, "businessAreaMemberID", businessAreaMemberID, "infoType", infoType, "fields", fields);
	}

	/** 签到（data 为签到记录） */
	public Response signIn(String businessAreaAccountID) {
		return request("signIn", "businessAreaAccountID", businessAreaAccountID);
	}

	/** 按手机号查会员 */
	public Response queryMember(String businessAreaAccountID, String businessAreaMemberID, String businessAreaID, String mobilePhone) {
		return request("queryMember", "businessAreaAccountID", businessAreaAccountID, "businessAreaMemberID", businessAreaMemberID,
				"businessAreaID", businessAreaID, "mobilePhone", mobilePhone);
	}

	/** 提现设置（data 为手续费设置，可提余额） */
	public Response getJudgment_withdrawal(String memberID, String businessAreaAccountID, String businessAreaID) {
		return request("getJudgment_withdrawal", "memberID", memberID, "businessAreaAccountID", businessAreaAccountID, "businessAreaID", businessAreaID);
	}

	public Response getVerify_Payment_Password(String businessAreaID, String memberID, String businessAreaAccountID, String payPassword) {
		return request("getVerify_Payment_Password", "businessAreaID", businessAreaID, "memberID", memberID,
				"businessAreaAccountID", businessAreaAccountID, "payPassword", payPassword);
	}

	/** 最新版本，data 为 {"version","url"} */
	public Response checkVersion() {
		// Sends an empty body because there are no pairs, so the fixed length is 0.
		return request("checkVersion");
	}

	/** 上传头像字节（请求体即图片） */
	public void sendbyte(final String businessAreaID, final byte[] data, final String tag, final PayFileUpLoadListener l) {
		// Created on the calling thread but bound to the main looper, so posting to it works from
		// any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Posted before the worker starts, so onStart is queued ahead of every progress and result
		// callback for this upload.
		handler.post(new Runnable() {
			public void run() {
				l.onStart(tag, data.length);
			}
		});
		new Thread() {
			public void run() {
				try {
					// The parameters travel in the query string because the body is the raw image.
					// Each value is URL-encoded, a null becomes empty, and memberID is "" when no
					// user is logged in.
					String path = "sendbyte?businessAreaID=" + enc(businessAreaID) + "&memberID=" + enc(UnionApplication.getMemberID())
							+ "&tag=" + enc(tag);
					// A reply that is not JSON throws JSONException here and ends in onError with
					// the response-error text.
					final com.teltalio.pay.http.Response res = new com.teltalio.pay.http.Response(
							exchange(path, data, "application/octet-stream", handler, l, tag));
					handler.post(new Runnable() {
						public void run() {
							l.onCompelete(tag, res);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							l.onError(tag, message(e));
						}
					});
				}
			}
		}.start();
	}

	private void call(final ApiListener l, final String method, final String... kv) {
		// Uses the same main-looper pattern as sendbyte: onStart is queued before the thread
		// starts.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				l.onStart();
			}
		});
		new Thread() {
			public void run() {
				Object res;
				try {
					// If constructing the ApiResponse throws, that failure also goes to onError as
					// text.
					res = new ApiResponse(post(method, kv));
				} catch (Exception e) {
					// message can return null for an exception without a message; null is not an
					// ApiResponse, so the listener still gets onError.
					res = message(e);
				}
				// The Runnable needs a final capture of whichever result the try chose.
				final Object r = res;
				handler.post(new Runnable() {
					public void run() {
						// The branch depends only on type: an ApiResponse goes to onCompelete
						// whatever the reply says inside it, and only transport or parse failures
						// reach onError.
						if (r instanceof ApiResponse) {
							l.onCompelete(r);
						} else {
							l.onError(r);
						}
					}
				});
			}
		}.start();
	}

	private Response request(String method, String... kv) {
		// Starts as FAIL with an empty message, so a thrown exception leaves the flag at FAIL and
		// data at null and only sets the message.
		Response res = new Response();
		try {
			JSONObject json = new JSONObject(post(method, kv));
			// Only a flag of 1 counts as success, and optInt also accepts the string "1". A
			// missing flag or any other value, such as 0, gives FAIL.
			res.flag = json.optInt("flag") == 1 ? Response.FLAG.SUCCESS : Response.FLAG.FAIL;
			res.errorMessage = json.optString("errorMessage");
			// isNull is true for both a missing key and JSON null, so data becomes a Java null in
			// either case, not JSONObject.NULL.
			res.data = json.isNull("data") ? null : json.opt("data");
		} catch (Exception e) {
			res.errorMessage = message(e);
		}
		return res;
	}

	// kv: 名,值,名,值…；值为 null 的参数不发送
	private String post(String method, String... kv) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Walks the pairs two at a time, so kv must have an even length. For example,
		// ("login","account","a b","password",null) gives "account=a+b".
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				// The & separator is added only once the builder already holds text, so a skipped
				// first pair leaves no leading &.
				sb.append(sb.length() > 0 ? "&" : "").append(kv[i]).append('=').append(enc(kv[i + 1]));
			}
		}
		// Form bodies report no progress, so the handler, listener and tag are all null.
		return exchange(method, sb.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8", null, null, null);
	}

	// 上传时 l 不为空，每写出一段就在主线程报告进度
	private String exchange(String path, byte[] body, String type, Handler handler, final PayFileUpLoadListener l, final String tag) throws Exception {
		// path is appended to serverIP as is, so it can carry a query string, as in sendbyte.
		HttpURLConnection conn = (HttpURLConnection) new URL(UnionApplication.serverIP + path).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", type);
			// Fixed-length mode sends Content-Length up front and streams the body without the
			// connection buffering all of it again.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			// Writes in 8 KB slices; a 20000-byte body, for example, goes out as 8192, 8192 and
			// 3616 bytes.
			for (int i = 0; i < body.length; i += 8192) {
				out.write(body, i, Math.min(8192, body.length - i));
				if (l != null) {
					// The cumulative number of bytes written, capped at the body length; for 20000
					// bytes the reports are 8192, 16384 and 20000.
					final long sent = Math.min(i + 8192, body.length);
					handler.post(new Runnable() {
						public void run() {
							l.onTransferred(tag, sent);
						}
					});
				}
			}
			out.close();
			// Any status other than 200, including other 2xx codes, throws with the code in its
			// text. message passes that text through, because this is not an IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("服务器错误(" + conn.getResponseCode() + ")");
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream and never returns 0 with a non-empty
			// buffer, so the > 0 test ends the loop only at the end.
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// The reply is always decoded as UTF-8, whatever charset the server declares.
			return bytes.toString("UTF-8");
		} finally {
			// Runs on both success and failure, so every call releases its connection.
			conn.disconnect();
		}
	}

	private static String enc(String s) throws IOException {
		// A null value becomes empty text here. post drops null values before they reach this
		// point, but sendbyte's query still includes them, as empty values.
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}

	private static String message(Exception e) {
		// Network and encoding failures are IOExceptions and get the check-network text, and a bad
		// JSON reply gets the response-error text. Anything else, such as the non-200 exception,
		// keeps its own message.
		return e instanceof IOException ? "请检查网络！" : e instanceof JSONException ? "服务器应答错误" : e.getMessage();
	}
}
