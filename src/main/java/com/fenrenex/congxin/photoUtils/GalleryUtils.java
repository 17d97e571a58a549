/*
 * Opens the system image picker for external-storage images and turns the returned Uri into a file
 * path, which BitmapUtils then decodes, optionally scaled to a requested size. The directory
 * passed in is created on construction and again before each pick, but nothing in this class
 * writes to it.
 */
package com.fenrenex.congxin.photoUtils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrenex.congxin.utils.Utils;

import java.io.File;

public class GalleryUtils {
	private Activity activity;
	private String dirPath;
	public GalleryUtils(Activity activity,String dirPath){
		this.activity = activity;
		this.dirPath = dirPath;
		File filePath = new File(dirPath);  
		if (!filePath.exists()) { filePath.mkdirs(); } 
	}
	public void startCallery(int requestCode){
		File filePath = new File(dirPath);  
		if (!filePath.exists()) { filePath.mkdirs(); } 
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}
	public Bitmap getBitmap(Uri uri,int reqWidth,int reqHeight){
		return BitmapUtils.getBitmapFromFile(getPath(uri), reqWidth, reqHeight);
	}
	public Bitmap getBitmap(Uri uri){
		return BitmapUtils.getBitmapFromFile(getPath(uri));
	}
	public String getPath(Uri uri){
		String imagepath = "";
		if(uri.toString().startsWith("file:///")){
			imagepath = uri.toString().replaceAll("file://", "");
		}else{
			Utils.print("uuuuuuuuuuuuu"+uri);
			String[] proj = { MediaStore.Images.Media.DATA };  
			Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);  
			int photocolumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();  
			Utils.print("相册决议路径================="+cursor.getString(photocolumn));
			imagepath=cursor.getString(photocolumn);  
			cursor.close();
		}
		return imagepath;  
	}
}
