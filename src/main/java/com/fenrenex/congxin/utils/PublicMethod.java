/*
 * Groups UI helpers shared by screens: a network check with a toast, APK install, soft-keyboard
 * control, thread-aware toasts, the loading dialog and a three-button alert. showToastMessage is
 * the common feedback path, is also used by isNetworkConnection, and can be called from any
 * thread. The loading-dialog methods only forward to LoadingDialog.
 */
package com.fenrenex.congxin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenrenex.congxin.sweetalert.lib.SweetAlertDialog;
import com.fenrenex.congxin.views.LoadingDialog;

import java.io.File;

public class PublicMethod {
	/**
	 * 判断是否联网
	 */
	public static boolean isNetworkConnection(Context mContext) {
		// Shows the failure toast itself, so callers only need to stop on false.
		if (!Utils.haveInternet(mContext)) {
			showToastMessage(mContext, "网络连接失败，请检查网络设置！");
			return false;
		}
		return true;
	}

	/**
	 * 安装APK
	 */
	public static void installApk(File apkfile, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		// Needed because context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Activity mActivity, View v) {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only when the input method reports an active view; v supplies the window token, so
		// v must be attached to a window.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 显示键盘
	 */
	public static void showKeyboard(Activity mActivity, View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is explicitly hidden, for example by
		// hideKeyboard.
		inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 显示提示文字
	 */
	public static void showToastMessage(final Context mContext, final String msg) {
		// A null context is skipped, with no toast and no error.
		if(mContext != null){
			if (Looper.myLooper() != Looper.getMainLooper()) {
				// A worker thread has no Looper to show a toast: it is shown on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showToastMessage(mContext, msg);
					}
				});
				return;
			}
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 显示加载提示框
	 */
	public static void showLoadingDialog(Activity context, String msg) {
		LoadingDialog.showLoadingDialog(context, msg);
	}
	/**
	 * 隐藏加载提示框
	 */
	public static void hideLoadingDialog(){
		LoadingDialog.hideLoadingDialog();
	}
	/**
	 * 弹出对话框
	 */
	public static void showAlertDialog(Context context, String title,
			String msg, String canclePrompt, String confirmPrompt,
			boolean flag, final DialogInterface.OnClickListener cancleOnClickListener,
			final DialogInterface.OnClickListener confirmOnClickListener, final DialogInterface.OnClickListener mMiddOnClickListener) {
		// Cancel and confirm always show, flag decides whether the middle button shows, and any of
		// the three listeners may be null.
		new SweetAlertDialog(context, 3)
				.setTitleText(title)
				.setContentText(msg)
				.setCancelText(canclePrompt)
				.setConfirmText(confirmPrompt).showCancelButton(true)
				.showMiddleButton(flag)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// The dialog closes before the listener runs, and cancel reports which =
						// 0.
						sDialog.dismiss();
						if (cancleOnClickListener != null) {
							cancleOnClickListener.onClick(sDialog, 0);
						}
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Confirm closes the dialog and reports which = 1.
						sDialog.dismiss();
						if (confirmOnClickListener != null) {
							confirmOnClickListener.onClick(sDialog, 1);
						}
					}
				}).setMiddleClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// The middle button does not dismiss the dialog and also reports which =
						// 1, so a listener shared with confirm can't tell the two apart by that
						// value.
						if(mMiddOnClickListener != null){
							mMiddOnClickListener.onClick(sDialog, 1);
						}
					}
				}).show();
	}
}
