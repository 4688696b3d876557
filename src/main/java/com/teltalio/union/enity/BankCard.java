/*
 * Holds one bank card record and builds it from JSON. The single-object parser copies each field
 * from the key of the same name, and the array parser runs it on every element and keeps only the
 * results that are not null. The class is Serializable, so instances can be put into Intents or
 * Bundles.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCard implements Serializable{

	private String id;//	卡记录ID
	private String cardHolder;//	持卡人
	private String mobilePhone;//	移动电话
	private String IDs;//	身份证号
	private String province;//	开户行省
	private String city;//	开户行市
	private String zhiHang;//	直属支行
	private String fenHang;//	分行
	private String bankName;//	银行名称
	private String bankCard;//	银行卡号
	private String bankCode;//	银行卡代码
	private String accountType;//	对公对私标识
	/**
	 * Filled from the "status" key like the other fields, and also written by setStatus.
	 */
	private String status;
	
	public void setStatus(String status){
		this.status = status;
	}
	public String getStatus(){
		return status;
	}
	
	/**
	 * Returns null only for a null argument; optString turns any absent key into an empty string,
	 * so every field of the returned card is non-null.
	 */
	public static BankCard onParseResponse(JSONObject json){
		if(json == null){
			return null;
		}
		BankCard bank = new BankCard();
		bank.id = json.optString("id");
		bank.cardHolder = json.optString("cardHolder");
		bank.mobilePhone = json.optString("mobilePhone");
		bank.IDs = json.optString("IDs");
		bank.province = json.optString("province");
		bank.city = json.optString("city");
		bank.zhiHang = json.optString("zhiHang");
		bank.fenHang = json.optString("fenHang");
		bank.bankName = json.optString("bankName");
		bank.bankCard = json.optString("bankCard");
		bank.bankCode = json.optString("bankCode");
		bank.accountType = json.optString("accountType");
		bank.status = json.optString("status");
		return bank;
	}
	
	
	/**
	 * Returns null, not an empty list, for a null or zero-length array, so callers must check for
	 * null before iterating.
	 */
	public static List<BankCard> onParseResponse(JSONArray jsonArray){
		List<BankCard> banks = null;
		if(jsonArray == null || jsonArray.length() <=0){
			return null;
		}
		else{
			banks = new ArrayList<BankCard>();
			for(int i=0;i< jsonArray.length();i++){
				// optJSONObject gives null for elements that are not objects, and the
				// single-object parser then returns null, so those elements are dropped. Example:
				// [{...}, 5, {...}] yields a list of two cards.
				BankCard bank = onParseResponse(jsonArray.optJSONObject(i));
				if(bank != null){
					banks.add(bank);
				}
			}
		}
		return banks;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCardHolder() {
		return cardHolder;
	}
	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getIDs() {
		return IDs;
	}
	public void setIDs(String iDs) {
		IDs = iDs;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getZhiHang() {
		return zhiHang;
	}
	public void setZhiHang(String zhiHang) {
		this.zhiHang = zhiHang;
	}
	public String getFenHang() {
		return fenHang;
	}
	public void setFenHang(String fenHang) {
		this.fenHang = fenHang;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankCard() {
		return bankCard;
	}
	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	/**
	 * Prints every field, including the holder, phone and ID numbers.
	 */
	@Override
	public String toString() {
		return "BankCard{" +
				"id='" + id + '\'' +
				", cardHolder='" + cardHolder + '\'' +
				", mobilePhone='" + mobilePhone + '\'' +
				", IDs='" + IDs + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", zhiHang='" + zhiHang + '\'' +
				", fenHang='" + fenHang + '\'' +
				", bankName='" + bankName + '\'' +
				", bankCard='" + bankCard + '\'' +
				", bankCode='" + bankCode + '\'' +
				", accountType='" + accountType + '\'' +
				", status='" + status + '\'' +
				'}';
	}
}
