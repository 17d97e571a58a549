/*
 * Shows a bitmap under a fixed crop frame centered in the view and darkens everything outside the
 * frame. One finger pans and two fingers zoom the bitmap, both through a single Matrix.
 * getCropImage replays that same matrix onto a canvas shifted by the frame's top-left corner, so
 * the result holds exactly the pixels under the frame, at frame size. setImageBitmap supplies the
 * frame size needed for cropping and also clears any earlier pan and zoom.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片：图片可拖动、双指缩放，中间固定裁剪框，框外变暗
 */
public class CropImageView extends View {
	private Bitmap mBitmap;
	/**
	 * Frame size in view pixels; it is also the size of the output bitmap.
	 */
	private int cropWidth, cropHeight;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY, lastDist;
	private int mode; // 0 无 1 拖动 2 缩放

	public CropImageView(Context context) {
		super(context);
	}

	public void setImageBitmap(Bitmap bitmap, int cropWidth, int cropHeight) {
		this.mBitmap = bitmap;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		matrix.reset();
		invalidate();
	}

	private RectF cropRect() {
		// The frame is centered: in a 400x600 view with a 300x300 frame, left is 50 and top is
		// 150.
		float l = (getWidth() - cropWidth) / 2f;
		float t = (getHeight() - cropHeight) / 2f;
		return new RectF(l, t, l + cropWidth, t + cropHeight);
	}

	/**
	 * 取裁剪框内的图像，没有图片时返回null
	 */
	public Bitmap getCropImage() {
		// A zero or negative frame size returns null, since createBitmap rejects sizes that are
		// not positive.
		if (mBitmap == null || cropWidth <= 0 || cropHeight <= 0) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		RectF r = cropRect();
		// Shifting by the frame's corner maps the view point (r.left, r.top) to output (0, 0), so
		// the bitmap lands exactly as it appears on screen.
		c.translate(-r.left, -r.top);
		c.drawBitmap(mBitmap, matrix, paint);
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, matrix, paint);
		}
		RectF r = cropRect();
		paint.setColor(0x99000000);
		paint.setStyle(Paint.Style.FILL);
		// Four bands (top, bottom, left, right) cover the outside of the frame without
		// overlapping, so the darkening is even.
		canvas.drawRect(0, 0, getWidth(), r.top, paint);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, r.top, r.left, r.bottom, paint);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(r, paint);
	}

	private float distance(MotionEvent e) {
		float dx = e.getX(0) - e.getX(1);
		float dy = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = 1;
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Zoom starts only once a second pointer is down; the starting distance is stored so
			// each move scales by a ratio.
			if (e.getPointerCount() >= 2) {
				mode = 2;
				lastDist = distance(e);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
				lastX = e.getX();
				lastY = e.getY();
			} else if (mode == 2 && e.getPointerCount() >= 2) {
				float d = distance(e);
				// Distances of 10 px or less are skipped so near-touching fingers don't produce
				// extreme ratios; for example, going from 200 to 220 px scales by 1.1 around the
				// view center.
				if (lastDist > 10f && d > 10f) {
					float s = d / lastDist;
					matrix.postScale(s, s, getWidth() / 2f, getHeight() / 2f);
				}
				lastDist = d;
			}
			invalidate();
			break;
		// Lifting any pointer stops both modes, so after a pinch the remaining finger does not pan
		// until a new first touch.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			break;
		}
		return true;
	}
}
