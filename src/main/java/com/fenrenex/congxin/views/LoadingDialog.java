/*
 * Non-cancelable dialog with a spinning icon and a message, kept as one shared static instance.
 * showLoadingDialog reuses that instance when it is already showing for the same activity;
 * otherwise it dismisses the old one and builds a new one. hideLoadingDialog dismisses the
 * instance and clears it. The icon animation restarts on every show.
 */
package com.fenrenex.congxin.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;

/**
 * 加载提示框：全局只保留一个，显示旋转图标和提示文字
 */
public class LoadingDialog extends Dialog {
	/**
	 * The only instance that the static methods create, reuse and dismiss.
	 */
	private static LoadingDialog loadingDialog;
	private TextView titleView;
	private ImageView iconView;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		titleView = (TextView) view.findViewById(R.id.loding_textview_title);
		iconView = (ImageView) view.findViewById(R.id.loding_image_icon);
		setContentView(view);
		setCancelable(false);
	}

	public void setMessage(String msg) {
		titleView.setText(msg);
	}

	@Override
	public void show() {
		super.show();
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
		iconView.startAnimation(anim);
	}

	/**
	 * 显示加载框；已经显示在同一界面时只更新文字
	 */
	public static void showLoadingDialog(Activity context, String msg) {
		// Finishing activities are skipped, since showing a dialog on them can fail.
		if (context == null || context.isFinishing()) {
			return;
		}
		if (loadingDialog != null && loadingDialog.getOwnerActivity() == context
				&& loadingDialog.isShowing()) {
			loadingDialog.setMessage(msg);
			return;
		}
		hideLoadingDialog();
		loadingDialog = new LoadingDialog(context, R.style.loading_custom_style);
		// Recording the owner lets a later call tell whether the visible dialog belongs to the
		// same activity.
		loadingDialog.setOwnerActivity(context);
		loadingDialog.setMessage(msg);
		try {
			loadingDialog.show();
		} catch (Exception e) {
			// If show throws, the instance is dropped so the next call builds a fresh one.
			loadingDialog = null;
		}
	}

	/**
	 * 隐藏加载框，没有显示时什么也不做
	 */
	public static void hideLoadingDialog() {
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				// 界面已经销毁
			}
			loadingDialog = null;
		}
	}
}
