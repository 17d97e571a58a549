/*
 * Holds one area and its parent area, so a chain of getParent calls walks up the levels until it
 * reaches a null parent.
 */
package com.fenrenex.congxin.models;

/**
 * 省/市/县
 */
public class AreaModel {
	private String id;
	private String Name;
	private AreaModel Parent;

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

	public AreaModel getParent() {
		return Parent;
	}

	public void setParent(AreaModel parent) {
		this.Parent = parent;
	}
}
