/*
 * Serializable bean holding one bank card record, with every field kept as a String, including the
 * user id and the default flag. Setters store whatever the caller passes, null included, and
 * nothing is parsed or validated.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

public class BankCardDatasModel implements Serializable{
	/**
	 * Pinned serial version: if field types change and this number stays the same, older
	 * serialized copies fail to load or load with wrong values.
	 */
	private static final long serialVersionUID = 1L;
	
	private String UserID;
	private String BankName;
	private String UserName;
	private String BankCardNumber;
	/**
	 * Held as text, unlike the boolean in BankModel, so callers compare strings to test it.
	 */
	private String IsDefault;
	private String id;
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getBankCardNumber() {
		return BankCardNumber;
	}
	public void setBankCardNumber(String bankCardNumber) {
		BankCardNumber = bankCardNumber;
	}
	public String getIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
