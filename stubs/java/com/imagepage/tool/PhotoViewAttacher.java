package com.imagepage.tool;

import android.view.View;

/** Stand-in for the PhotoView library's PhotoViewAttacher (com.imagepage.tool copy): its tap listener. */
public class PhotoViewAttacher {
	public interface OnPhotoTapListener {
		/** x and y are the tap's place as fractions of the photo's width and height. */
		void onPhotoTap(View view, float x, float y);
	}
}
