/*
 * A Serializable coupon record with an amount plus dates, status and flag, all kept as the strings
 * received; toString prints every field.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

/**
 * 用户优惠券
 */
public class CouponModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * A double that defaults to 0.0. Because it is binary floating point, sums of amounts such as
	 * 0.1 and 0.2 may not come out exact.
	 */
	private double CouponMoney;
	/**
	 * Dates stay as raw strings; nothing in this class parses or compares them.
	 */
	private String StartDate;
	private String EndDate;
	private String Status;
	private String Flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getCouponMoney() {
		return CouponMoney;
	}

	public void setCouponMoney(double couponMoney) {
		this.CouponMoney = couponMoney;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		this.StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		this.EndDate = endDate;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		this.Flag = flag;
	}

	@Override
	public String toString() {
		return "CouponModel [id=" + id + ", CouponMoney=" + CouponMoney + ", StartDate=" + StartDate + ", EndDate=" + EndDate + ", Status=" + Status + ", Flag=" + Flag + "]";
	}
}
