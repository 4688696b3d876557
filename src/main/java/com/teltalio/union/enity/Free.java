/*
 * Holds settlement and fee data parsed from JSON. onParseFree copies three string fields and hands
 * the nested "RateInfo" object to RateInfo.onPrase, which copies seven string fields the same way;
 * both return null only for a null argument.
 */
package com.teltalio.union.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class Free implements Serializable{

	private String SettleTime;// 结算周期：0：不限制，日结算，月结算
	private String MinFree;// 单笔限额
	private String DepositAbleMoney; // 充值余额 充值余额,通过此权限查看收款方的账户余额时才有效
	private RateInfo rateInfo; // 费率

	public static Free onParseFree(JSONObject json){
		if(json == null){
			return null;
		}
		
		Free free = new Free();
		// Keys are matched case-sensitively, spelled as the fields are named with the capital
		// first letter; a missing key gives an empty string.
		free.SettleTime = json.optString("SettleTime");
		free.MinFree = json.optString("MinFree");
		free.DepositAbleMoney = json.optString("DepositAbleMoney");
		// optJSONObject yields null when "RateInfo" is absent or not an object, and onPrase then
		// returns null, so rateInfo can be null after parsing while the three string fields are
		// not.
		free.rateInfo = RateInfo.onPrase(json.optJSONObject("RateInfo"));
		return free;
	}

	public String getDepositAbleMoney() {
		return DepositAbleMoney;
	}

	public void setDepositAbleMoney(String depositAbleMoney) {
		DepositAbleMoney = depositAbleMoney;
	}

	public RateInfo getRateInfo() {
		return rateInfo;
	}

	public void setRateInfo(RateInfo rateInfo) {
		this.rateInfo = rateInfo;
	}

	public String getSettleTime() {
		return SettleTime;
	}

	public void setSettleTime(String settleTime) {
		SettleTime = settleTime;
	}

	public String getMinFree() {
		return MinFree;
	}

	public void setMinFree(String minFree) {
		MinFree = minFree;
	}

	/**
	 * Static, so it serializes with Free without an enclosing instance; it is Serializable itself
	 * because Free holds a reference to it.
	 */
	public static class RateInfo implements Serializable{
		
		private String RT;//	费率类型	
		private String R;//	比例费率，百分真	
		private String C;//	固定金额，元	
		private String F;//	封顶金额，元	
		private String I;//	起点金额，元	
		private String SCP;//	手续费承担方 0承担，1收款方承担，2付款方承担	
		private String CCP;//	清算方承担标记  相关字段 0承担，1收款方承担，2付款方承担	

		public static RateInfo onPrase(JSONObject json){
			if(json == null){
				return null;
			}
			RateInfo rate = new RateInfo();
			rate.RT = json.optString("RT");
			rate.R  = json.optString("R");
			rate.C = json.optString("C");
			rate.F = json.optString("F");
			rate.I = json.optString("I");
			rate.SCP = json.optString("SCP");
			rate.CCP = json.optString("CCP");
			return rate;
		}
		
		
		
		public String getRT() {
			return RT;
		}

		public void setRT(String rT) {
			RT = rT;
		}

		public String getR() {
			return R;
		}

		public void setR(String r) {
			R = r;
		}


		public String getC() {
			return C;
		}


		public void setC(String c) {
			C = c;
		}


		public String getF() {
			return F;
		}


		public void setF(String f) {
			F = f;
		}


		public String getI() {
			return I;
		}


		public void setI(String i) {
			I = i;
		}


		public String getSCP() {
			return SCP;
		}


		public void setSCP(String sCP) {
			SCP = sCP;
		}


		public String getCCP() {
			return CCP;
		}


		public void setCCP(String cCP) {
			CCP = cCP;
		}

		
	}
	
	
}
