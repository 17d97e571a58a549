/*
 * Groups the money figures for one payment: amounts and fees as double, a long-term flag, a
 * trial-hiring day value kept as a string, and a nested ToolsModel for the work type. Every
 * accessor is a direct field read or write. Unlike its neighbouring models it does not implement
 * Serializable, so Java serialization of it fails.
 */
package com.fenrenex.congxin.models;

/**
 * @Title:  PayMoneyInfoModel.java
 * @Description: 支付金额信息
 */
public class PayMoneyInfoModel {
	
	private double Balance;
	private boolean IsLongTerm;
	private double SysAgencyFee;
	private double SysRefoundFee;
	private String TryHiringDays;
	private double WorkAgencyFee;
	private double WorkMoney;
	private ToolsModel WorkType;
	public double getSysAgencyFee() {
		return SysAgencyFee;
	}
	public void setSysAgencyFee(double sysAgencyFee) {
		SysAgencyFee = sysAgencyFee;
	}
	public double getSysRefoundFee() {
		return SysRefoundFee;
	}
	public void setSysRefoundFee(double sysRefoundFee) {
		SysRefoundFee = sysRefoundFee;
	}
	public double getWorkAgencyFee() {
		return WorkAgencyFee;
	}
	public void setWorkAgencyFee(double workAgencyFee) {
		WorkAgencyFee = workAgencyFee;
	}
	public double getWorkMoney() {
		return WorkMoney;
	}
	public void setWorkMoney(double workMoney) {
		WorkMoney = workMoney;
	}
	/**
	 * The is prefix follows the JavaBeans rule for boolean getters, so bean introspection reports
	 * this as property isLongTerm; a freshly built object returns false until set.
	 */
	public boolean isIsLongTerm() {
		return IsLongTerm;
	}
	public void setIsLongTerm(boolean isLongTerm) {
		IsLongTerm = isLongTerm;
	}
	public double getBalance() {
		return Balance;
	}
	public void setBalance(double balance) {
		Balance = balance;
	}
	public String getTryHiringDays() {
		return TryHiringDays;
	}
	public void setTryHiringDays(String tryHiringDays) {
		TryHiringDays = tryHiringDays;
	}
	public ToolsModel getWorkType() {
		return WorkType;
	}
	public void setWorkType(ToolsModel workType) {
		WorkType = workType;
	}

}
