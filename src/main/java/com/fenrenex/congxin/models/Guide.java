/*
 * Serializable data holder for a guide post: title, publisher as a ToolsModel, contents, view
 * count and creation date, each a plain field with a getter and setter.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

public class Guide implements Serializable{
	/**
	 * 标题
	 */
	private String Title;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	/**
	 * 发布人
	 */
	private ToolsModel PublishUser;
	/**
	 * 内容信息
	 */
	private String Contents;
	/**
	 * 查看次数
	 */
	private String ViewCounts;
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
	/**
	 * View count is held as text, so callers must parse it before any arithmetic.
	 */
	public String getViewCounts() {
		return ViewCounts;
	}
	public void setViewCounts(String viewCounts) {
		ViewCounts = viewCounts;
	}


	/**
	 * 创建时间
	 */
	private String CreateDate;
	/**
	 * Creation date is a raw string; no format is checked here.
	 */
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

}
