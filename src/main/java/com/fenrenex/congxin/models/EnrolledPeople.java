/*
 * Serializable record of one application: the work and the applicant as ToolsModel objects, plus
 * the apply date, hiring status, hiring time, id and applicant phone as strings. Serializing it
 * also writes both nested objects.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

public class EnrolledPeople implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private ToolsModel Work;
	private ToolsModel ApplyUser;
	/**
	 * Dates and times are plain strings, and nothing enforces a format or an order between
	 * ApplyDate and HiringTime.
	 */
	private String ApplyDate ;
	private String HiringStatus;
	private String HiringTime;
	private String id;
	private String ApplyUserPhone;
	/**
	 * Primitive int supplied by the caller, reading 0 until set. Nothing in this class derives it
	 * from the hiring status.
	 */
	private int color;
	private String status;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getApplyUserPhone() {
		return ApplyUserPhone;
	}
	
	public void setApplyUserPhone(String applyUserPhone) {
		ApplyUserPhone = applyUserPhone;
	}

	public ToolsModel getWork() {
		return Work;
	}

	public void setWork(ToolsModel work) {
		Work = work;
	}
	
	public ToolsModel getApplyUser() {
		return ApplyUser;
	}

	public void setApplyUser(ToolsModel applyUser) {
		ApplyUser = applyUser;
	}
	
	public String getApplyDate() {
		return ApplyDate;
	}
	
	public void setApplyDate(String applyDate) {
		ApplyDate = applyDate;
	}
	
	public String getHiringStatus() {
		return HiringStatus;
	}
	
	public void setHiringStatus(String hiringStatus) {
		HiringStatus = hiringStatus;
	}
	
	public String getHiringTime() {
		return HiringTime;
	}
	
	public void setHiringTime(String hiringTime) {
		HiringTime = hiringTime;
	}
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
}
