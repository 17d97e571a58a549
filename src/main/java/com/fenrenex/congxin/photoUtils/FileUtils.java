/*
 * Writes a bitmap as a quality-90 JPEG named name.jpg in an upload folder under Config's temp path
 * or the app cache dir, overwriting any file with that name.
 */
package com.fenrenex.congxin.photoUtils;

import android.graphics.Bitmap;

import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class FileUtils {

	/**
	 * 将图片以 JPEG 存入缓存目录，文件名为 name.jpg
	 */
	public static File saveBitmap(Bitmap bm, String name) throws IOException {
		String root = Config.PATH_TEMP != null ? Config.PATH_TEMP
				: ForpApplication.mContext.getCacheDir().getAbsolutePath();
		File dir = new File(root, "upload");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			// The stream is closed even if compress throws; the File is returned only after the
			// write succeeds.
			out.close();
		}
		return file;
	}
}
