/*
 * Holds one posted message: the poster's picture list, name, title, position, address, content and
 * date, mostly as text. It does not implement Serializable, so Java object streams cannot write
 * it. Setters keep the references passed in.
 */
package com.fenrenex.congxin.models;

import java.util.ArrayList;

public class Comment {
	
	
	private ArrayList<String> comment_path;  //留言者图片
	private String comment_name; //留言者昵称
	private String comment_title; //留言标题
	private String comment_Post; //留言职位
	private String comment_adress; //留言地址
	private String sur_name;
	private String comment_content; //留言的内容
	/**
	 * The date is a plain string, and no format is enforced here, so a caller must parse it before
	 * sorting or comparing dates.
	 */
	private String comment_data; //留言日期
	public String getComment_name() {
		return comment_name;
	}
	public void setComment_name(String comment_name) {
		this.comment_name = comment_name;
	}
	public ArrayList<String> getComment_path() {
		return comment_path;
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later changes on either side show through.
	 */
	public void setComment_path(ArrayList<String> comment_path) {
		this.comment_path = comment_path;
	}
	public String getComment_title() {
		return comment_title;
	}
	public void setComment_title(String comment_title) {
		this.comment_title = comment_title;
	}
	
	public String getComment_Post() {
		return comment_Post;
	}
	public void setComment_Post(String comment_Post) {
		this.comment_Post = comment_Post;
	}
	public String getComment_adress() {
		return comment_adress;
	}
	public void setComment_adress(String comment_adress) {
		this.comment_adress = comment_adress;
	}
	public String getSur_name() {
		return sur_name;
	}
	public void setSur_name(String sur_name) {
		this.sur_name = sur_name;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getComment_data() {
		return comment_data;
	}
	public void setComment_data(String comment_data) {
		this.comment_data = comment_data;
	}
	

}
