/*
 * Serializable bank card bean with the same fields as BankCardDatasModel, but the user id is an
 * int and the default flag a boolean. Unset, they read 0 and false rather than null.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

public class BankModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive id, so a record whose id was never set reads 0, and 0 cannot be told apart from a
	 * real id of 0.
	 */
	private int UserID;
	private String BankName;
	private String UserName;
	private String BankCardNumber;
	private boolean IsDefault;
	private String id;
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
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
	public boolean isIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
