package com.fenrenex.congxin.models;

/**
 * Public fields with no accessors, and not Serializable. Height and Width are unparsed strings.
 */
public class PublishGuideModel {
	// 类型
	public int type;
	// 高度
	public String Height;
	// 宽度
	public String Width;
	// 文件Id
	public String  FileId;
	// 内容
	public String  Contents;

}
