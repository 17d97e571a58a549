/*
 * A plain holder of a region id and name, either of which may be null; toString prints both.
 */
package com.fenrenex.congxin.models;

/**
 * 注册地区：id 或名称
 */
public class RegArea {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "RegArea [id=" + id + ", name=" + name + "]";
	}
}
