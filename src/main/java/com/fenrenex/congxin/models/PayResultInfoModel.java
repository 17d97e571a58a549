/*
 * Holds the details returned after a payment completes: order, payment, fee, coupon and
 * transaction data, with nested ToolsModel objects for the operator and the payee. Most accessors
 * pass values straight through. The three time getters instead rewrite their own field, turning an
 * ISO-style timestamp into a shorter display form and storing it back, so the first read changes
 * what later reads and toString see. Amounts, flags and most ids are strings; only ScheduleId and
 * PayType are ints.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

/**
 * @Title: PayResultInfoModel.java
 * @Description: 支付完成之后返回的详情
 */
public class PayResultInfoModel implements Serializable{

	/**
	 * Pinned so the serialized form stays loadable when fields are added; renaming an existing
	 * field still loses its value from older serialized data, since default serialization matches
	 * fields by name.
	 */
	private static final long serialVersionUID = 1L;

	// 订单ID
	private String OrdersId;
	// 支付流水号
	private String PayCode;
	// 支付记录类型
	private String Type;
	// 支付时间
	private String PayTime;
	// 支付总金额
	private String PayMoney;
	// 排班Id
	private int ScheduleId;
	// 处理类型
	private String BusinessType;
	// 备注
	private String Remark;
	// 用户ID
	private String UserId;
	// 应付款
	private String PayableMoney;
	// 已付金额
	private String PaidMoney;
	// 手续费
	private String PaidAgencyFee;
	// 是否使用优惠券
	private String IsUseCoupon;
	// 所用优惠券Id
	private String CouponId;
	// 交易数据ID
	private String DataId;
	// 交易数据名
	private String DataName;
	// 交易操作人
	private ToolsModel DeailUserId;
	// 是否订单结束
	private String IsClose;
	// 关闭订单时间
	private String CloseDate;
	// 交易时间
	private String DeailDate;
	// 收款人信息
	private ToolsModel RecevieUser;
	// 用户名
	private String UserName;
	// id
	private String id;
	// 支付类型
	private int PayType;
	//退款完成时间 
	private String RefoundCompleteTime;
	//提现完成时间 
	private String EnchashmentCompleteTime;

	public String getOrdersId() {
		return OrdersId;
	}

	public void setOrdersId(String ordersId) {
		OrdersId = ordersId;
	}

	public String getPayCode() {
		return PayCode;
	}

