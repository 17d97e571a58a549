/*
 * A plain holder, not Serializable, that pairs three text fields with one ToolsModel option.
 */
package com.fenrenex.congxin.models;

/**
 * 工作筛选栏的一列
 */
public class Filter {
	private String Name;
	private String Type;
	private String Location;
	/**
	 * The field has the same name as its type. Java tells them apart by context, so the getter's
	 * return type still refers to the class.
	 */
	private ToolsModel ToolsModel;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		this.Type = type;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		this.Location = location;
	}

	public ToolsModel getToolsModel() {
		return ToolsModel;
	}

	public void setToolsModel(ToolsModel toolsModel) {
		this.ToolsModel = toolsModel;
	}
}
