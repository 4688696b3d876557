/*
 * Checks the entity parsers against live server answers and against null, empty, malformed and
 * wrongly typed input. The first test reads the fee answer straight from the call and the bank
 * card answer through an ApiListener, then parses each ApiResponse's data. The tests pin the
 * shared rules: a null object gives null, a missing key gives "", a null or empty array gives
 * null, non-object array items are skipped, and the string helpers give an empty result on bad
 * JSON instead of throwing. CreditQuotaBean differs and throws JSONException when its nested
 * object or an amount is missing or empty.
 */
package com.teltalio.union.enity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.teltalio.union.ServerCase;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.http.Api;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class ServerRecordsTest extends ServerCase {

	@Test
	public void parsesTheServersCardAndFeeAnswers() {
		login("13800138000", "123456");
		// getJudgment_withdrawal returns its response directly, unlike getMBank below, which
		// answers through a listener.
		Free free = Free.onParseFree((JSONObject) Api.getInstance().getJudgment_withdrawal(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID()).data);
		assertEquals("5000", free.getMinFree());
		assertEquals("3", free.getRateInfo().getRT());
		// A one-element array lets the anonymous listener store into a final local, and both
		// callbacks write the same slot.
		final Object[] answer = new Object[1];
		Api.getInstance().getMBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), new ApiListener() {
					public void onStart() {
					}

					public void onError(Object error) {
						answer[0] = error;
					}

					public void onCompelete(Object result) {
						answer[0] = result;
					}
				});
		// answer[0] is read only after settle(), so the listener has been called back by then.
		settle();
		BankCard card = BankCard.onParseResponse((JSONObject) ((ApiResponse) answer[0]).data);
		assertEquals("中国工商银行", card.getBankName());
		assertEquals("6222021001123456789", card.getBankCard());
		assertEquals("1", card.getStatus());
	}

	@Test
	public void nullEmptyMalformedAndNonObjectInput() throws Exception {
		// mixed has two objects, one with retcode and transAmount and one empty, plus a number and
		// a string. The parsers give 2 items for BankCard and MianXiQia_Request, a first item with
		// transAmount "9", and 0 items for CreditQuotaBean.
		JSONArray mixed = new JSONArray("[{\"retcode\":\"000000\",\"transAmount\":\"9\"}, 5, \"x\", {}]");
		// null 对象得 null；缺的键得 ""
		assertNull(BankCard.onParseResponse((JSONObject) null));
		assertNull(Free.onParseFree(null));
		assertNull(MianXiQia_Income_Info.onParseResponse((JSONObject) null));
		assertNull(MianXiQia_Request.onParseResponse((JSONObject) null));
		assertNull(CreditQuotaBean.onParseResponse((JSONObject) null));
		assertEquals("", BankCard.onParseResponse(new JSONObject()).getBankCard());
		Free free = Free.onParseFree(new JSONObject("{\"RateInfo\":\"3\"}"));
		assertEquals("", free.getSettleTime());
		// RateInfo given as a string yields a null rate info, but an empty object yields one whose
		// fields are "".
		assertNull(free.getRateInfo());
		assertEquals("", Free.onParseFree(new JSONObject("{\"RateInfo\":{}}")).getRateInfo().getR());
		// 数组：null 或空得 null；非对象的项跳过
		assertNull(BankCard.onParseResponse((JSONArray) null));
		assertNull(MianXiQia_Income_Info.onParseResponse(new JSONArray()));
		assertNull(MianXiQia_Request.onParseResponse(new JSONArray()));
		assertNull(CreditQuotaBean.onParseResponse(new JSONArray()));
		assertEquals(2, BankCard.onParseResponse(mixed).size());
		assertEquals("9", MianXiQia_Income_Info.onParseResponse(mixed).get(0).getTransAmount());
		assertEquals(2, MianXiQia_Request.onParseResponse(mixed).size());
		assertEquals(0, CreditQuotaBean.onParseResponse(mixed).size());
		// getCardReply 读 datalist，遇到非对象的项就停；坏 JSON 得空表
		List<MianXiQia_Income_Info> reply = MianXiQia_Income_Info.getCardReply(new JSONObject().put("datalist", mixed).toString());
		// The first item of mixed is an object and the second is a number, so the reply holds 1
		// entry where onParseResponse kept 2.
		assertEquals(1, reply.size());
		assertTrue(MianXiQia_Income_Info.getCardReply("{bad").isEmpty());
		// 没有 datalist 或它不是数组：也得空表
		assertTrue(MianXiQia_Income_Info.getCardReply("{}").isEmpty());
		assertTrue(MianXiQia_Income_Info.getCardReply("{\"datalist\":5}").isEmpty());
		// 状态字段：坏 JSON 和缺键都得 ""
		assertEquals("010001", MianXiQia_Request.getcode("{\"retcode\":\"010001\",\"retmsg\":\"当前账户异常\"}"));
		assertEquals("当前账户异常", MianXiQia_Request.getmsg("{\"retcode\":\"010001\",\"retmsg\":\"当前账户异常\"}"));
		assertEquals("", MianXiQia_Request.getcode("not json"));
		assertEquals("", MianXiQia_Request.getmsg("{}"));
		assertEquals("01", MianXiQia_Request.auditStatus("{\"auditStatus\":\"01\"}"));
		assertEquals("", MianXiQia_Request.auditStatus("["));
	}

	@Test
	public void creditQuotaNeedsItsNestedObjectAndNumbers() throws Exception {
		CreditQuotaBean q = CreditQuotaBean.onParseResponse(new JSONObject("{\"creditQuotaBean\":{\"leaveCreditQuota\":\"1234.5\","
				+ "\"payBackCreditQuota\":\"0\",\"usedCreditQuota\":1234.567,\"totalCreditQuota\":\"0.125\"}}"));
		// Amounts become strings with two decimals, whether they arrive as strings or numbers:
		// "1234.5" gives 1234.50, 1234.567 gives 1234.57, and "0.125" gives 0.12, because the half
		// goes to the even digit 2.
		assertEquals("1234.50", q.getLeaveCreditQuota());
		assertEquals("0.00", q.getPayBackCreditQuota());
		assertEquals("1234.57", q.getUsedCreditQuota());
		assertEquals("0.12", q.getTotalCreditQuota());// 四舍六入五成双
		// 缺嵌套对象、缺金额或金额为空都是 JSONException
		for (String bad : new String[] {"{}", "{\"creditQuotaBean\":\"x\"}", "{\"creditQuotaBean\":{}}",
				"{\"creditQuotaBean\":{\"leaveCreditQuota\":\"\",\"payBackCreditQuota\":0,\"usedCreditQuota\":0,\"totalCreditQuota\":0}}"}) {
			try {
				CreditQuotaBean.onParseResponse(new JSONObject(bad));
				fail(bad);
			} catch (JSONException expected) {
			}
		}
	}
}
