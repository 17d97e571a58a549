/*
 * Holds one message: title and contents, the creating and receiving users as ToolsModel objects,
 * an int type, a link, deleted and read flags as text, a related data id and two creation dates.
 * Unlike most models in this package it does not implement Serializable, so writing it with
 * ObjectOutputStream throws NotSerializableException.
 */
package com.fenrenex.congxin.models;

public class MessageModel{
	
	private String Title;  //消息标题
	private String MsgConents;  //消息内容
	private ToolsModel CreateUser; //创建人信息
	/**
	 * Primitive int that reads 0 when unset. This class does not define what each number means.
	 */
	private int MsgType; //消息类别
	private String CreateDate; //创建时间
	private String LinkHref; //链接地址
	private ToolsModel RecevieUser; //接收人信息
	private String IsDel; //是否已删除
	/**
	 * IsDel and IsRead are strings, not booleans, so a caller testing them must compare text and
	 * handle null.
	 */
	private String IsRead; //是否已阅读
	private String DataId; //相关数据表主键id
	/**
	 * Kept alongside CreateDate. Both are plain strings and nothing keeps them consistent with
	 * each other.
	 */
	private String ScCreateDate; //创建日期
	
	
	public String getTitle() {
		return Title;
	}


	public void setTitle(String title) {
		Title = title;
	}


	public String getMsgConents() {
		return MsgConents;
	}


	public void setMsgConents(String msgConents) {
		MsgConents = msgConents;
	}


	public ToolsModel getCreateUser() {
		return CreateUser;
	}


	public void setCreateUser(ToolsModel createUser) {
		CreateUser = createUser;
	}


	public int getMsgType() {
		return MsgType;
	}


	public void setMsgType(int msgType) {
		MsgType = msgType;
	}


	public String getCreateDate() {
		return CreateDate;
	}


	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}


	public String getLinkHref() {
		return LinkHref;
	}


	public void setLinkHref(String linkHref) {
		LinkHref = linkHref;
	}


	public ToolsModel getRecevieUser() {
		return RecevieUser;
	}


	public void setRecevieUser(ToolsModel recevieUser) {
		RecevieUser = recevieUser;
	}


	public String getIsDel() {
		return IsDel;
	}


	public void setIsDel(String isDel) {
		IsDel = isDel;
	}


	public String getIsRead() {
		return IsRead;
	}


	public void setIsRead(String isRead) {
		IsRead = isRead;
	}


	public String getDataId() {
		return DataId;
	}


	public void setDataId(String dataId) {
		DataId = dataId;
	}


	public String getScCreateDate() {
		return ScCreateDate;
	}


	public void setScCreateDate(String scCreateDate) {
		ScCreateDate = scCreateDate;
	}


	/**
	 * Joins the fields into one line, with null fields shown as null. The nested users print
	 * through ToolsModel's own toString.
	 */
	@Override
	public String toString() {
		return "MessageModel [Title=" + Title + ", MsgConents=" + MsgConents
				+ ", CreateUser=" + CreateUser + ", MsgType=" + MsgType
				+ ", CreateDate=" + CreateDate + ", LinkHref=" + LinkHref
				+ ", RecevieUser=" + RecevieUser + ", IsDel=" + IsDel
				+ ", IsRead=" + IsRead + ", DataId=" + DataId + "]";
	}

}
