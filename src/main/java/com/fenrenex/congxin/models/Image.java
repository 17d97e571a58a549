/*
 * A Serializable task record with three strings, so it can be passed in Intent or service extras;
 * toString prints all three.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

/**
 * 一个待上传的图片任务（UploadService）
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ActivityName;
	/**
	 * Only the path string is stored; this class never checks whether the file still exists.
	 */
	private String FilePath;
	private String ResId;

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		this.ActivityName = activityName;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		this.FilePath = filePath;
	}

	public String getResId() {
		return ResId;
	}

	public void setResId(String resId) {
		this.ResId = resId;
	}

	@Override
	public String toString() {
		return "Image [ActivityName=" + ActivityName + ", FilePath=" + FilePath + ", ResId=" + ResId + "]";
	}
}
