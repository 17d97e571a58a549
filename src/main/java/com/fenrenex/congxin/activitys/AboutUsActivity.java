/*
 * Shows the app name and version, dials the listed phone number on tap, and checks the server for
 * a newer build. A check-update tap runs updateApp, which asks the server and, when the returned
 * version string differs from the local one, stores the download URL and offers an upgrade dialog;
 * confirming starts downloadAndInstallApk. That method downloads on a background thread, reports
 * progress to a notification through a Handler, and installs only when matchesInstalledPackage
 * finds the file has this app's package name and signatures. The progress field is shared between
 * the download thread and the Handler.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.application.NotificationPrompt;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.utils.DownloadUtil;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private Activity myActivity;
	private Button check_update;
	private TextView tv;
	private TextView phone;
	/**
	 * Last download percentage reported; the download thread writes it and the Handler reads it,
	 * and onPostData only ever raises it.
	 */
	private int progress = 0;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_us);
		myActivity = this;
		initView();
	}

	private void initView() {
		setMyTitle("关于我们");
		initBackBtn();
		check_update = (Button) findViewById(R.id.check_update);
		tv = (TextView) findViewById(R.id.tv);
		phone = (TextView) findViewById(R.id.phone);
		check_update.setOnClickListener(this);
		phone.setOnClickListener(this);
		// Text is the app name, then " V", then the version name, e.g. name plus " V1.2".
		tv.setText(this.getResources().getString(R.string.app_name) + " V" + Utils.getVersionName(myActivity));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone:
			// 拨打电话
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.getText().toString()));
			startActivity(intent);
			break;
		case R.id.check_update:
			updateApp();
			break;
		default:
			break;
		}
	}

	/**
	 * 版本检测
	 */
	private void updateApp() {
		// Without a connection, no request is sent and no loading dialog appears.
		if (!PublicMethod.isNetworkConnection(myActivity))
			return;
		PublicMethod.showLoadingDialog(myActivity, "版本检测中...");
		API.updateApp(myActivity, "", new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				super.setContext(myActivity);
				super.onSuccess(arg0, arg1, result);
				// The dialog is hidden first, so every later branch, including a parse error,
				// leaves it closed.
				PublicMethod.hideLoadingDialog();
				Utils.print("版本检测：" + result);
				if (Utils.isEmpty(result)) {
					PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
				} else {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						int code = obj.optInt("code");
						if (code == 1) {
							// Plain string equality, so any difference from the local version
							// code, higher or lower, counts as a new version; a code other than 1
							// ends with no message.
							if (obj.optString("version").equals(Utils.getVersionCodeStr(myActivity))) {
								PublicMethod.showToastMessage(myActivity, "当前已是最新版本");
							} else {
								// The URL is kept in preferences because the download thread later
								// reads it from there, not from this response.
								PreferenceUtils.setAppDownloadURL(obj.optString("appurl"));

								checkAppUpdate();
							}
						}
					} catch (Exception e) {
						// Malformed JSON gets the same network-anomaly toast as an empty body.
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.setContext(myActivity);
				super.onFailure(arg0, arg1, arg2, arg3);
				PublicMethod.hideLoadingDialog();
			}
		});
	}

	/**
	 * 提示新版本升级
	 */
	private void checkAppUpdate() {
		// The cancel listener does nothing; only the confirm button starts a download.
		PublicMethod.showAlertDialog(myActivity, "发现新版本", "发现新版本,马上升级?", "取消", "确定", false,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						downloadAndInstallApk();
					}
				}, null);
	}

	@SuppressLint("HandlerLeak")
	private void downloadAndInstallApk() {
		// The Handler is built on the calling thread, the dialog click on the main thread, so
		// handleMessage updates the notification there while the download runs on its own thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// At 100 the notification is removed instead of updated.
				if (progress == 100) {
					NotificationPrompt.dismissNotification();
				} else {
					NotificationPrompt.showNotification(progress);
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					NotificationPrompt.showNotification(progress);
					// The file is always written to the same name under Config.PATH_TEMP.
					String filePath = DownloadUtil.downloadFile(PreferenceUtils.getAppDownloadURL(),
							new File(Config.PATH_TEMP + "congxin.apk"),
							new DownloadUtil.HttpClientPostCallbackHandler() {
								@Override
								public void onPostData(int progressDate) {
									// Forwards only increases: reports of 30, 30, 45 send two
									// messages (30 and 45), not three.
									if (progressDate > progress) {
										progress = progressDate;
										handler.sendMessage(Message.obtain());
									}
								}
							});
					// 下载完成后，判断文件是否存在，并自动安装
					if (filePath != null && new File(filePath).exists() && new File(filePath).length() > 0
							&& matchesInstalledPackage(new File(filePath))) {
						PublicMethod.installApk(new File(filePath), myActivity);
					}
				} catch (IOException e) {
					// An IOException is only printed; the notification is left as it was.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 判断下载的安装包与当前应用包名及签名是否一致
	 */
	private boolean matchesInstalledPackage(File apk) {
		PackageManager pm = myActivity.getPackageManager();
		String packageName = myActivity.getPackageName();
		// A file the package manager cannot parse yields null and is rejected here, as is a
		// different package name.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same length, order and elements; an empty archive signature
			// list is refused, so two unsigned packages never match.
			return archive.signatures != null && archive.signatures.length > 0 && installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package info cannot be found, the file is rejected.
			return false;
		}
	}
}
