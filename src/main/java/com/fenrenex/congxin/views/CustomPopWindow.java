/*
 * Wraps a caller-supplied content view in a full-screen, focusable popup with a background color
 * from resources and the animationLeft style. showPopupWindow either drops it below an anchor or
 * pins it to the right edge, depending on the dropDown flag. dismissPopWindow closes it.
 */
package com.fenrenex.congxin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.fenrenex.congxin.R;

public class CustomPopWindow extends PopupWindow {
	
	private Activity activity;
	private View contentView;
	private boolean dropDown;
	
	public CustomPopWindow(Activity activity, View contentview, boolean dropDown) {
		this.contentView = contentview;
		this.activity = activity;
		
		
		LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDown = dropDown;
		setContentView(contentView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// Focusable, so the popup receives key events such as back; outside touches are not
		// delivered to it.
		setFocusable(true);
		setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.work_list_popwindow_background));
		setBackgroundDrawable(dw);
		
		setAnimationStyle(R.style.animationLeft);

	}
	
	public void showPopupWindow(View parent) {
		// Guarded so a repeated call while showing does nothing.
		if (!this.isShowing()) {
			if (dropDown) {
				// Placed 2 px right of and 30 px below the anchor's bottom-left corner.
				this.showAsDropDown(parent, 2, 30);
			} else {
				// Pinned to the right edge of the parent's window, offset 50 px inward.
				this.showAtLocation(parent, Gravity.RIGHT, 50, 0);
			}
		}
	}
	
	public void dismissPopWindow() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}
	
	
}
