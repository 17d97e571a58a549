/*
 * Holds one work record as a mutable bean whose private fields each have a plain getter and setter
 * that store or return the reference unchanged. There is no validation, default or parsing, so
 * every field starts as null. Apart from sortValue, every value is a String, a ToolsModel or an
 * ArrayList of ToolsModel. The only logic is compareTo, which lets Collections.sort and sorted
 * collections put records with a larger sortValue first.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Comparable is used raw, so compareTo takes Object. equals is not overridden, so two records with
 * the same sortValue compare as 0 yet stay unequal. A TreeSet therefore treats them as duplicates
 * and silently keeps only the first one added.
 */
public class Work implements Serializable,Comparable {
	/**
	 * Fixed at 1L, so the stream ID stays the same when fields are added or removed. Serializing
	 * an instance still needs ToolsModel to be Serializable, since several fields hold it.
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
	 * getFiles returns this same list and setFiles stores the caller's list without copying it.
	 * Changes made through either reference therefore show up in this record.
	 */
	private ArrayList<ToolsModel> Files;
    private String HiredUserNames;
    private ToolsModel ReWorkEvaluate;
    private ToolsModel Work;
    
    public ToolsModel getWork() {
		return Work;
	}
	public void setWork(ToolsModel work) {
		Work = work;
	}
	/**
	 * Referring to EmployerEvalStatus before its declaration is legal inside a method. The field
	 * is declared further down with the other evaluation fields, as are HiredUser and sortValue.
	 */
	public String getEmployerEvalStatus() {
		return EmployerEvalStatus;
	}
	public void setEmployerEvalStatus(String employerEvalStatus) {
		EmployerEvalStatus = employerEvalStatus;
	}
	private String Api_UseHour;
    private String Api_BeforeLookHour;
    private String Api_TrialPeriod;
    private String Api_ApplyStatus;
    private String IsLongTerm;
    private String  TryHiringDate;
    private String  ViewCounts;
    private String  count;
    private String  WorkTitle;
    private String  WorkPost;
    private String  id;
    private String  code;
    private String IsRefounding;
    private String CreateDate;
    private String EvalGroupId;
    private String EmployerEvalStatus;
    private String  EvalContents;
    private ToolsModel EvalUser;
	public String getIsLongTerm() {
		return IsLongTerm;
	}
	public void setIsLongTerm(String isLongTerm) {
		IsLongTerm = isLongTerm;
	}
	public String getApi_ApplyStatus() {
		return Api_ApplyStatus;
	}
	public String getIsRefounding() {
		return IsRefounding;
	}
	public void setIsRefounding(String isRefounding) {
		IsRefounding = isRefounding;
	}
	public void setApi_ApplyStatus(String api_ApplyStatus) {
		Api_ApplyStatus = api_ApplyStatus;
	}
	public ToolsModel getHiredUser() {
		return HiredUser;
	}
	public void setHiredUser(ToolsModel hiredUser) {
		HiredUser = hiredUser;
	}
	private ToolsModel HiredUser;
    
	public String getWorkPhone() {
		return WorkPhone;
	}
	public void setWorkPhone(String workPhone) {
		WorkPhone = workPhone;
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

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getViewCounts() {
		return ViewCounts;
	}

	public void setViewCounts(String viewCounts) {
		ViewCounts = viewCounts;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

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

	public ToolsModel getPublishUser() {
		return PublishUser;
	}

	public void setPublishUser(ToolsModel publishUser) {
		PublishUser = publishUser;
	}

	public ToolsModel getPost() {
		return Post;
	}

	public void setPost(ToolsModel post) {
		Post = post;
	}

	public String getDetailAddress() {
		return DetailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		DetailAddress = detailAddress;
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

	public String getHiredUserNames() {
		return HiredUserNames;
	}

	public void setHiredUserNames(String hiredUserNames) {
		HiredUserNames = hiredUserNames;
	}

	public String getAgencyFee() {
		return AgencyFee;
	}

	public void setAgencyFee(String agencyFee) {
		AgencyFee = agencyFee;
	}

	public ArrayList<ToolsModel> getFiles() {
		return Files;
	}

	public void setFiles(ArrayList<ToolsModel> files) {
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
	public String getTryHiringDate() {
		return TryHiringDate;
	}
	public void setTryHiringDate(String tryHiringDate) {
		TryHiringDate = tryHiringDate;
	}
	public ToolsModel getReWorkEvaluate() {
		return ReWorkEvaluate;
	}
	public void setReWorkEvaluate(ToolsModel reWorkEvaluate) {
		ReWorkEvaluate = reWorkEvaluate;
	}
	public String getEvalGroupId() {
		return EvalGroupId;
	}
	public void setEvalGroupId(String evalGroupId) {
		EvalGroupId = evalGroupId;
	}
	public String getEvalContents() {
		return EvalContents;
	}
	public void setEvalContents(String evalContents) {
		EvalContents = evalContents;
	}
	public ToolsModel getEvalUser() {
		return EvalUser;
	}
	public void setEvalUser(ToolsModel evalUser) {
		EvalUser = evalUser;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	/**
	 * Returns the boxed Integer, which stays null until setSortValue is called. compareTo needs it
	 * set on both records being compared.
	 */
	public Integer getSortValue() {
		return sortValue;
	}
	public void setSortValue(Integer sortValue) {
		this.sortValue = sortValue;
	}
	// Orders by sortValue, highest first
	@Override
	public int compareTo(Object another) {
		// Because Comparable is raw, an argument that is not a Work fails here with
		// ClassCastException before any value is read.
		Work wk=(Work)another;
		// The operands are swapped to reverse the natural Integer order. With this=5 and
		// another=3, 3.compareTo(5) is negative, so this record sorts first. If either sortValue
		// is null, a NullPointerException is thrown, so every record in a sorted list needs
		// setSortValue first.
		return wk.getSortValue().compareTo(getSortValue());
	}
	/**
	 * This is the only field compareTo reads, so no other field affects ordering.
	 */
	private Integer sortValue;
	
	public String getWorkPost() {
		return WorkPost;
	}
	public void setWorkPost(String workPost) {
		WorkPost = workPost;
	}
	public String getWorkTitle() {
		return WorkTitle;
	}
	public void setWorkTitle(String workTitle) {
		WorkTitle = workTitle;
	}
}
