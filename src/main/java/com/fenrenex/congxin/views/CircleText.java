/*
 * Draws a filled circle in the title color, sized to the smaller half of the view, with the title
 * text centered on it in white. Text, color and size come from XML attributes when present,
 * otherwise an empty string, gray and 16sp. The two setters change the text or the color and
 * trigger a redraw.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fenrenex.congxin.R;

/**
 * 圆形头像文字：以titleTextColor填充圆，白色文字居中显示（姓氏首字）
 */
public class CircleText extends View {
	private String mTitleText = "";
	private int mTitleTextColor = Color.GRAY;
	private int mTitleTextSize;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleText(Context context) {
		this(context, null);
	}

	public CircleText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Default size is 16sp converted to pixels for the current display density; it is used
		// when the XML gives no size.
		mTitleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleText, defStyle, 0);
			String text = a.getString(R.styleable.CircleText_titleText);
			if (text != null) {
				mTitleText = text;
			}
			mTitleTextColor = a.getColor(R.styleable.CircleText_titleTextColor, mTitleTextColor);
			mTitleTextSize = a.getDimensionPixelSize(R.styleable.CircleText_titleTextSize, mTitleTextSize);
			a.recycle();
		}
	}

	public void setTitleText(String text) {
		// Null becomes an empty string so onDraw never passes null to drawText.
		mTitleText = text == null ? "" : text;
		invalidate();
	}

	public void setTitleTextColor(int color) {
		mTitleTextColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mTitleTextColor);
		// Radius is the smaller half-dimension, so in a 100x60 view the circle has radius 30 and
		// touches the top and bottom edges.
		canvas.drawCircle(cx, cy, Math.min(cx, cy), mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(mTitleTextSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// ascent is negative and descent positive, so subtracting their average from the center
		// puts the middle of the text box on cy; for example, ascent -30 and descent 8 give a
		// baseline 11 px below the center.
		canvas.drawText(mTitleText, cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
	}
}
