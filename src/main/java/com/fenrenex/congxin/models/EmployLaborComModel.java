/*
 * Serializable record of one evaluation: its content, creation date, status, user type, post and
 * work info as strings, plus the work, the evaluating user, a second user and a list of attached
 * files as ToolsModel objects. Serializing an instance also writes every non-null ToolsModel it
 * holds, and this throws NotSerializableException if ToolsModel does not implement Serializable.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;
import java.util.ArrayList;

public class EmployLaborComModel implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String EvalContents;
	/**
	 * EvalUser and ReEvalUser are separate references, and nothing here links or checks them
	 * against each other.
	 */
	private ToolsModel EvalUser;
	private String CreateDate;
	private String ReWorkEvaluateId;
	/**
	 * Status and UserType are raw strings, and no set of allowed values is checked.
	 */
	private String Status;
	private ToolsModel ReEvalUser;
	private String UserType;
	/**
	 * The getter returns this stored list itself, so a caller that adds or removes files changes
	 * this object.
	 */
	private ArrayList<ToolsModel> Files;
	private ToolsModel Work;
	private String WorkInfo;
	private String WorkPost;
	
	public ToolsModel getWork() {
		return Work;
	}
	
	public void setWork(ToolsModel work) {
		Work = work;
	}
	
	public String getWorkInfo() {
		return WorkInfo;
	}
	
	public void setWorkInfo(String workInfo) {
		WorkInfo = workInfo;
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
	
	public String getReWorkEvaluateId() {
		return ReWorkEvaluateId;
	}
	
	public void setReWorkEvaluateId(String reWorkEvaluateId) {
		ReWorkEvaluateId = reWorkEvaluateId;
	}
	
	public String getStatus() {
		return Status;
	}
	
	public void setStatus(String status) {
		Status = status;
	}
	
	public ToolsModel getReEvalUser() {
		return ReEvalUser;
	}
	
	public void setReEvalUser(ToolsModel reEvalUser) {
		ReEvalUser = reEvalUser;
	}
	
	public String getUserType() {
		return UserType;
	}
	
	public void setUserType(String userType) {
		UserType = userType;
	}
	
	public ArrayList<ToolsModel> getFiles() {
		return Files;
	}
	public void setFiles(ArrayList<ToolsModel> files) {
		Files = files;
	}

	public String getWorkPost() {
		return WorkPost;
	}

	public void setWorkPost(String workPost) {
		WorkPost = workPost;
	}
	

}
