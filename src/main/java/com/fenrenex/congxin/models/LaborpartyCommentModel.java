/*
 * Serializable pair of evaluations side by side. An E-prefixed group and a W-prefixed group each
 * have an id, name, time, post, address, content and an image URL list, plus there is an isMy
 * marker. The two groups are independent fields, and nothing here ties them together or checks
 * that they match.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;
import java.util.ArrayList;

public class LaborpartyCommentModel implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * EID is a String while WID below is an int, so the two ids must be converted before they can
	 * be compared.
	 */
	private String EID; //雇主id
	private String EName;//雇主昵称
	private String ETime;//工作时间
	private String EPost;//工作岗位
	private String EAddress;//雇主地址
	private String EContent;//内容
	/**
	 * Text marker with no fixed values enforced; whoever reads it decides which string means true.
	 */
	private String isMy;
	/**
	 * Stored by reference, and the getter returns this same list, so edits made through it change
	 * the model.
	 */
	private ArrayList<String> EImagesUrls;//图片集合
	/**
	 * Primitive id: an unset value reads 0, whereas an unset EID reads null.
	 */
	private int    WID; //劳工id
	private String WName;//劳工名
	private String WTime ;//工作时间
	private String WPost;//工作岗位
	private String WAddress;//劳工地址
	private String WContent;//劳工评价
	private ArrayList<String> WImagesUrls ;//图片集合
	
	public String getEID() {
		return EID;
	}
	public void setEID(String eID) {
		EID = eID;
	}
	public String getEName() {
		return EName;
	}
	public void setEName(String eName) {
		EName = eName;
	}
	public String getETime() {
		return ETime;
	}
	public void setETime(String eTime) {
		ETime = eTime;
	}
	public String getEPost() {
		return EPost;
	}
	public void setEPost(String ePost) {
		EPost = ePost;
	}
	public String getEAddress() {
		return EAddress;
	}
	public void setEAddress(String eAddress) {
		EAddress = eAddress;
	}
	public String getEContent() {
		return EContent;
	}
	public void setEContent(String eContent) {
		EContent = eContent;
	}
	public ArrayList<String> getEImagesUrls() {
		return EImagesUrls;
	}
	public void setEImagesUrls(ArrayList<String> eImagesUrls) {
		EImagesUrls = eImagesUrls;
	}
	public int getWID() {
		return WID;
	}
	public void setWID(int wID) {
		WID = wID;
	}
	public String getWName() {
		return WName;
	}
	public void setWName(String wName) {
		WName = wName;
	}
	public String getWTime() {
		return WTime;
	}
	public void setWTime(String wTime) {
		WTime = wTime;
	}
	public String getWPost() {
		return WPost;
	}
	public void setWPost(String wPost) {
		WPost = wPost;
	}
	public String getWAddress() {
		return WAddress;
	}
	public void setWAddress(String wAddress) {
		WAddress = wAddress;
	}
	public String getWContent() {
		return WContent;
	}
	public void setWContent(String wContent) {
		WContent = wContent;
	}
	public ArrayList<String> getWImagesUrls() {
		return WImagesUrls;
	}
	public void setWImagesUrls(ArrayList<String> wImagesUrls) {
		WImagesUrls = wImagesUrls;
	}
	public String getIsMy() {
		return isMy;
	}
	public void setIsMy(String isMy) {
		this.isMy = isMy;
	}
	
}
