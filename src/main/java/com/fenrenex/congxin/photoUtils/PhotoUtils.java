/*
 * Single entry point that lazily creates one CameraUtils and one GalleryUtils for an activity and
 * forwards capture, pick, decode and path calls to them. The dirPath given to the first start call
 * is kept, and values passed on later calls are ignored.
 */
package com.fenrenex.congxin.photoUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

public class PhotoUtils {
	private Activity activity;
	private CameraUtils cUtils;
	private GalleryUtils gUtils;
	public PhotoUtils(Activity activity){
		this.activity = activity;
	}
	public void startCamera(String dirPath,int requestCode){
		if(cUtils==null){
			cUtils = new CameraUtils(activity,dirPath);
		}
		cUtils.startCamera(requestCode);
	}
	public void startGallery(String dirPath,int requestCode){
		if(gUtils==null){
			gUtils = new GalleryUtils(activity,dirPath);
		}
		gUtils.startCallery(requestCode);
	}
	/**
	 * Requires startCamera to have run first, since cUtils is only created there.
	 */
	public Bitmap getCUBitmap(){
		return cUtils.getBitmap();
	}
	public Bitmap getGUBitmap(Uri uri){
		return gUtils.getBitmap(uri);
	}
	public Bitmap getCUBitmap(int reqWidth,int reqHeight){
		return cUtils.getBitmap(reqWidth, reqHeight);
	}
	public Bitmap getGUBitmap(Uri uri,int reqWidth,int reqHeight){
		return gUtils.getBitmap(uri, reqWidth, reqHeight);
	}
	public String getCPath(){
		return cUtils==null?"":cUtils.getImagepath();
	}
	public String getGPath(Uri uri){
		if(uri==null) return "";
		return gUtils.getPath(uri);
	}
}
