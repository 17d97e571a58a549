/*
 * Image helpers for chosen or taken photos. They decode files with power-of-two sampling against
 * MAX_SIZE, rotate by a given degree, scale down to the screen width for display, or compress to
 * JPEG and encode as Base64 for upload.
 */
package com.fenrenex.congxin.photoUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.utils.CameraUtils;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理：解码、压缩、旋转、转 Base64
 */
public class BitmapUtils {

	/** 拍照/相册图片缓存目录（以 / 结尾） */
	public static String i8CHAT_IMAGE_CACHE_PATH = cachePath();

	/** 上传与预览图片的最大边长 */
	private static final int MAX_SIZE = 1280;

	/**
	 * Uses Config's cache path first, then the app cache dir, then the JVM temp dir if the
	 * application context is not set yet; it runs once, when the class loads.
	 */
	private static String cachePath() {
		String root = Config.PATH_SYSTEM_CACHE;
		if (root == null) {
			root = ForpApplication.mContext != null ? ForpApplication.mContext
					.getCacheDir().getAbsolutePath() : System.getProperty("java.io.tmpdir");
		}
		return root + "/chat/";
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int getBitmapDegree(String path) {
		return CameraUtils.getBitmapDegree(path);
	}

	/**
	 * 按最大边长压缩解码图片
	 */
	public static Bitmap revitionImageSize(String path) {
		return getBitmapFromFile(path, MAX_SIZE, MAX_SIZE);
	}

	/**
	 * 将图片按角度旋转
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree, String path) {
		// A null bitmap or a zero degree returns the same object, so callers get no new copy in
		// that case.
		if (bm == null || degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// If memory runs out, the unrotated bitmap is returned instead of failing.
			return bm;
		}
	}

	/**
	 * 缩放到屏幕宽度，用于显示
	 */
	public static Bitmap scaleBitmap(Bitmap bm) {
		if (bm == null || bm.getWidth() == 0) {
			return bm;
		}
		int width = ForpApplication.screenWidth > 0 ? ForpApplication.screenWidth : MAX_SIZE;
		if (bm.getWidth() <= width) {
			return bm;
		}
		// Keeps the aspect ratio. Example: 2000x1500 scaled to width 1080 gives 1500*1080/2000 =
		// 810. Multiplying before dividing avoids integer truncation.
		int height = Math.max(1, bm.getHeight() * width / bm.getWidth());
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	public static Bitmap getBitmapFromFile(String path) {
		if (path == null) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按要求的宽高采样解码
	 */
	public static Bitmap getBitmapFromFile(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Doubles the sample size while the next halving would still reach the requested size.
			// Example: for 4000x3000 at 1280x1280, 4000/2 is 2000, so the size becomes 2; then
			// 4000/4 = 1000 and 3000/4 = 750 both fall below 1280, so the decode is about
			// 2000x1500.
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					|| options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static String imagePathToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80; NO_WRAP keeps the Base64 text on one line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String imagePathToBase64(String path) {
		return imagePathToBase64(revitionImageSize(path));
	}
}
