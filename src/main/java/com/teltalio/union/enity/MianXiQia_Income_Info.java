/*
 * Holds one income row of time, merchant, amount and profit strings, and offers two ways to build
 * lists of them. getCardReply parses a raw response string and reads its "datalist" array, while
 * onParseResponse takes an already parsed array and passes each element to the single-object
 * parser. The two list parsers handle empty and bad input differently, as their comments describe.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MianXiQia_Income_Info implements Serializable {

    private String transTime;//交易时间
    private String transUpUser;//商户机构号
    private String transAmount;//交易额
    private String backProfitAmount;//分润金额


    @Override
    public String toString() {
        return "MianXiQia_Income{" +
                ", transTime='" + transTime + '\'' +
                ", transUpUser='" + transUpUser + '\'' +
                ", transAmount='" + transAmount + '\'' +
                ", backProfitAmount='" + backProfitAmount + '\'' +
                '}';
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTransUpUser(String transUpUser) {
        this.transUpUser = transUpUser;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setBackProfitAmount(String backProfitAmount) {
        this.backProfitAmount = backProfitAmount;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransUpUser() {
        return transUpUser;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getBackProfitAmount() {
        return backProfitAmount;
    }


    /**
     * Returns null only for a null argument; missing keys become empty strings.
     */
    public static MianXiQia_Income_Info onParseResponse(JSONObject json){
        if(json == null){
            return null;
        }
        MianXiQia_Income_Info income = new MianXiQia_Income_Info();
        income.transTime = json.optString("transTime");
        income.transUpUser = json.optString("transUpUser");
        income.transAmount = json.optString("transAmount");
        income.backProfitAmount = json.optString("backProfitAmount");
        return income;
    }

    /**
     * Parses a whole response string and reads its "datalist" array. The returned list is never
     * null: bad JSON or a missing or non-array "datalist" gives an empty list.
     */
    public static List<MianXiQia_Income_Info> getCardReply(String json){

        // Created before parsing, so every failure path still returns this list.
        List<MianXiQia_Income_Info> mXQ_df = new ArrayList<MianXiQia_Income_Info>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray datalist = jsonObject.getJSONArray("datalist");
            for (int i = 0; i < datalist.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the loop,
                // and rows added before it are kept. Example: a datalist of [row, 7, row] returns
                // a list of one.
                JSONObject object = datalist.getJSONObject(i);
                MianXiQia_Income_Info df = new MianXiQia_Income_Info();
                df.setBackProfitAmount(object.optString("backProfitAmount"));//分润金额
                df.setTransUpUser(object.optString("transUpUser"));//商户机构号
                df.setTransAmount(object.optString("transAmount"));//交易额
                df.setTransTime(object.optString("transTime"));//交易时间
                mXQ_df.add(df);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mXQ_df;
    }

    /**
     * Returns null, not an empty list, for a null or empty array, unlike getCardReply; elements
     * that are not objects are skipped and the loop goes on, so [row, 7, row] gives two rows here.
     */
    public static List<MianXiQia_Income_Info> onParseResponse(JSONArray jsonArray){
        List<MianXiQia_Income_Info> incomes = null;
        if(jsonArray == null || jsonArray.length() <=0){
            return null;
        }
        else{
            incomes = new ArrayList<MianXiQia_Income_Info>();
            for(int i=0;i< jsonArray.length();i++){
                MianXiQia_Income_Info income = onParseResponse(jsonArray.optJSONObject(i));
                if(income != null){
                    incomes.add(income);
                }
            }
        }
        return incomes;
    }

}
