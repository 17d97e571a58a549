/*
 * Launches the system camera with a timestamped output file in a given directory, remembers that
 * file's path, and later decodes the picture from it through BitmapUtils. Call startCamera before
 * getBitmap or getImagepath, because until then the path is empty.
 */
package com.fenrenex.congxin.photoUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class CameraUtils {
	private Activity activity;
	private String dirPath;
	private String imagepath="";
	public CameraUtils(Activity activity,String dirPath){
		this.activity = activity;
		this.dirPath = dirPath;
		File filePath = new File(dirPath);  
		if (!filePath.exists()) { filePath.mkdirs(); } 
	}
	public void startCamera(int requestCode){
		// Each call makes a new millisecond-based file name, so every capture gets its own file
		// and replaces the remembered path.
		File file = new File(dirPath,System.currentTimeMillis()+".jpg");  
		imagepath = file.getAbsolutePath();
    	Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE); 
    	intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)); 
    	activity.startActivityForResult(intent,requestCode);
	}
	public Bitmap getBitmap(int reqWidth,int reqHeight){
		return BitmapUtils.getBitmapFromFile(imagepath, reqWidth, reqHeight);
	}
	public Bitmap getBitmap(){
		return BitmapUtils.getBitmapFromFile(imagepath);
	}
	public String getImagepath(){
		return imagepath;
	}
}
