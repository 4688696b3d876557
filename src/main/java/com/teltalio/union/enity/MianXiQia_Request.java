/*
 * Reads the status code, message and audit status from server replies. Each of the three static
 * string helpers parses the raw text afresh and picks out one key, so reading all three parses it
 * three times; the parsers also build instances from an object or an array.
 */
package com.teltalio.union.enity;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MianXiQia_Request implements Serializable {

    private String retcode;//返回状态码
    private String retmsg;//返回信息

    public static String getcode(String json){
        // Starts empty, so bad JSON returns "" just as a missing key does; getmsg and auditStatus
        // follow the same rule.
        String resultcode = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultcode = jsonObject.optString("retcode");
            Log.i("MianXiQia_Request","retcode="+resultcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultcode;
    }
    public static String getmsg(String json){
        String retmsg = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            retmsg = jsonObject.optString("retmsg");
            Log.i("MianXiQia_Request","retmsg="+retmsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retmsg;
    }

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

    /**
     * Returns null only for a null argument; missing keys become empty strings.
     */
    public static MianXiQia_Request onParseResponse(JSONObject json){
        if(json == null){
            return null;
        }
        MianXiQia_Request request = new MianXiQia_Request();
        request.retcode = json.optString("retcode");
        request.retmsg = json.optString("retmsg");
        return request;
    }

    /**
     * Returns null for a null or empty array; elements that are not objects are skipped, so
     * [{...}, "x"] gives a list of one.
     */
    public static List<MianXiQia_Request> onParseResponse(JSONArray jsonArray){
        List<MianXiQia_Request> requests = null;
        if(jsonArray == null || jsonArray.length() <=0){
            return null;
        }
        else{
            requests = new ArrayList<MianXiQia_Request>();
            for(int i=0;i< jsonArray.length();i++){
                MianXiQia_Request request = onParseResponse(jsonArray.optJSONObject(i));
                if(request != null){
                    requests.add(request);
                }
            }
        }
        return requests;
    }

}
