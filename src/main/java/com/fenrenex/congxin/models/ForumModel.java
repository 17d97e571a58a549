/*
 * Serializable bean for one forum entry: title, contents, status, counters, flags, dates and
 * several ids as strings, plus a ContentsDetailModel list, the creating user as a ToolsModel and a
 * list of further ForumModel entries. Because that list holds the same type, an entry can carry a
 * tree of nested entries, and both serialization and toString walk the whole tree. Every counter
 * and flag is text, so any arithmetic or comparison happens where the value is read.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumModel implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String Title;
	private String Status;
	private String Contents;
	private String PublishAddress;
	/**
	 * FloorNumber, ReplyNum and RemainCount are numbers held as text. Parse them before comparing,
	 * because string order puts "10" before "9".
	 */
	private String FloorNumber;
	private String CreateDate;
	/**
	 * IsHot and IsTop are text flags, and the string that counts as true is decided by whoever
	 * reads them.
	 */
	private String IsHot;
	private String IsTop;
	private String ReplyNum;
	private String Sex;
	/**
	 * The getter returns this list itself rather than a copy, so changes made through it alter
	 * this entry.
	 */
	private ArrayList<ContentsDetailModel> ContentsDetail;
	private String CloseUserId;
	private String ScCreateDate;
	/**
	 * Serializing this entry also writes the creating user, so that object's type must be
	 * serializable.
	 */
	private ToolsModel CreateUser;
	private String FId;
	private String FourmReplayId;
	private String FourmInfoId;
	private String RemainCount;
	private String fourmUserId;
	/**
	 * Each element is another ForumModel that may hold its own list. Default serialization
	 * therefore recurses once per nesting level, and deep nesting means deep recursion.
	 */
	private ArrayList<ForumModel> FourmReplayDetail;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getTitle() {
		return Title;
	}
	
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getStatus() {
		return Status;
	}
	
	public void setStatus(String status) {
		Status = status;
	}
	
	public String getContents() {
		return Contents;
	}
	
	public void setContents(String contents) {
		Contents = contents;
	}
	
	public String getPublishAddress() {
		return PublishAddress;
	}
	
	public void setPublishAddress(String publishAddress) {
		PublishAddress = publishAddress;
	}
	
	public String getFloorNumber() {
		return FloorNumber;
	}
	
	public void setFloorNumber(String floorNumber) {
		FloorNumber = floorNumber;
	}
	
	public String getCreateDate() {
		return CreateDate;
	}
	
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	
	public String getIsHot() {
		return IsHot;
	}
	
	public void setIsHot(String isHot) {
		IsHot = isHot;
	}
	
	public String getIsTop() {
		return IsTop;
	}
	
	public void setIsTop(String isTop) {
		IsTop = isTop;
	}
	
	public String getReplyNum() {
		return ReplyNum;
	}
	
	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}
	
	public String getSex() {
		return Sex;
	}
	
	public void setSex(String sex) {
		Sex = sex;
	}
	
	public String getCloseUserId() {
		return CloseUserId;
	}
	
	public void setCloseUserId(String closeUserId) {
		CloseUserId = closeUserId;
	}
	
	public String getScCreateDate() {
		return ScCreateDate;
	}
	
	public void setScCreateDate(String scCreateDate) {
		ScCreateDate = scCreateDate;
	}
	
	public ToolsModel getCreateUser() {
		return CreateUser;
	}

	public void setCreateUser(ToolsModel createUser) {
		CreateUser = createUser;
	}
	
	public ArrayList<ContentsDetailModel> getContentsDetail() {
		return ContentsDetail;
	}

	public void setContentsDetail(ArrayList<ContentsDetailModel> contentsDetail) {
		ContentsDetail = contentsDetail;
	}

	public String getFId() {
		return FId;
	}

	public void setFId(String fId) {
		FId = fId;
	}
	
	public String getFourmReplayId() {
		return FourmReplayId;
	}
	
	public void setFourmReplayId(String fourmReplayId) {
		FourmReplayId = fourmReplayId;
	}
	
	public String getFourmInfoId() {
		return FourmInfoId;
	}
	
	public void setFourmInfoId(String fourmInfoId) {
		FourmInfoId = fourmInfoId;
	}
	
	public ArrayList<ForumModel> getFourmReplayDetail() {
		return FourmReplayDetail;
	}

	public void setFourmReplayDetail(ArrayList<ForumModel> fourmReplayDetail) {
		FourmReplayDetail = fourmReplayDetail;
	}

	public String getRemainCount() {
		return RemainCount;
	}

	public void setRemainCount(String remainCount) {
		RemainCount = remainCount;
	}

	
	
	 public String getFourmUserId() {
		return fourmUserId;
	}

	public void setFourmUserId(String fourmUserId) {
		this.fourmUserId = fourmUserId;
	}

	/**
	 * Concatenates the fields into one line, with null fields shown as the word null. Nested lists
	 * print through their elements' toString, so every entry in FourmReplayDetail, and each of its
	 * replies, is printed too.
	 */
	@Override
	public String toString() {
		return "ForumModel [id=" + id + ", Title=" + Title + ", Status="
				+ Status + ", Contents=" + Contents + ", PublishAddress="
				+ PublishAddress + ", FloorNumber=" + FloorNumber
				+ ", CreateDate=" + CreateDate + ", IsHot=" + IsHot
				+ ", IsTop=" + IsTop + ", ReplyNum=" + ReplyNum + ", Sex="
				+ Sex + ", ContentsDetail=" + ContentsDetail
				+ ", CloseUserId=" + CloseUserId + ", ScCreateDate="
				+ ScCreateDate + ", CreateUser=" + CreateUser + ", FId=" + FId
				+ ", FourmReplayId=" + FourmReplayId + ", FourmInfoId="
				+ FourmInfoId + ", FourmReplayDetail=" + FourmReplayDetail
				+ ", RemainCount=" + RemainCount + "]";
	}

}
