/*
 * Alert dialog whose setters store each text or flag and also apply it to the view once the views
 * exist, so it can be configured before or after it is shown. onCreate inflates the layout, finds
 * the views, sets this as the click listener of all three buttons, then replays the stored values
 * through the same setters. onClick calls the listener for the pressed button, and a button with
 * no listener dismisses the dialog. Every setter returns this, so calls can be chained.
 */
package com.fenrenex.congxin.sweetalert.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenex.congxin.R;

/**
 * 提示对话框：标题、内容，取消/确定按钮，另有可选的中间按钮（跳转录用详情）
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	private TextView mTitleTextView;
	private TextView mContentTextView;
	private Button mConfirmButton;
	private Button mCancelButton;
	private Button mMiddleButton;
	private String mTitleText;
	private String mContentText;
	private String mCancelText;
	private String mConfirmText;
	/**
	 * Both default to false, so the cancel and middle buttons stay hidden unless shown explicitly.
	 */
	private boolean mShowCancel;
	private boolean mShowMiddle;
	private OnSweetClickListener mCancelClickListener;
	private OnSweetClickListener mConfirmClickListener;
	private OnSweetClickListener mMiddleClickListener;

	public interface OnSweetClickListener {
		/**
		 * Receives the dialog itself, so one listener can close or update it.
		 */
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	/** alertType：调用者给出的类型，此对话框不分类型显示 */
	public SweetAlertDialog(Context context, int alertType) {
		// alertType is not stored, and every dialog uses the same layout. Back cancels the dialog,
		// but a touch outside does not.
		super(context, R.style.alert_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweet_alert_dialog);
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mContentTextView = (TextView) findViewById(R.id.content_text);
		mConfirmButton = (Button) findViewById(R.id.confirm_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mMiddleButton = (Button) findViewById(R.id.middle_button);
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mMiddleButton.setOnClickListener(this);
		// Replayed after the views are found, because setters called before show only stored their
		// values while the views were still null.
		setTitleText(mTitleText);
		setContentText(mContentText);
		setCancelText(mCancelText);
		setConfirmText(mConfirmText);
		showCancelButton(mShowCancel);
		showMiddleButton(mShowMiddle);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleText = text;
		// A null title leaves the layout's default text instead of clearing it.
		if (mTitleTextView != null && mTitleText != null) {
			mTitleTextView.setText(mTitleText);
		}
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentText = text;
		// Unlike the title, null content hides the content view entirely.
		if (mContentTextView != null) {
			if (mContentText != null) {
				mContentTextView.setVisibility(View.VISIBLE);
				mContentTextView.setText(mContentText);
			} else {
				mContentTextView.setVisibility(View.GONE);
			}
		}
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		mShowCancel = isShow;
		if (mCancelButton != null) {
			mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public SweetAlertDialog showMiddleButton(boolean isShow) {
		mShowMiddle = isShow;
		if (mMiddleButton != null) {
			mMiddleButton.setVisibility(mShowMiddle ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancelText = text;
		if (mCancelButton != null && mCancelText != null) {
			mCancelButton.setText(mCancelText);
		}
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmText = text;
		if (mConfirmButton != null && mConfirmText != null) {
			mConfirmButton.setText(mConfirmText);
		}
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	public SweetAlertDialog setMiddleClickListener(OnSweetClickListener listener) {
		mMiddleClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		OnSweetClickListener l = null;
		if (v.getId() == R.id.cancel_button) {
			l = mCancelClickListener;
		} else if (v.getId() == R.id.confirm_button) {
			l = mConfirmClickListener;
		} else if (v.getId() == R.id.middle_button) {
			l = mMiddleClickListener;
		}
		// A listener that wants the dialog closed must dismiss it itself; the dialog dismisses
		// itself here only when no listener is set.
		if (l != null) {
			l.onClick(this);
		} else {
			dismiss();
		}
	}
}
