/*
 * Holds a work record's details as a mutable bean of private fields with pass-through getters and
 * setters, plus a toString that prints every field. It has fewer fields than Work. It also carries
 * an UpdateDate that Work lacks, and keeps Files as a single String rather than a list of
 * ToolsModel. Copying data between the two classes therefore needs that field converted by the
 * caller. It is not Comparable, and equals and hashCode are inherited from Object, so two
 * instances with identical field values are still unequal.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

public class WorkInfoModel implements Serializable {
	/**
	 * Fixed at 1L so the stream ID does not change when fields change. Serialization also requires
	 * ToolsModel to be Serializable, since six fields hold it.
	 */
	private static final long serialVersionUID = 1L;
	private ToolsModel WorkType;
	private ToolsModel Address;
	private String DetailAddress;
	private String StartDate;
	private String EndDate;
	private String UpTime;
	private String DownTime;
	private String PublishDate;
	/**
	 * This is the only field here with no counterpart in Work. toString prints it right after
	 * PublishDate.
	 */
	private String UpdateDate;
	private ToolsModel PublishUser;
	private String Title;
	private String WorkContents;
	private String Status;
	private String WorkCode;
	private ToolsModel WorkYears;
	private String WorkMoney;
	private String PeopleCounts;
	private String HiredNumber;
	private String EnrollmentNumber;
	private String AgencyFee;
	private String Company;
	private ToolsModel Post;
	private String WorkPhone;
	/**
	 * This is a plain String here, while Work keeps a list. The class never splits or parses it,
	 * and toString prints it as stored.
	 */
	private String Files;
    private String Api_UseHour;
    private String Api_BeforeLookHour;
    private String Api_TrialPeriod;
    private String Api_ApplyStatus;
    private String IsLongTerm;
    private String  ViewCounts;
	private ToolsModel HiredUser;
	private String id;

	public ToolsModel getWorkType() {
		return WorkType;
	}
	public void setWorkType(ToolsModel workType) {
		WorkType = workType;
	}
	public ToolsModel getAddress() {
		return Address;
	}
	public void setAddress(ToolsModel address) {
		Address = address;
	}
	public String getDetailAddress() {
		return DetailAddress;
	}
	public void setDetailAddress(String detailAddress) {
		DetailAddress = detailAddress;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getUpTime() {
		return UpTime;
	}
	public void setUpTime(String upTime) {
		UpTime = upTime;
	}
	public String getDownTime() {
		return DownTime;
	}
	public void setDownTime(String downTime) {
		DownTime = downTime;
	}
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	public String getUpdateDate() {
		return UpdateDate;
	}
	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}
	public ToolsModel getPublishUser() {
		return PublishUser;
	}
	public void setPublishUser(ToolsModel publishUser) {
		PublishUser = publishUser;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getWorkContents() {
		return WorkContents;
	}
	public void setWorkContents(String workContents) {
		WorkContents = workContents;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getWorkCode() {
		return WorkCode;
	}
	public void setWorkCode(String workCode) {
		WorkCode = workCode;
	}
	public ToolsModel getWorkYears() {
		return WorkYears;
	}
	public void setWorkYears(ToolsModel workYears) {
		WorkYears = workYears;
	}
	public String getWorkMoney() {
		return WorkMoney;
	}
	public void setWorkMoney(String workMoney) {
		WorkMoney = workMoney;
	}
	public String getPeopleCounts() {
		return PeopleCounts;
	}
	public void setPeopleCounts(String peopleCounts) {
		PeopleCounts = peopleCounts;
	}
	public String getEnrollmentNumber() {
		return EnrollmentNumber;
	}
	public void setEnrollmentNumber(String enrollmentNumber) {
		EnrollmentNumber = enrollmentNumber;
	}
	public String getHiredNumber() {
		return HiredNumber;
	}
	public void setHiredNumber(String hiredNumber) {
		HiredNumber = hiredNumber;
	}
	public ToolsModel getHiredUser() {
		return HiredUser;
	}
	public void setHiredUser(ToolsModel hiredUser) {
		HiredUser = hiredUser;
	}
	public String getViewCounts() {
		return ViewCounts;
	}
	public void setViewCounts(String viewCounts) {
		ViewCounts = viewCounts;
	}
	public ToolsModel getPost() {
		return Post;
	}
	public void setPost(ToolsModel post) {
		Post = post;
	}
	public String getAgencyFee() {
		return AgencyFee;
	}
	public void setAgencyFee(String agencyFee) {
		AgencyFee = agencyFee;
	}
	public String getCompany() {
		return Company;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public String getWorkPhone() {
		return WorkPhone;
	}
	public void setWorkPhone(String workPhone) {
		WorkPhone = workPhone;
	}
	public String getFiles() {
		return Files;
	}
	public void setFiles(String files) {
		Files = files;
	}
	public String getApi_UseHour() {
		return Api_UseHour;
	}
	public void setApi_UseHour(String api_UseHour) {
		Api_UseHour = api_UseHour;
	}
	public String getApi_BeforeLookHour() {
		return Api_BeforeLookHour;
	}
	public void setApi_BeforeLookHour(String api_BeforeLookHour) {
		Api_BeforeLookHour = api_BeforeLookHour;
	}
	public String getApi_TrialPeriod() {
		return Api_TrialPeriod;
	}
	public void setApi_TrialPeriod(String api_TrialPeriod) {
		Api_TrialPeriod = api_TrialPeriod;
	}
	public String getApi_ApplyStatus() {
		return Api_ApplyStatus;
	}
	public void setApi_ApplyStatus(String api_ApplyStatus) {
		Api_ApplyStatus = api_ApplyStatus;
	}
	public String getIsLongTerm() {
		return IsLongTerm;
	}

	public void setIsLongTerm(String isLongTerm) {
		IsLongTerm = isLongTerm;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Builds one line by concatenation, giving each field once as Name=value. ToolsModel fields go
	 * through their own toString, and null fields print as the word null. A fresh instance yields
	 * "WorkInfoModel [WorkType=null, Address=null, … id=null]".
	 */
	@Override
	public String toString() {
		// The order here is not the declaration order: EnrollmentNumber comes before HiredNumber,
		// and HiredUser, ViewCounts and Post follow it. A newly added field must be appended by
		// hand, or it will be missing from the output.
		return "WorkInfoModel [WorkType=" + WorkType + ", Address=" + Address + ", DetailAddress=" + DetailAddress
				+ ", StartDate=" + StartDate + ", EndDate=" + EndDate + ", UpTime=" + UpTime + ", DownTime="
				+ DownTime + ", PublishDate=" + PublishDate + ", UpdateDate=" + UpdateDate + ", PublishUser="
				+ PublishUser + ", Title=" + Title + ", WorkContents=" + WorkContents + ", Status=" + Status
				+ ", WorkCode=" + WorkCode + ", WorkYears=" + WorkYears + ", WorkMoney=" + WorkMoney + ", PeopleCounts="
				+ PeopleCounts + ", EnrollmentNumber=" + EnrollmentNumber + ", HiredNumber=" + HiredNumber
				+ ", HiredUser=" + HiredUser + ", ViewCounts=" + ViewCounts + ", Post=" + Post + ", AgencyFee="
				+ AgencyFee + ", Company=" + Company + ", WorkPhone=" + WorkPhone + ", Files=" + Files
				+ ", Api_UseHour=" + Api_UseHour + ", Api_BeforeLookHour=" + Api_BeforeLookHour + ", Api_TrialPeriod="
				+ Api_TrialPeriod + ", Api_ApplyStatus=" + Api_ApplyStatus + ", IsLongTerm=" + IsLongTerm + ", id="
				+ id + "]";
	}

}
