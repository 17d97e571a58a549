/*
 * Lets the user pick an image by camera, the system gallery or a multi-select screen, then reads
 * back what was picked when the activity result arrives. showDialog records the chosen source in
 * check and starts the matching activity. getCheckImagePath and getCheckImageBitmap later switch
 * on that same value, so they must run on the same instance after showDialog, which also creates
 * photoUtils. The static helpers read an image file's EXIF orientation and write a rotated copy of
 * a bitmap to a file.
 */
package com.fenrenex.congxin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.CheckImageActivity;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.photoUtils.PhotoUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraUtils {

	public static final int NONE = 0;

	/**
	 * Request code for the camera; gallery and multi-select both use CODE_CHECK_PHOTO, so the
	 * result handler can tell those two apart only through check.
	 */
	public static final int CODE_TAKE_PHOTO = 10011;
	public static final int CODE_CHECK_PHOTO = 20022;

	/**
	 * Source of the pending pick: 0 (NONE) camera, 1 gallery, 2 multi-select; it starts at 0, so
	 * reading results before any choice takes the camera branch.
	 */
	public int check;

	/**
	 * Set by showDialog; the result getters dereference it, so calling them before showDialog
	 * throws NullPointerException.
	 */
	public PhotoUtils photoUtils;

	public void showDialog(final Activity myActivity, final boolean isSingle,
			final Object backTag, final ArrayList<ToolsModel> lists, final int num) {
		photoUtils = new PhotoUtils(myActivity);
		final Dialog dialog = new Dialog(myActivity, R.style.dialog);
		dialog.setContentView(R.layout.check_image_from);
		dialog.setCancelable(false);
		Button cif_cancle = (Button) dialog.getWindow().findViewById(
				R.id.cif_cancle);
		Button cif_take_photo = (Button) dialog.getWindow().findViewById(
				R.id.cif_take_photo);
		Button cif_check_photo = (Button) dialog.getWindow().findViewById(
				R.id.cif_check_photo);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		cif_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		cif_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check = NONE;
				Utils.print(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH + "image");
				photoUtils.startCamera(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH
						+ "image", CODE_TAKE_PHOTO);
				dialog.dismiss();
			}
		});

		cif_check_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSingle) {
					check = 1;
					photoUtils.startGallery(BitmapUtils.i8CHAT_IMAGE_CACHE_PATH
							+ "image", CODE_CHECK_PHOTO);
					dialog.dismiss();
				} else {
					check = 2;
					// Sends the limit num and the current lists; the picker's result must carry a
					// "list" string-array extra, which getCheckImagePath reads back.
					Intent intent = new Intent(myActivity,
							CheckImageActivity.class);
					intent.putExtra("num", num);
					intent.putExtra("list", lists);
					myActivity.startActivityForResult(intent, CODE_CHECK_PHOTO);
					dialog.dismiss();
				}
			}
		});

	}

	/**
	 * Returns one path for camera or gallery, or the picker's list for multi-select. An empty
	 * camera path shows a toast and yields an empty list, and a missing "list" extra makes the
	 * multi-select branch return null.
	 */
	public ArrayList<String> getCheckImagePath(Activity myActivity, Intent intent) {
		ArrayList<String> list = new ArrayList<String>();
		if (check == 0) {
			String path = photoUtils.getCPath();
			if (!Utils.isEmpty(path)) {
				list.add(path);
			} else
				PublicMethod.showToastMessage(myActivity, "请清理运存后再试");
		} else if (check == 1) {
			// intent must be non-null here, since the gallery URI comes from intent.getData().
			list.add(photoUtils.getGPath(intent.getData()));
		} else if (check == 2) {
			list = intent.getStringArrayListExtra("list");
		}
		return list;
	}

	/**
	 * Only camera and gallery produce a bitmap; multi-select (check 2) and any other value return
	 * null.
	 */
	public Bitmap getCheckImageBitmap(Intent data) {
		Bitmap bitmap = null;
		if (check == 0) {
			bitmap = photoUtils.getCUBitmap();
		} else if (check == 1) {
			bitmap = photoUtils.getGUBitmap(data.getData());
		} else if (check == 2) {
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; every other orientation, a missing
	 * tag (read as ORIENTATION_NORMAL) and an unreadable file all give 0.
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Rotates bm by degree, overwrites the file at defaultStr with the result as PNG and returns
	 * the rotated bitmap. If rotation fails, bm itself comes back unchanged; if only the file
	 * write fails, the rotated bitmap is still returned.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree,
			String defaultStr) {
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					matrix, true);
			FileOutputStream out = new FileOutputStream(defaultStr);
			// PNG is lossless, so the quality value 90 is ignored.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}
}
