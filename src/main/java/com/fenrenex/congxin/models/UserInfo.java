/*
 * Serializable holder for a user's sex, read and written through its getter and setter, and echoed
 * by toString.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

/**
 * 用户基础信息（PersonInfoModel 内）
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Sex;

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	@Override
	public String toString() {
		return "UserInfo [Sex=" + Sex + "]";
	}
}