	public void setPayCode(String payCode) {
		PayCode = payCode;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	/**
	 * Unlike the two completion-time getters below, this one has no null check, so PayTime must be
	 * set before it is read and must be at least 16 characters long, or replace or substring
	 * throws.
	 */
	public String getPayTime() {
		// Changes the stored field, not a copy. A value shaped like yyyy-MM-ddTHH:mm:ss becomes
		// yyyy-MM-dd HH:mm once the T is replaced and the first 16 characters are kept.
		PayTime = PayTime.replace("T", " ");
		// A second call finds no T and a string of exactly 16 characters, so it returns the same
		// value unchanged; repeated reads are stable.
		PayTime = PayTime.substring(0, 16);
		return PayTime;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

	public String getPayMoney() {
		return PayMoney;
	}

	public void setPayMoney(String payMoney) {
		PayMoney = payMoney;
	}

	public int getScheduleId() {
		return ScheduleId;
	}

	public void setScheduleId(int scheduleId) {
		ScheduleId = scheduleId;
	}

	/**
	 * BusinessType is a String here but an int in PayInfoModel, so moving a value between the two
	 * models needs a conversion.
	 */
	public String getBusinessType() {
		return BusinessType;
	}

	public void setBusinessType(String businessType) {
		BusinessType = businessType;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getPayableMoney() {
		return PayableMoney;
	}

	public void setPayableMoney(String payableMoney) {
		PayableMoney = payableMoney;
	}

	public String getPaidMoney() {
		return PaidMoney;
	}

	public void setPaidMoney(String paidMoney) {
		PaidMoney = paidMoney;
	}

	public String getPaidAgencyFee() {
		return PaidAgencyFee;
	}

	public void setPaidAgencyFee(String paidAgencyFee) {
		PaidAgencyFee = paidAgencyFee;
	}

	public String getIsUseCoupon() {
		return IsUseCoupon;
	}

	public void setIsUseCoupon(String isUseCoupon) {
		IsUseCoupon = isUseCoupon;
	}

	public String getCouponId() {
		return CouponId;
	}

	public void setCouponId(String couponId) {
		CouponId = couponId;
	}

	public String getDataId() {
		return DataId;
	}

	public void setDataId(String dataId) {
		DataId = dataId;
	}

	public String getDataName() {
		return DataName;
	}

	public void setDataName(String dataName) {
		DataName = dataName;
	}

	public ToolsModel getDeailUserId() {
		return DeailUserId;
	}

	public void setDeailUserId(ToolsModel deailUserId) {
		DeailUserId = deailUserId;
	}

	public String getIsClose() {
		return IsClose;
	}

	public void setIsClose(String isClose) {
		IsClose = isClose;
	}

	public String getCloseDate() {
		return CloseDate;
	}

	public void setCloseDate(String closeDate) {
		CloseDate = closeDate;
	}

	public String getDeailDate() {
		return DeailDate;
	}

	public void setDeailDate(String deailDate) {
		DeailDate = deailDate;
	}

	public ToolsModel getRecevieUser() {
		return RecevieUser;
	}

	public void setRecevieUser(ToolsModel recevieUser) {
		RecevieUser = recevieUser;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPayType() {
		return PayType;
	}

	public void setPayType(int payType) {
		PayType = payType;
	}

	public String getRefoundCompleteTime() {
		// Same in-place trim as getPayTime, with the same 16-character requirement. Null returns "".
		if (RefoundCompleteTime == null) {
			return "";
		}
		RefoundCompleteTime = RefoundCompleteTime.replace("T", " ");
		RefoundCompleteTime = RefoundCompleteTime.substring(0, 16);
		return RefoundCompleteTime;
	}

	public void setRefoundCompleteTime(String refoundCompleteTime) {
		RefoundCompleteTime = refoundCompleteTime;
	}

	public String getEnchashmentCompleteTime() {
		// Same in-place trim as getPayTime, with the same 16-character requirement. Null returns "".
		if (EnchashmentCompleteTime == null) {
			return "";
		}
		EnchashmentCompleteTime = EnchashmentCompleteTime.replace("T", " ");
		EnchashmentCompleteTime = EnchashmentCompleteTime.substring(0, 16);
		return EnchashmentCompleteTime;
	}

	public void setEnchashmentCompleteTime(String enchashmentCompleteTime) {
		EnchashmentCompleteTime = enchashmentCompleteTime;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so PayTime appears trimmed only if getPayTime has already run.
		// Nested ToolsModel values print through their own toString. PayType and the two
		// completion times are not part of the output.
		return "PayResultInfoModel [OrdersId=" + OrdersId + ", PayCode="
				+ PayCode + ", Type=" + Type + ", PayTime=" + PayTime
				+ ", PayMoney=" + PayMoney + ", ScheduleId=" + ScheduleId
				+ ", BusinessType=" + BusinessType + ", Remark=" + Remark
				+ ", UserId=" + UserId + ", PayableMoney=" + PayableMoney
				+ ", PaidMoney=" + PaidMoney + ", PaidAgencyFee="
				+ PaidAgencyFee + ", IsUseCoupon=" + IsUseCoupon
				+ ", CouponId=" + CouponId + ", DataId=" + DataId
				+ ", DataName=" + DataName + ", DeailUserId=" + DeailUserId
				+ ", IsClose=" + IsClose + ", CloseDate=" + CloseDate
				+ ", DeailDate=" + DeailDate + ", RecevieUser=" + RecevieUser
				+ ", UserName=" + UserName + ", id=" + id + "]";
	}

}
