/*
 * A plain Serializable holder with three string fields, so it can travel in Intent extras;
 * toString prints all three.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

/**
 * 按账号查询到的用户
 */
public class CheckUserModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String loginname;
	/**
	 * Gson, which is used elsewhere in this code, maps JSON keys to field names as written, so
	 * this field reads a key spelled Name.
	 */
	private String Name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	@Override
	public String toString() {
		return "CheckUserModel [id=" + id + ", loginname=" + loginname + ", Name=" + Name + "]";
	}
}
