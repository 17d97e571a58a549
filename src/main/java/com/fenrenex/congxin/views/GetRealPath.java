/*
 * Turns an image Uri into a file path: file Uris give their path directly, and other Uris are
 * queried for the media DATA column. Null input, a failed query, a missing column, no rows or a
 * null value all give an empty string rather than null.
 */
package com.fenrenex.congxin.views;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由图片Uri得到文件路径：file://直接取路径，content://查媒体库的DATA列
 */
public class GetRealPath {

	public static String getRealpath(Activity context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column);
			}
			cursor.close();
		}
		return path == null ? "" : path;
	}
}
