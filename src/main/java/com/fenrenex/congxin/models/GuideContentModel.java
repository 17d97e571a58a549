/*
 * Serializable bean for one content item: title, contents, dates, reply count and sex as strings;
 * status, publisher type and view count as ints; hot and prize flags as booleans; and ToolsModel
 * references for the publisher, creator, column type, category list and Classics. Primitive fields
 * read 0 or false until set, while object fields read null. Lists are stored and returned by
 * reference, so a caller changing a returned list changes this object.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideContentModel implements Serializable{

	private ArrayList<ToolsModel> Types;	//资讯类别集合
	private String CreateDate;			//创建日期
	private String Contents;			//内容
	private String id;					//id
	private String Title;				//标题
	/**
	 * Status is an int here but a String in GuideModel, so copying a value between the two
	 * requires conversion, and a non-numeric string cannot be converted.
	 */
	private int Status;					//状态
	private String Sex;					//性别
	private String ReplyNum;			//留言数
	private ToolsModel PublishUser;		//发布人
	
	/**
	 * CreateUser and PublishUser are independent references; setting one leaves the other null.
	 */
	private ToolsModel CreateUser;
	private ToolsModel Classics;
	
	private ToolsModel Type;			//栏目类型
	private int PublishUserType;		//发布人类别
	private String PublishDate;			//发布日期
	/**
	 * Primitive counter that reads 0 when the source never set it, so 0 views and a missing value
	 * look the same.
	 */
	private int ViewCounts;				//浏览数
	private boolean IsHot;				//是否最热
	private boolean IsPrize;			//是否悬赏
	
	private ArrayList<ContentsDetailModel> ContentsDetail;		//内容详细信息
	
	
	public String getReplyNum() {
		return ReplyNum;
	}

	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}

	public String getSex() {
		return Sex;
	}

	/**
	 * The parameter has the same name as the field, so this.Sex is needed. Without it the
	 * assignment would set the parameter to itself and leave the field unchanged.
	 */
	public void setSex(String Sex) {
		this.Sex = Sex;
	}

	public String getTitle() {
		return Title;
	}
	
	public void setTitle(String title) {
		Title = title;
	}
	
	public ToolsModel getClassics() {
		return Classics;
	}
	
	public void setClassics(ToolsModel classics) {
		Classics = classics;
	}
	
	public ToolsModel getType() {
		return Type;
	}

	public void setType(ToolsModel type) {
		Type = type;
	}
	
	public int getPublishUserType() {
		return PublishUserType;
	}
	
	public void setPublishUserType(int publishUserType) {
		PublishUserType = publishUserType;
	}
	
	public String getCreateDate() {
		return CreateDate;
	}
	
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	
	public String getContents() {
		return Contents;
	}
	
	public void setContents(String contents) {
		Contents = contents;
	}
	
	public int getStatus() {
		return Status;
	}
	
	public void setStatus(int status) {
		Status = status;
	}
	
	public ToolsModel getPublishUser() {
		return PublishUser;
	}
	
	public void setPublishUser(ToolsModel publishUser) {
		PublishUser = publishUser;
	}
	
	public String getPublishDate() {
		return PublishDate;
	}
	
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	
	public int getViewCounts() {
		return ViewCounts;
	}

	public void setViewCounts(int viewCounts) {
		ViewCounts = viewCounts;
	}

	public boolean isIsHot() {
		return IsHot;
	}

	public void setIsHot(boolean isHot) {
		IsHot = isHot;
	}
	
	public boolean isIsPrize() {
		return IsPrize;
	}
	
	public void setIsPrize(boolean isPrize) {
		IsPrize = isPrize;
	}
	
	public ArrayList<ContentsDetailModel> getContentsDetail() {
		return ContentsDetail;
	}

	public void setContentsDetail(ArrayList<ContentsDetailModel> contentsDetail) {
		ContentsDetail = contentsDetail;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public ArrayList<ToolsModel> getTypes() {
		return Types;
	}

	public void setTypes(ArrayList<ToolsModel> types) {
		Types = types;
	}

	public ToolsModel getCreateUser() {
		return CreateUser;
	}

	public void setCreateUser(ToolsModel createUser) {
		CreateUser = createUser;
	}
	
	
}
