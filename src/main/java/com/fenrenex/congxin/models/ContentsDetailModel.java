/*
 * One Serializable content segment, holding its kind and its payload, so it can go in Intent
 * extras.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

/**
 * 帖子/攻略正文的一段：Type 0 文字，1 图片
 */
public class ContentsDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This int defaults to 0 when never set, so a segment without a type counts as text.
	 */
	private int Type;
	private String Contents;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public String getContents() {
		return Contents;
	}

	public void setContents(String contents) {
		this.Contents = contents;
	}

	@Override
	public String toString() {
		return "ContentsDetailModel [Type=" + Type + ", Contents=" + Contents + "]";
	}
}
