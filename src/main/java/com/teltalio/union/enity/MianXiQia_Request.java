package com.teltalio.union.enity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status fields of a response.
 */
public class MianXiQia_Request implements Serializable {

    private String retcode;//返回状态码
    private String retmsg;//返回信息

    /**
     * Returns "" both for malformed JSON and for a missing "retcode", so callers cannot tell the
     * two cases apart.
     */
    public static String getcode(String json){
        String resultcode = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultcode = jsonObject.optString("retcode");
            jsonObject.optString("retmsg");
            Log.i("aasd","aa="+resultcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultcode;
    }
    /**
     * Same rules as getcode, applied to "retmsg".
     */
    public static String getmsg(String json){
        String retmsg = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.optString("retcode");
            retmsg = jsonObject.optString("retmsg");
            Log.i("aasd","aa="+retmsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retmsg;
    }

    /**
     * Reads "auditStatus" from the top level. It returns "" on malformed JSON or a missing key.
     */
    public static String auditStatus(String json){
        String auditStatus = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            auditStatus = jsonObject.optString("auditStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auditStatus;
    }

    public static MianXiQia_Request onParseResponse(JSONObject json){
        if(json == null){
            return null;
        }
        MianXiQia_Request bank = new MianXiQia_Request();
        bank.retcode = json.optString("retcode");
        bank.retmsg = json.optString("retmsg");
        return bank;
    }

    /**
     * A null or empty array gives null. Non-object entries are skipped.
     */
    public static List<MianXiQia_Request> onParseResponse(JSONArray jsonArray){
        List<MianXiQia_Request> banks = null;
        if(jsonArray == null || jsonArray.length() <=0){
            return null;
        }
        else{
            banks = new ArrayList<MianXiQia_Request>();
            for(int i=0;i< jsonArray.length();i++){
                MianXiQia_Request bank = onParseResponse(jsonArray.optJSONObject(i));
                if(bank != null){
                    banks.add(bank);
                }
            }
        }
        return banks;
    }

}
