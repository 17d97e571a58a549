/*
 * A Serializable record of a real-name submission: name, ID number, status and three image
 * references, each one a ToolsModel.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

/**
 * 实名认证信息
 */
public class RealNameModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String Name;
	private String IdCard;
	/**
	 * Status is a raw string; its values are interpreted outside this class.
	 */
	private String Status;
	/**
	 * ToolsModel is also Serializable, so the whole record can go in an Intent extra. Any of these
	 * three fields may be null.
	 */
	private ToolsModel HandFront;
	private ToolsModel RealNameFront;
	private ToolsModel RealNameBack;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getIdCard() {
		return IdCard;
	}

	public void setIdCard(String idCard) {
		this.IdCard = idCard;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	public ToolsModel getHandFront() {
		return HandFront;
	}

	public void setHandFront(ToolsModel handFront) {
		this.HandFront = handFront;
	}

	public ToolsModel getRealNameFront() {
		return RealNameFront;
	}

	public void setRealNameFront(ToolsModel realNameFront) {
		this.RealNameFront = realNameFront;
	}

	public ToolsModel getRealNameBack() {
		return RealNameBack;
	}

	public void setRealNameBack(ToolsModel realNameBack) {
		this.RealNameBack = realNameBack;
	}

	@Override
	public String toString() {
		// The nested images print through ToolsModel.toString, and a null image prints as null.
		return "RealNameModel [id=" + id + ", Name=" + Name + ", IdCard=" + IdCard + ", Status=" + Status + ", HandFront=" + HandFront + ", RealNameFront=" + RealNameFront + ", RealNameBack=" + RealNameBack + "]";
	}
}
