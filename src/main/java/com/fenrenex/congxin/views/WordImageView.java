/*
 * Draws the view's content description as a white, shadowed word centred over the image, but only
 * while the drawable is still the one the view had when it was constructed. The constructor keeps
 * that drawable's ConstantState, and onDraw compares the current drawable's state to it by
 * reference. Any other image therefore gets no word, and a view without a drawable never shows
 * one.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 占位图标上写一个词（android:contentDescription），说明按钮的作用。
 * 词画在图标自己身上，图标隐藏时词也不显示；换成别的图片（如选好的照片）后不再写词。
 */
public class WordImageView extends ImageView {
	/**
	 * ConstantState of the drawable present at construction, or null when there was none; onDraw
	 * compares against it by identity, not equality.
	 */
	private final Drawable.ConstantState mArt;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mArt = getDrawable() == null ? null : getDrawable().getConstantState();
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setShadowLayer(2, 0, 0, Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word == null || word.length() == 0 || getDrawable() == null || getDrawable().getConstantState() != mArt) {
			return;
		}
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Text size is the smaller of 12 scaled pixels and the padded width per character: with
		// width 60 px, a 3-character word and scaledDensity 2, min(24, 20) gives 20 px.
		mPaint.setTextSize(Math.min(12 * getResources().getDisplayMetrics().scaledDensity, width / word.length()));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative, so subtracting (ascent + descent) / 2 moves the baseline down until
		// the glyph box is vertically centred in the padded area.
		canvas.drawText(word.toString(), getPaddingLeft() + width / 2,
				getPaddingTop() + height / 2 - (fm.ascent + fm.descent) / 2, mPaint);
	}
}
