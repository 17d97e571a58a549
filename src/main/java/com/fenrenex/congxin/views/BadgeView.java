/*
 * Red oval text badge that, when given a target, moves that target into a new FrameLayout at the
 * same index and with the same layout params, then stacks itself on top at a top corner. The badge
 * starts GONE, and show and hide only toggle visibility. The position and margin setters recompute
 * the frame gravity and margins. With no target, or a target whose parent is not a ViewGroup, the
 * badge is not attached, and the setters have no layout effect until the caller places it in a
 * FrameLayout.
 */
package com.fenrenex.congxin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：包住目标控件，在其右上角（或左上角）显示数字，默认隐藏
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	private int badgePosition = POSITION_TOP_RIGHT;
	/**
	 * Margin in pixels, applied only on the side of the chosen corner; the top margin stays zero
	 * in both branches.
	 */
	private int badgeMargin = 5;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		ShapeDrawable bg = new ShapeDrawable(new OvalShape());
		bg.getPaint().setColor(Color.RED);
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);
		if (target != null) {
			applyTo(target);
		}
	}

	/** 用FrameLayout替换目标控件，目标和角标都放进去 */
	private void applyTo(View target) {
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		// Index and layout params are read before removal so the container takes the target's
		// exact slot and size in the parent.
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target must leave its parent first, because a view can have only one parent and
		// adding it to the container while still attached would throw.
		group.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		group.addView(container, index, lp);
		container.addView(target);
		// Added after the target so the badge draws above it.
		container.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		applyLayout();
	}

	private void applyLayout() {
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			// 只认识左上和右上，其它值按右上处理
			if (badgePosition == POSITION_TOP_LEFT) {
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.setMargins(badgeMargin, 0, 0, 0);
			} else {
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				lp.setMargins(0, 0, badgeMargin, 0);
			}
			setLayoutParams(lp);
		}
	}

	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
		applyLayout();
	}

	public void setBadgeMargin(int badgeMargin) {
		this.badgeMargin = badgeMargin;
		applyLayout();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
