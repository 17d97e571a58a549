/*
 * Serializable bean of five text values: sex, use hours, publish count, closed count and a
 * real-name flag, each stored exactly as set.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

public class EmployeeMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	private String Sex;
	/**
	 * The hours and counts arrive as text, so callers must parse them and handle a null or
	 * non-numeric value themselves.
	 */
	private String UseHour;
	private String PublishCounts;
	private String ClosedCounts;
	private String IsRealName;
	
	public String getSex() {
		return Sex;
	}
	
	public void setSex(String sex) {
		Sex = sex;
	}
	
	public String getUseHour() {
		return UseHour;
	}
	
	public void setUseHour(String userHour) {
		UseHour = userHour;
	}
	
	public String getPublishCounts() {
		return PublishCounts;
	}
	
	public void setPublishCounts(String publishCounts) {
		PublishCounts = publishCounts;
	}
	
	public String getClosedCounts() {
		return ClosedCounts;
	}
	
	public void setClosedCounts(String closedCounts) {
		ClosedCounts = closedCounts;
	}
	
	public String getIsRealName() {
		return IsRealName;
	}
	
	public void setIsRealName(String isRealName) {
		IsRealName = isRealName;
	}

}
