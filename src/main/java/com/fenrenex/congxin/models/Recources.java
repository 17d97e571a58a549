/*
 * Wraps a response code and a ToolsModel list. datas stays null until it is set, so getDatas can
 * return null.
 */
package com.fenrenex.congxin.models;

import java.util.ArrayList;

/**
 * Resource/Dic/List 的返回
 */
public class Recources {
	private String code;
	private ArrayList<ToolsModel> datas;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<ToolsModel> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ToolsModel> datas) {
		this.datas = datas;
	}
}
