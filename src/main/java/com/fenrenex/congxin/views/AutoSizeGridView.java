/*
 * Grid view that measures to the full height of all its rows instead of a scrolling window, by
 * replacing the height limit it receives from its parent.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容展开的GridView，放在ScrollView或列表行里使用
 */
public class AutoSizeGridView extends GridView {

	public AutoSizeGridView(Context context) {
		super(context);
	}

	public AutoSizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 still fits in a MeasureSpec's size bits and is large enough never
		// to cut rows, so AT_MOST lets the grid report its whole content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
