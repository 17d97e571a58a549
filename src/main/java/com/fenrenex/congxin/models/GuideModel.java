/*
 * Serializable summary of one content item: id, title, status, contents, view count, hot flag and
 * creation date as strings, plus the publisher as a ToolsModel. It holds a subset of
 * GuideContentModel's fields, but here status, view count and the hot flag are text rather than
 * int and boolean.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

public class GuideModel implements Serializable {

	private String id;
	private String Title; 
	private String Status;
	private String Contents;
	private ToolsModel PublishUser; //发布人
	/**
	 * View count as text, so "100" sorts before "99" unless the values are parsed first.
	 */
	private String ViewCounts;
	private String IsHot;
	private String CreateDate;
	
	public String getTitle() {
		return Title;
	}
	
	public void setTitle(String title) {
		Title = title;
	}
	
	public ToolsModel getPublishUser() {
		return PublishUser;
	}
	
	public void setPublishUser(ToolsModel publishUser) {
		PublishUser = publishUser;
	}
	
	public String getContents() {
		return Contents;
	}
	
	public void setContents(String contents) {
		Contents = contents;
	}
	
	public String getViewCounts() {
		return ViewCounts;
	}

	public void setViewCounts(String viewCounts) {
		ViewCounts = viewCounts;
	}
	
	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getStatus() {
		return Status;
	}
	
	public void setStatus(String status) {
		Status = status;
	}

	public String getIsHot() {
		return IsHot;
	}
	
	public void setIsHot(String isHot) {
		IsHot = isHot;
	}
	
}
