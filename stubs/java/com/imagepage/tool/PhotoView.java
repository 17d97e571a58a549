package com.imagepage.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library's PhotoView (the com.imagepage.tool copy): an ImageView that
 * zooms with a pinch (1x to 3x) or a double tap (1x/2x) and reports single taps to its
 * OnPhotoTapListener. Long presses go to the view's own long-click listener.
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
	private float scale = 1f;
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaler;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (photoTapListener != null) {
					float w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
					photoTapListener.onPhotoTap(PhotoView.this, e.getX() / w, e.getY() / h);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				setScale(scale > 1f ? 1f : 2f);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				setScale(scale * d.getScaleFactor());
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	public void setScale(float s) {
		scale = Math.max(1f, Math.min(3f, s));
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}
}
