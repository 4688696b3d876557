/*
 * Turns a response holding a nested "creditQuotaBean" object into four credit amounts stored as
 * two-decimal strings. onParseResponse reads each amount as a double and passes it through
 * doubleToString, so the getters return display text, not numbers. Unlike the other entity parsers
 * shown, this object parser throws JSONException instead of falling back to empty strings.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditQuotaBean implements Serializable {

    /**
     * When filled by the parser, each of the four fields holds text from doubleToString; the
     * setters store whatever string they are given.
     */
    private String leaveCreditQuota;//剩余额度
    private String payBackCreditQuota;//本月应还
    private String usedCreditQuota;//已使用额度
    private String totalCreditQuota;//授信总额度


    public void setLeaveCreditQuota(String leaveCreditQuota) {
        this.leaveCreditQuota = leaveCreditQuota;
    }

    public void setPayBackCreditQuota(String payBackCreditQuota) {
        this.payBackCreditQuota = payBackCreditQuota;
    }

    public void setUsedCreditQuota(String usedCreditQuota) {
        this.usedCreditQuota = usedCreditQuota;
    }

    public void setTotalCreditQuota(String totalCreditQuota) {
        this.totalCreditQuota = totalCreditQuota;
    }

    public String getLeaveCreditQuota() {
        return leaveCreditQuota;
    }

    public String getPayBackCreditQuota() {
        return payBackCreditQuota;
    }

    public String getUsedCreditQuota() {
        return usedCreditQuota;
    }

    public String getTotalCreditQuota() {
        return totalCreditQuota;
    }

    @Override
    public String toString() {
        return "CreditQuotaBean{" +
                "leaveCreditQuota='" + leaveCreditQuota + '\'' +
                ", payBackCreditQuota='" + payBackCreditQuota + '\'' +
                ", usedCreditQuota='" + usedCreditQuota + '\'' +
                ", totalCreditQuota='" + totalCreditQuota + '\'' +
                '}';
    }

    public static CreditQuotaBean onParseResponse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        // Throws JSONException when the key is absent or its value is not an object; only a null
        // argument returns null.
        JSONObject jsonObject = json.getJSONObject("creditQuotaBean");

        CreditQuotaBean quota = new CreditQuotaBean();

        // getDouble takes numbers and numeric strings; a missing, blank or non-numeric amount
        // throws JSONException.
        double leaveCreditQuota = jsonObject.getDouble("leaveCreditQuota");//剩余额度
        double payBackCreditQuota = jsonObject.getDouble("payBackCreditQuota");//本月应还
        double usedCreditQuota = jsonObject.getDouble("usedCreditQuota");//已使用额度
        double totalCreditQuota = jsonObject.getDouble("totalCreditQuota");//授信总额度

        // Formatting starts only after all four reads succeed, so a failure on any amount throws
        // before a bean is returned.
        quota.leaveCreditQuota = doubleToString(leaveCreditQuota);
        quota.payBackCreditQuota = doubleToString(payBackCreditQuota);
        quota.usedCreditQuota = doubleToString(usedCreditQuota);
        quota.totalCreditQuota = doubleToString(totalCreditQuota);

        return quota;
    }

    /**
     * Rounds to exactly two decimals with no grouping: 1234.5 becomes "1234.50", 3 becomes "3.00"
     * and 1.234 becomes "1.23". A DecimalFormat built from a pattern uses the default locale's
     * symbols, so the decimal separator can be a comma.
     */
    public static String doubleToString(double d){
        DecimalFormat df = new DecimalFormat("0.00");
        return  df.format(d);
    }


    // Only yields an empty list for a non-empty array; entries are not parsed.
    public static List<CreditQuotaBean> onParseResponse(JSONArray jsonArray) {
        List<CreditQuotaBean> quotas = null;

        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        } else {
            quotas = new ArrayList<CreditQuotaBean>();
        }
        return quotas;
    }

}
