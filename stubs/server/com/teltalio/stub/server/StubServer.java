// Stand-in for the app's backend server: a small HTTP server on 127.0.0.1 that answers every Api call from an in-memory store loaded from seed.json.
package com.teltalio.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protocol (what the app's Api sends): POST form fields to /methodName; the answer is one JSON object,
 * either the envelope {"flag":1|0,"errorMessage":"","data":...} or {"retcode":"000000","retmsg":"",...}.
 * sendbyte carries its fields in the query and the image as the body. GET serves /head/ID.png,
 * /pic/ID.png and /files/union.apk. Requests run one at a time on the server's dispatcher thread.
 */
public class StubServer implements HttpHandler {

	private static final StringBuilder LOG = new StringBuilder();
	private static final List<String> ENVELOPE = Arrays.asList("getUserInfo", "signIn", "queryMember", "getJudgment_withdrawal",
			"getVerify_Payment_Password", "getMBank", "getWithdraw", "bindBank", "bindBank_new", "changeBank", "updateUserInfo", "sendbyte");
	private static final List<String> RETCODE = Arrays.asList("getRelated_Bank_Cards", "getGet_SMS_Verifier", "getVerify_SMS_Verifier",
			"getCard_Query", "getgetPayment_Password", "getxiugaifumima", "getOpen_An_Account", "getReal_Name_Certification_Fee",
			"getGeneraLizaTion", "Query_receiving_address_list", "delMallsAddrList", "updateMallsAddrList", "getorder_for_goods",
			"getorder_for_goods_info", "getorder_for_baseUrlCard_LogisticsMsgDetail", "confirmMallsReceiptOrder", "cancelOrdersOrder");
	private static final List<String> STATES = Arrays.asList("cancelled", "unpaid", "paid", "sent", "received");

	private final HttpServer http;
	private final JSONObject seed;
	private final JSONArray members;
	private final String base;
	private final Map<String, String> sms = new HashMap<>();// phone -> code sent
	private final Map<String, byte[]> heads = new HashMap<>();// memberID -> uploaded photo
	private final Random random = new Random();
	private int serial = 100;
	/** Seconds the version file takes to arrive (sent in half-second steps on its own thread); 0 sends it at once. */
	public int downloadSeconds;

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private StubServer(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream("stubs/server/com/teltalio/stub/server/seed.json");
		}
		try (InputStream s = in) {
			seed = new JSONObject(new String(s.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Every change a call makes (balance, card, orders, addresses, sign-in days) goes into
		// this parsed copy of seed.json in memory, so nothing outlives the process and each start
		// begins again from the seed.
		members = seed.getJSONArray("members");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + getPort() + "/";
		for (int i = 0; i < members.length(); i++) {
			prepare(members.getJSONObject(i));
		}
		http.createContext("/", this);
		http.start();
		log("listening on " + base);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Text logged since the last drain: every call answered and every SMS code sent. */
	public static synchronized String drainLog() {
		String s = LOG.toString();
		LOG.setLength(0);
		return s;
	}

	private static synchronized void log(String s) {
		LOG.append(s).append('\n');
		System.out.println("[StubServer] " + s);
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
	}

	// Completes a seed member: default account state, and orders expanded to the records the app reads.
	private void prepare(JSONObject m) throws JSONException {
		if (!m.has("setup")) {
			m.put("setup", new JSONObject().put("authFlag", "0").put("bindBankCardFlag", m.has("card") ? "1" : "0").put("authStatus", "00")
					.put("openAccountFlag", "0").put("promotionRelationFlag", m.has("promoterID") ? "1" : "0")
					.put("setPasswordFlag", "0").put("realNamePayFlag", "0"));
		}
		JSONArray orders = m.optJSONArray("orders");
		for (int i = 0; orders != null && i < orders.length(); i++) {
			JSONObject s = orders.getJSONObject(i);
			int level = STATES.indexOf(s.getString("state"));
			double sum = Double.parseDouble(s.getString("freight"));
			JSONArray items = new JSONArray();
			JSONArray list = s.getJSONArray("items");
			for (int j = 0; j < list.length(); j++) {
				String pid = list.getJSONArray(j).getString(0);
				int num = list.getJSONArray(j).getInt(1);
				JSONArray p = seed.getJSONObject("products").getJSONArray(pid);
				sum += p.getDouble(1) * num;
				items.put(new JSONObject().put("productId", pid).put("productName", p.get(0)).put("productPrice", p.get(1))
						.put("productNum", "" + num).put("unit", p.get(2)).put("productPicIndex", base + "pic/" + pid + ".png")
						.put("specificationParamList", new JSONArray().put(new JSONObject().put("specificationKey", "spec")
								.put("specificationKeyName", p.get(3)).put("specificationValue", p.get(4)))));
			}
			JSONArray traces = new JSONArray();
			JSONArray t = s.optJSONArray("traces");
			for (int j = 0; t != null && j < t.length(); j++) {
				traces.put(new JSONObject().put("accepttime", t.getJSONArray(j).get(0)).put("acceptstation", t.getJSONArray(j).get(1)).put("remark", ""));
			}
			JSONObject a = find(m.getJSONArray("addresses"), "addressId", s.getString("addressId"));
			JSONArray express = s.optJSONArray("express");
			String amount = money(sum);
			orders.put(i, new JSONObject().put("ordersOrderNo", s.get("no")).put("orderTime", s.get("time"))
					.put("merchantId", s.getJSONArray("shop").get(0)).put("merchantName", s.getJSONArray("shop").get(1))
					.put("orderStatus", level == 0 ? "01" : "00").put("payStatus", level >= 2 ? "01" : "00")
					.put("sendStatus", level >= 3 ? "01" : "00").put("receiveStatus", level >= 4 ? "01" : "00")
					.put("orderAmount", amount).put("payAmount", level >= 2 ? amount : "0.00").put("realPayAmount", level >= 2 ? amount : "0.00")
					.put("productFreightAmount", s.get("freight")).put("couponAmount", "0.00").put("integralAmount", 0).put("invoiceAmount", 0)
					.put("invoiceType", "0").put("invoiceHead", "个人").put("invoiceDutyNumber", "").put("useIntegralFlag", "0")
					.put("payTime", level >= 2 ? s.get("time") : "").put("remainderPayTime", "")
					.put("sendTime", level >= 3 ? traces.getJSONObject(0).get("accepttime") : "")
					.put("receiveTime", level >= 4 ? traces.getJSONObject(traces.length() - 1).get("accepttime") : "")
					.put("addressId", a.get("addressId")).put("username", a.get("username")).put("receiveUserName", a.get("username"))
					.put("mobilePhone", a.get("mobilePhone")).put("address", a.getString("provinceName") + a.getString("cityName")
							+ a.getString("countyName") + a.getString("detailAddress"))
					.put("logisticsCompanyName", express == null ? "" : express.get(0)).put("logisticsNo", express == null ? "" : express.get(1))
					.put("mopbiList", items).put("traces", traces));
		}
	}

	@Override
	public void handle(HttpExchange x) {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			String path = x.getRequestURI().getPath().substring(1);
			byte[] body = x.getRequestBody().readAllBytes();
			if ("GET".equals(x.getRequestMethod())) {
				log("GET /" + path);
				out = file(path);
				type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
			} else {
				Map<String, String> p = form(x.getRequestURI().getRawQuery());
				if (!"sendbyte".equals(path)) {
					p.putAll(form(new String(body, StandardCharsets.UTF_8)));
				}
				log(path + " " + p + ("sendbyte".equals(path) ? " <" + body.length + " bytes>" : ""));
				JSONObject answer = answer(path, p, body);
				out = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
				if (answer != null) {
					log("  -> " + (answer.has("retcode") ? answer.get("retcode") + " " + answer.get("retmsg")
							: "flag " + answer.get("flag") + " " + answer.get("errorMessage")));
				}
			}
			if (out == null) {
				code = 404;
				out = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		// Only the package download is paced: with downloadSeconds set to 3 the body goes out in 6
		// slices 500 ms apart on its own thread, so the dispatcher keeps answering other calls
		// meanwhile, where a real file server would send at network speed.
		int steps = code == 200 && type.endsWith("archive") ? downloadSeconds * 2 : 0;
		if (steps > 0) {
			int c = code;
			String t = type;
			byte[] o = out;
			new Thread(() -> send(x, c, t, o, steps)).start();
		} else {
			send(x, code, type, out, 1);
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] out, int steps) {
		try {
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(code, out.length);
			for (int i = 0; i < steps; i++) {
				if (i > 0) {
					Thread.sleep(500);
				}
				x.getResponseBody().write(out, out.length * i / steps, out.length * (i + 1) / steps - out.length * i / steps);
				x.getResponseBody().flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		x.close();
	}

	private byte[] file(String path) throws Exception {
		if (path.startsWith("head/") && path.endsWith(".png")) {
			String id = path.substring(5, path.length() - 4);
			return heads.containsKey(id) ? heads.get(id) : find(members, "memberID", id) == null ? null : png(id);
		}
		if (path.startsWith("pic/") && path.endsWith(".png")) {
			return seed.getJSONObject("products").has(path.substring(4, path.length() - 4)) ? png(path) : null;
		}
		JSONObject v = seed.getJSONObject("version");
		return path.equals("files/" + v.getString("file")) ? apk(v.getString("version")) : null;
	}

	private JSONObject answer(String method, Map<String, String> p, byte[] body) throws Exception {
		if (method.equals("login")) {
			JSONObject m = find(members, "account", p.get("account"));
			return m != null && m.optString("password").equals(p.get("password")) ? ok(user(m)) : fail("账号或密码错误");
		}
		if (method.equals("checkVersion")) {
			JSONObject v = seed.getJSONObject("version");
			return ok(new JSONObject().put("version", v.get("version")).put("url", base + "files/" + v.get("file")));
		}
		boolean retcode = RETCODE.contains(method);
		if (!retcode && !ENVELOPE.contains(method)) {
			return null;
		}
		JSONObject m = member(p);
		if (m == null) {
			return retcode ? ret("010001", "当前账户异常") : fail("会员不存在");
		}
		JSONObject setup = m.getJSONObject("setup");
		JSONObject card = m.optJSONObject("card");
		JSONObject fee = m.optJSONObject("fee");
		double balance = m.optDouble("balance", 0);
		Map<String, String> rp = params(p.get("requestParam"));
		String phone = p.get("mobilePhone");
		switch (method) {
			case "getUserInfo":
				return ok(user(m));
			case "signIn": {
				String today = date(0, "yyyy-MM-dd");
				if (!today.equals(m.optString("signDate"))) {
					m.put("signDate", today).put("signDays", m.optInt("signDays") + 1);
				}
				return ok(new JSONObject().put("memberID", m.get("memberID")).put("signDate", today).put("signDays", m.getInt("signDays")));
			}
			case "queryMember": {
				JSONObject t = phone == null || phone.isEmpty() ? null : find(members, "mobilePhone", phone);
				if (t == m) {
					return fail("会员不能向自己转账");
				}
				return t == null ? fail("找不到该会员") : ok(copy(t, new JSONObject(), "memberID", "name", "mobilePhone").put("headPhoto", head(t)));
			}
			case "getJudgment_withdrawal":
				return fee == null ? fail("功能未开放") : ok(new JSONObject().put("SettleTime", date(fee.optInt("settleDays"), "yyyy-MM-dd HH:mm:ss"))
						.put("MinFree", fee.optString("MinFree")).put("DepositAbleMoney", money(balance)).put("RateInfo", fee.get("RateInfo")));
			case "getVerify_Payment_Password":
				return payPasswordOk(m, p.get("payPassword")) ? ok(new JSONObject().put("memberID", m.get("memberID")))
						: fail(m.optString("payPassword").isEmpty() ? "没有设置支付密码，请设置" : "支付密码错误");
			case "getMBank":
				return card == null ? fail("您还没有绑定银行卡") : ok(card);
			case "getWithdraw": {
				double amount = number(rp.get("Money"));
				if (card == null) {
					return fail("请先绑定银行卡");
				} else if (fee == null) {
					return fail("功能未开放");
				} else if (!payPasswordOk(m, rp.get("Passwd"))) {
					return fail("支付密码错误");
				} else if (!(amount > 0)) {
					return fail("提现金额不能为0");
				}
				double charge = fee(fee, amount);
				if (amount + charge > balance + 0.001) {
					return fail("余额不足（含手续费" + money(charge) + "元）");
				}
				m.put("balance", round(balance - amount - charge));
				JSONObject d = new JSONObject().put("money", money(amount)).put("cardNumber", card.getString("bankCard").replaceAll("(?<=\\d{4})\\d(?=\\d{4})", "*")).put("fee", money(charge))
						.put("paymentDate", date(0, "yyyy-MM-dd HH:mm:ss")).put("orderID", "W" + date(0, "yyyyMMddHHmmss") + (++serial));
				m.append("withdrawals", d);
				return ok(d).put("errorMessage", "提现申请已提交");
			}
			case "bindBank":
			case "bindBank_new":
			case "changeBank": {
				String number = rp.get("CardNumber");
				JSONObject owner = cardOwner(number);
				if (number == null || number.isEmpty()) {
					return fail("请输入银行卡号");
				} else if (owner != null && owner != m) {
					return fail("该银行卡已被其他会员绑定");
				} else if (method.equals("changeBank") && (card == null || !card.optString("id").equals(rp.get("ID")))) {
					return fail("没有要修改的银行卡");
				}
				String bank = rp.get("BankCode");
				card = new JSONObject().put("id", method.equals("changeBank") ? card.get("id") : "C" + (++serial)).put("cardHolder", rp.get("CardHolder"))
						.put("mobilePhone", rp.get("MobilePhone")).put("IDs", rp.get("IDs")).put("province", rp.get("Province")).put("city", rp.get("City"))
						.put("zhiHang", rp.get("ZhiHang")).put("fenHang", rp.get("FenHang")).put("bankCode", bank)
						.put("bankName", seed.getJSONObject("banks").optString(String.valueOf(bank), bank)).put("bankCard", number)
						.put("accountType", rp.get("AccountType")).put("status", "1");
				m.put("card", card);
				setup.put("bindBankCardFlag", "1");
				return ok(card).put("errorMessage", method.equals("changeBank") ? "修改成功" : "绑定成功");
			}
			case "updateUserInfo":
				if (p.get("name") == null || p.get("name").isEmpty()) {
					return fail("请输入用户名称");
				}
				m.put("name", p.get("name")).put("sex", p.get("sex")).put("birthday", p.get("birthday")).put("IDs", p.get("ids"));
				return ok(user(m)).put("errorMessage", "修改成功");
			case "sendbyte":
				// The uploaded photo is kept only in this in-memory map and is lost when the
				// process ends; the app sees the change through the headVersion bump in the
				// returned URL.
				heads.put(m.getString("memberID"), body);
				m.put("headVersion", m.optInt("headVersion") + 1);
				return ok(new JSONObject().put("headPhoto", head(m)));
			case "getCard_Query":
				return copy(setup, ret("000000", "查询成功"), "authFlag", "bindBankCardFlag", "authStatus", "openAccountFlag",
						"promotionRelationFlag", "setPasswordFlag", "realNamePayFlag");
			case "getGet_SMS_Verifier": {
				if (phone == null || !phone.matches("1\\d{10}")) {
					return ret("999999", "请输入正确的手机号");
				}
				String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
				sms.put(phone, code);
				// No message goes to the phone: the code is only stored for getVerify_SMS_Verifier
				// and logged, so it can be read through drainLog.
				log("SMS to " + phone + ": " + code);
				return ret("000000", "发送成功");
			}
			case "getVerify_SMS_Verifier":
				if (phone == null || !String.valueOf(p.get("verificationCode")).equals(sms.get(phone))) {
					return ret("999999", "验证码错误");
				}
				sms.remove(phone);
				return ret("000000", "验证成功");
			case "getRelated_Bank_Cards": {
				JSONArray cards = new JSONArray(p.get("bankCards"));
				for (int i = 0; i < cards.length(); i++) {
					JSONObject owner = cardOwner(cards.getJSONObject(i).optString("bankCardNo"));
					if (owner != null && owner != m) {
						return ret("010002", "该银行卡已被其他会员绑定，请联系客服处理");
					}
				}
				m.put("relatedCards", cards);
				return ret("000000", "上传成功");
			}
			case "getgetPayment_Password":
			case "getxiugaifumima": {
				String pwd = p.get("payPassword");
				if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}")) {
					return ret("999999", "支付密码格式错误");
				} else if (method.equals("getxiugaifumima") && m.optString("payPassword").isEmpty()) {
					return ret("999999", "没有设置支付密码，请设置");
				}
				m.put("payPassword", pwd.toLowerCase(Locale.ROOT));
				setup.put("setPasswordFlag", "1");
				return ret("000000", "设置成功");
			}
			case "getOpen_An_Account":
				if (!"1".equals(setup.optString("bindBankCardFlag"))) {
					return ret("999999", "请先绑定银行卡");
				} else if (!"1".equals(setup.optString("setPasswordFlag"))) {
					return ret("999999", "请先设置支付密码");
				}
				setup.put("openAccountFlag", "1");
				return ret("000000", "开户成功");
			case "getReal_Name_Certification_Fee":
				return realNameFee(m, p, setup, balance);
			case "getGeneraLizaTion": {
				JSONArray team = team(m);
				JSONArray list = new JSONArray();
				int support = 0;
				double profit = 0;
				for (int i = 0; i < team.length(); i++) {
					JSONObject t = team.getJSONObject(i);
					support += "1".equals(t.optString("supportStatus")) ? 1 : 0;
					profit += t.optDouble("profitToMe", 0);
					list.put(new JSONObject().put("oneUserId", t.get("baMemberID")).put("oneUserName", t.optString("name"))
							.put("oneUserHeadPic", head(t)).put("oneUserSupportStatus", t.optString("supportStatus"))
							.put("oneUserMobilePhone", t.optString("mobilePhone")).put("profitToMe", t.optString("profitToMe")));
				}
				return ret("000000", "查询成功").put("myPromotionNum", "" + team.length()).put("supportMineNum", "" + support)
						.put("myProfit", money(profit)).put("oneLevelBeanList", list);
			}
			case "Query_receiving_address_list":
				return ret("000000", "查询成功").put("datalist", m.optJSONArray("addresses") == null ? new JSONArray() : m.getJSONArray("addresses"));
			case "delMallsAddrList":
			case "updateMallsAddrList":
				return address(method, m, p);
			case "getorder_for_goods": {
				JSONArray all = m.optJSONArray("orders") == null ? new JSONArray() : m.getJSONArray("orders");
				JSONArray page = new JSONArray();
				int from = (Math.max(1, (int) number(p.get("destpage"))) - 1) * 10, n = 0;
				for (int i = 0; i < all.length(); i++) {
					if (matches(all.getJSONObject(i), p.get("orderStatus")) && n++ >= from && page.length() < 10) {
						page.put(all.getJSONObject(i));
					}
				}
				return ret("000000", "查询成功").put("total", n).put("datalist", page);
			}
			default:
				return order(method, m, p.get("ordersOrderNo"));
		}
	}

	// 实名认证费：余额或卡付款当场完成，其余方式建支付单并给出支付数据
	private JSONObject realNameFee(JSONObject m, Map<String, String> p, JSONObject setup, double balance) throws Exception {
		double amount = number(p.get("supportAmount"));
		String type = p.get("payType"), channel = p.get("payChannel"), no = "RN" + date(0, "yyyyMMddHHmmss") + (++serial);
		JSONObject pay = seed.getJSONObject("pay");
		if (!(amount > 0)) {
			return ret("999999", "支付金额错误");
		}
		if ("4".equals(channel) || "2".equals(channel)) {
			if (!payPasswordOk(m, p.get("payPassword"))) {
				return ret("999999", "支付密码错误");
			} else if ("4".equals(channel) && amount > balance + 0.001) {
				return ret("999999", "余额不足");
			} else if ("2".equals(channel) && !m.has("card")) {
				return ret("999999", "请先绑定银行卡");
			}
			if ("4".equals(channel)) {
				m.put("balance", round(balance - amount));
			}
			setup.put("realNamePayFlag", "1");
			m.append("payOrders", new JSONObject().put("orderID", no).put("amount", money(amount)).put("payChannel", channel).put("payStatus", "4"));
			return ret("000000", "支付成功").put("orderID", no).put("payStatus", "4");
		}
		// The QR links, the WeChat fields and the Alipay and quick-pay strings are made up here
		// from the order number, with MD5 values in place of the gateways' own signatures, so no
		// payment service would accept them; such an order stays at payStatus "0", since nothing
		// here marks it paid.
		Object data;
		if ("3".equals(type)) {
			data = ("1".equals(channel) ? "https://qr.alipay.com/" : "weixin://wxpay/bizpayurl?pr=") + no;
		} else if ("0".equals(channel)) {
			String stamp = "" + System.currentTimeMillis() / 1000, nonce = md5(no).substring(0, 16);
			data = new JSONObject().put("appId", pay.get("wxAppId")).put("partnerId", pay.get("wxPartnerId")).put("prepayId", "wx" + no)
					.put("package", "Sign=WXPay").put("nonceStr", nonce).put("timeStamp", stamp)
					.put("sign", md5(pay.get("wxAppId") + nonce + no + stamp).toUpperCase(Locale.ROOT));
		} else if ("1".equals(channel)) {
			data = "app_id=" + pay.get("alipayAppId") + "&out_trade_no=" + no + "&total_amount=" + money(amount) + "&subject=实名认证费&sign=" + md5(no);
		} else if ("3".equals(channel)) {
			data = new JSONObject().put("angencyId", pay.get("agencyId")).put("angencyKey", pay.get("agencyKey")).put("angencyName", pay.get("agencyName"))
					.put("backOrderID", no).put("backUrl", base + "fastpayBack").put("platID", pay.get("platID")).put("tag", "RN")
					.put("verify", md5(pay.get("agencyId") + no + money(amount) + pay.get("agencyKey"))).put("postUrl", base + "fastpay")
					.put("postData", "orderID=" + no + "&amount=" + money(amount));
		} else {
			return ret("999999", "不支持的支付方式");
		}
		m.append("payOrders", new JSONObject().put("orderID", no).put("amount", money(amount)).put("payType", type).put("payChannel", channel).put("payStatus", "0"));
		return ret("000000", "下单成功").put("orderID", no).put("payStatus", "0").put("paydata", data);
	}

	private JSONObject address(String method, JSONObject m, Map<String, String> p) throws JSONException {
		if (!m.has("addresses")) {
			m.put("addresses", new JSONArray());
		}
		JSONArray list = m.getJSONArray("addresses");
		JSONObject a = find(list, "addressId", p.get("addressId"));
		if (method.equals("delMallsAddrList")) {
			if (a == null) {
				return ret("999999", "地址不存在");
			} else if ("0".equals(a.optString("isDefault"))) {// "0" 为默认地址
				return ret("999999", "默认地址不能删除！");
			}
			for (int i = 0; i < list.length(); i++) {
				if (list.get(i) == a) {
					list.remove(i);
				}
			}
			return ret("000000", "删除成功");
		}
		if (a == null) {
			a = new JSONObject().put("addressId", "AD" + (++serial));
			list.put(a);
		}
		copy(new JSONObject(p), a, "provinceId", "cityId", "countyId", "detailAddress", "username", "mobilePhone", "isDefault");
		for (int i = 0; "0".equals(a.optString("isDefault")) && i < list.length(); i++) {
			if (list.get(i) != a) {
				list.getJSONObject(i).put("isDefault", "1");
			}
		}
		return ret("000000", "设置成功").put("addressId", a.get("addressId"));
	}

	// 订单详情、物流、确认收货、撤单
	private JSONObject order(String method, JSONObject m, String no) throws JSONException {
		JSONObject o = m.optJSONArray("orders") == null ? null : find(m.getJSONArray("orders"), "ordersOrderNo", no);
		if (o == null) {
			return ret("999999", "订单不存在");
		}
		boolean live = "00".equals(o.getString("orderStatus"));
		JSONArray traces = o.getJSONArray("traces");
		switch (method) {
			case "getorder_for_goods_info":
				JSONObject d = new JSONObject(o.toString());
				d.remove("traces");
				return copy(ret("000000", "查询成功"), d, "retcode", "retmsg");
			case "getorder_for_baseUrlCard_LogisticsMsgDetail":
				return ret("000000", "查询成功").put("olrLogisticsCompany", o.get("logisticsCompanyName")).put("logisticsCompany", o.get("logisticsCompanyName"))
						.put("olrExpressNum", o.get("logisticsNo")).put("traces", traces)
						.put("state", traces.length() == 0 ? "0" : "01".equals(o.getString("receiveStatus")) ? "3" : "2");
			case "confirmMallsReceiptOrder":
				if (!live || !"01".equals(o.getString("sendStatus")) || !"00".equals(o.getString("receiveStatus"))) {
					return ret("999999", "该订单不能确认收货");
				}
				String now = date(0, "yyyy-MM-dd HH:mm:ss");
				o.put("receiveStatus", "01").put("receiveTime", now);
				traces.put(new JSONObject().put("accepttime", now).put("acceptstation", "已签收，签收人：" + o.get("username")).put("remark", ""));
				return ret("000000", "确认收货成功");
			default:// cancelOrdersOrder
				if (!live || !"00".equals(o.getString("payStatus"))) {
					return ret("999999", "该订单不能取消");
				}
				o.put("orderStatus", "01");
				return ret("000000", "订单已取消");
		}
	}

	// 订单状态筛选：00 全部，01 待付款，02 待发货，03 待收货，04 已完成（撤销的只在全部中）
	private static boolean matches(JSONObject o, String status) {
		String s = o.optString("orderStatus"), pay = o.optString("payStatus"), send = o.optString("sendStatus"), recv = o.optString("receiveStatus");
		switch (String.valueOf(status)) {
			case "00":
				return true;
			case "01":
				return s.equals("00") && pay.equals("00");
			case "02":
				return s.equals("00") && pay.equals("01") && send.equals("00");
			case "03":
				return s.equals("00") && send.equals("01") && recv.equals("00");
			case "04":
				return s.equals("00") && recv.equals("01");
			default:
				return false;
		}
	}

	// 会员记录，与 User.onParseResponse 对应
	private JSONObject user(JSONObject m) throws JSONException {
		JSONArray team = team(m);
		double profit = 0;
		for (int i = 0; i < team.length(); i++) {
			profit += team.getJSONObject(i).optDouble("profitToMe", 0);
		}
		String credit = money(m.optDouble("balance", 0)), points = "" + m.optInt("points");
		JSONObject ba = new JSONObject().put("businessAreaID", m.optString("businessAreaID")).put("accountID", m.optString("accountID"))
				.put("memberID", m.optString("baMemberID")).put("noPayPwd", m.optString("payPassword").isEmpty() ? "1" : "0")
				.put("credit", credit).put("soloCredit", points)
				.put("promotionInfo", new JSONObject().put("profit", money(profit)).put("total", "" + team.length()));
		return copy(m, new JSONObject(), "memberID", "name", "mobilePhone", "sex", "IDs", "birthday", "p2pAccountID")
				.put("userAccount", m.optString("account")).put("headPhoto", head(m)).put("credit", credit).put("soloCredit", points).put("baInfo", ba);
	}

	private String head(JSONObject m) {
		return base + "head/" + m.optString("memberID") + ".png?v=" + m.optInt("headVersion");
	}

	private JSONArray team(JSONObject m) throws JSONException {
		JSONArray team = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			if (m.getString("memberID").equals(members.getJSONObject(i).optString("promoterID"))) {
				team.put(members.getJSONObject(i));
			}
		}
		return team;
	}

	// 按会员 ID、商圈会员 ID、商圈账户 ID 依次找调用的会员
	private JSONObject member(Map<String, String> p) throws JSONException {
		String[][] keys = {{"memberID", "memberID"}, {"businessAreaMemberID", "baMemberID"}, {"businessAreaAccountID", "accountID"}};
		for (String[] k : keys) {
			if (p.get(k[0]) != null && !p.get(k[0]).isEmpty()) {
				return find(members, k[1], p.get(k[0]));
			}
		}
		return null;
	}

	private JSONObject cardOwner(String number) throws JSONException {
		for (int i = 0; number != null && i < members.length(); i++) {
			JSONObject c = members.getJSONObject(i).optJSONObject("card");
			if (c != null && number.equals(c.optString("bankCard"))) {
				return members.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; value != null && i < list.length(); i++) {
			if (value.equals(list.getJSONObject(i).optString(key, null))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String k : keys) {
			to.put(k, from.optString(k));
		}
		return to;
	}

	// 手续费：RT 1 比例，2 固定，3 比例封顶；与提现页一致，免手续费额度(MinFree)以内的不收
	private static double fee(JSONObject fee, double amount) throws JSONException {
		JSONObject r = fee.getJSONObject("RateInfo");
		double free = number(fee.optString("MinFree")), rate = number(r.optString("R")) * amount;
		if (free > 0 && amount <= free) {
			return 0;
		}
		switch (r.optString("RT")) {
			case "1":
				return round(rate);
			case "2":
				return round(number(r.optString("F")));
			case "3":
				return round(Math.min(rate, number(r.optString("C"))));
			default:
				return 0;
		}
	}

	// 支付密码：存 MD5 小写；接受原文或 MD5（大小写均可）
	private static boolean payPasswordOk(JSONObject m, String given) throws Exception {
		String stored = m.optString("payPassword");
		return !stored.isEmpty() && given != null && (given.equalsIgnoreCase(stored) || md5(given).equals(stored));
	}

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("flag", 1).put("errorMessage", "").put("data", data);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("flag", 0).put("errorMessage", msg);
	}

	private static JSONObject ret(String code, String msg) throws JSONException {
		return new JSONObject().put("retcode", code).put("retmsg", msg);
	}

	private static Map<String, String> form(String s) throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			map.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	// "A=1& B=2" 形式的参数串（值按 UTF-8 做 URL 编码）
	private static Map<String, String> params(String s) {
		Map<String, String> map = new HashMap<>();
		for (String kv : String.valueOf(s).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				map.put(kv.substring(0, i).trim(), URLDecoder.decode(kv.substring(i + 1).trim(), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static String date(int days, String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	// 生成的头像/商品图：一块底色上的人形
	private static byte[] png(String key) throws Exception {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, 96, 96);
		g.setColor(Color.WHITE);
		g.fillOval(30, 14, 36, 36);
		g.fillOval(16, 56, 64, 56);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// 新版本安装包的替身：一个 zip，带版本号和一段填充
	private static byte[] apk(String version) throws Exception {
		// The zip holds no manifest or signature and its classes.dex is random bytes, so Android's
		// package installer will not install it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
			byte[] filler = new byte[256 * 1024];
			new Random(version.hashCode()).nextBytes(filler);
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(filler);
		}
		return out.toByteArray();
	}
}
