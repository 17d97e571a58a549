/*
 * Carries one payment detail record as plain bean state. Each getter returns exactly what its
 * setter stored, with no parsing, validation or formatting, so the amount and time stay strings in
 * whatever form the caller supplied. Being Serializable, the whole object can be written out by
 * Java serialization.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

/**
 * @Title:  PayInfoModel.java
 * @Description: 支付详情实体类
 */
public class PayInfoModel implements Serializable{

	/**
	 * A fixed serialVersionUID stops the JVM from deriving one from the class shape, so adding a
	 * field later does not by itself make older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
//	处理类型
	private int BusinessType;
//	支付流水码
	private String PayCode;
//	支付金额
	private String PayMoney;
//	支付时间
	private String PayTime;
//	排班Id
	private int ScheduleId;
//	id
	private String id;
//	记录类型
	private String Type;
	
	public int getBusinessType() {
		return BusinessType;
	}
	public void setBusinessType(int businessType) {
		BusinessType = businessType;
	}
	public String getPayCode() {
		return PayCode;
	}
	public void setPayCode(String payCode) {
		PayCode = payCode;
	}
	public String getPayMoney() {
		return PayMoney;
	}
	public void setPayMoney(String payMoney) {
		PayMoney = payMoney;
	}
	public String getPayTime() {
		return PayTime;
	}
	public void setPayTime(String payTime) {
		PayTime = payTime;
	}
	public int getScheduleId() {
		return ScheduleId;
	}
	public void setScheduleId(int scheduleId) {
		ScheduleId = scheduleId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "PayInfoModel [BusinessType=" + BusinessType + ", PayCode="
				+ PayCode + ", PayMoney=" + PayMoney + ", PayTime=" + PayTime
				+ ", ScheduleId=" + ScheduleId + ", id=" + id + ", Type="
				+ Type + "]";
	}
}
