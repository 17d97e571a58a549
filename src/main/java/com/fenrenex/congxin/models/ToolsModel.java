/*
 * A generic Serializable reference with six string fields. The home banner fills only id and Name
 * and sends whole lists of these through Intent extras.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

/**
 * 通用的 {id, Name} 引用；图片列表中 Name 为服务器路径或本地路径
 */
public class ToolsModel implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes. A field added
	 * later is left null when older data is read.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String Name;
	private String Code;
	private String Path;
	private String SortLetters;
	private String IsDelete;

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

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		this.Code = code;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		this.Path = path;
	}

	public String getSortLetters() {
		return SortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.SortLetters = sortLetters;
	}

	public String getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(String isDelete) {
		this.IsDelete = isDelete;
	}

	@Override
	public String toString() {
		// This is also used when RealNameModel prints its image fields.
		return "ToolsModel [id=" + id + ", Name=" + Name + ", Code=" + Code + ", Path=" + Path + ", SortLetters=" + SortLetters + ", IsDelete=" + IsDelete + "]";
	}
}
