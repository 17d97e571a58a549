/*
 * EditText that puts a clear icon in the right compound-drawable slot while it has focus and
 * non-empty text, and empties the text when a touch is released over that slot. Visibility is
 * recomputed on focus changes and from its own text listener, and setClearIconVisible leaves the
 * other three drawables untouched.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenrenex.congxin.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示删除图标，点击图标清空内容。
 * 调用者可以自己设置OnFocusChangeListener并调用setClearIconVisible，所以这里不占用焦点监听。
 */
public class ClearEditText extends android.widget.EditText implements TextWatcher {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 取右侧图片，没有则用默认的删除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.edit_del);
		}
		// setCompoundDrawables draws nothing without bounds, unlike the intrinsic-bounds variant,
		// so the bounds are set once here.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		// Hidden until the field has both focus and text.
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only releases are tested, and only while the icon is showing, so the area of a hidden
		// icon behaves like normal text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The drawable column lies between getTotalPaddingRight and getPaddingRight; for
			// example, width 300, total right padding 60 and right padding 10 give a hit range for
			// x of 240 to 290.
			int left = getWidth() - getTotalPaddingRight();
			int right = getWidth() - getPaddingRight();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	/**
	 * 显示或隐藏清除图标
	 */
	public void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// This overrides TextView's own text hook as well as the watcher method, so it also runs
		// inside the super constructor, before init has set the drawable.
		if (mClearDrawable != null) {
			setClearIconVisible(hasFocus() && s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
