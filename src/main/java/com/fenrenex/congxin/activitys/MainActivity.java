/*
 * Hosts the app's main screen: a row of three menu items built in code sits under a pager of three
 * fragments. Tapping a menu item moves the pager, and the adapter's page-change callback swaps the
 * icons, title colours and visibility hints of the old and new tab. On start the activity asks the
 * server for version info. When the reported version differs from the local one it stores the
 * download address, asks the user, and on consent downloads the package on a background thread,
 * showing progress in a notification before handing the file to the installer.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.MainPagerAdapter;
import com.fenrenex.congxin.application.NotificationPrompt;
import com.fenrenex.congxin.base.activity.BaseActivity;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.fragment.DiscoveryFragment;
import com.fenrenex.congxin.fragment.HomeFragment;
import com.fenrenex.congxin.fragment.MyCenterFragment;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.User;
import com.fenrenex.congxin.utils.DownloadUtil;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.BadgeView;
import com.fenrenex.congxin.views.MainViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {
	/**
	 * Set in onCreate and cleared in onDestroy; the static exitAPP and the network and download
	 * callbacks read it, so they depend on an instance being alive.
	 */
	private static Activity myActivity;
	private ArrayList<Fragment> fragmentsList;	
	private LinearLayout menu_layout;
	private MainViewPager mPager;
	private BadgeView[] badgeView =  new BadgeView[4];
	/**
	 * The number of tabs comes from this array; menu_view, both image arrays and the fragment list
	 * must match it index by index.
	 */
	private String[] menu_title = {"首页", "发现", "个人中心"};
	private View[] menu_view = new View[menu_title.length];
	private int[] menu_normal_image = {R.drawable.menu_home_normal,
			R.drawable.menu_discover_normal, R.drawable.menu_mycenter_normal};
	/**
	 * Drawn for the selected tab; index 0 starts with it because currentIndex starts at 0.
	 */
	private int[] menu_select_image = {R.drawable.menu_home_unnormal,
			R.drawable.menu_discover_unnormal, R.drawable.menu_mycenter_unnormal};
	/**
	 * Index of the tab currently drawn as selected; the page-change callback resets this entry and
	 * only then moves it to the new page.
	 */
	private int currentIndex = 0;
	
	/**
	 * Written by the download thread and read by the handler on the main thread; it only grows
	 * during a download.
	 */
	private int progress = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		myActivity = this;
		initView();
		initData();
	}

	private void initView() {
		// The menu is built before the pager, so menu_view is filled before any page-change
		// callback reads it.
		createMenu();
		initViewPager();
	}

	private void initData() {
		Utils.getScreenSize(myActivity);
		NotificationPrompt.create(myActivity);
		//检查软件是否有更新：
		updateApp();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	
		Utils.print("重新进入.....");
	}
	
	/**
	 * Inflates one item per title and marks item 0 as selected. It attaches a hidden badge to each
	 * number field and stores the position as the view's tag for the click listener.
	 */
	private void createMenu() {
		menu_layout = (LinearLayout) findViewById(R.id.main_menu_layout);
		for (int i = 0; i < menu_title.length; i++) {
			View view = LayoutInflater.from(myActivity).inflate(R.layout.main_menu_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.menu_icon);
			img.setTag("image" + i);

			img.setImageResource(i == 0 ? menu_select_image[i] : menu_normal_image[i]);

			TextView txt = (TextView) view.findViewById(R.id.menu_title);
			txt.setText(menu_title[i]);
			txt.setTag("title" + i);
			if (i == 0)
				txt.setTextColor(getResources().getColor(
						R.color.menu_title_press_color));
			else
				txt.setTextColor(getResources().getColor(
						R.color.menu_title_normal_color));
			
			TextView n = (TextView) view.findViewById(R.id.menu_number);
			n.setTag("number" + i);	
			BadgeView b = new BadgeView(this, n);
			b.setBadgePosition(10086);
			b.setBadgeMargin(50);
			badgeView[i] = b;
			badgeView[i].hide();

			// Weight 1 on every item splits the row into equal shares.
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
			menu_layout.addView(view);
			
			// This Integer tag is the page index that MyOnClickListener reads back.
			view.setTag(i);
			menu_view[i] = view;
			menu_view[i].setOnClickListener(new MyOnClickListener());
		}
	}
	
	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Selecting the page fires the adapter's page-change callback, which repaints the
			// menu; the tap itself changes no visuals.
			mPager.setCurrentItem(Integer.valueOf(v.getTag().toString()));

		}

	}
	
	/**
	 * The order of adds fixes the page indices: 0 home, 1 discovery, 2 personal centre. These
	 * match menu_title and the cast in onResume.
	 */
	private void initViewPager() {
		mPager = (MainViewPager) findViewById(R.id.main_viewpager);
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new HomeFragment());
		fragmentsList.add(new DiscoveryFragment());
		fragmentsList.add(new MyCenterFragment());
		final MainPagerAdapter adapter = new MainPagerAdapter(
				getSupportFragmentManager(), mPager, fragmentsList);
		// Only the first page starts with a visible hint, matching the tab drawn as selected in
		// createMenu.
		fragmentsList.get(0).setUserVisibleHint(true);
		fragmentsList.get(1).setUserVisibleHint(false);
		fragmentsList.get(2).setUserVisibleHint(false);

		adapter.setOnExtraPageChangeListener(new MainPagerAdapter.OnExtraPageChangeListener() {
			// The new tab is highlighted first. The old tab is then reset through currentIndex,
			// which must still hold the old index, so it is updated last.
			public void onExtraPageSelected(int i) {
				fragmentsList.get(i).setUserVisibleHint(true);

				View view = menu_view[i];
				ImageView img = (ImageView) view.findViewById(R.id.menu_icon);
				img.setImageResource(menu_select_image[i]);				
				TextView txt = (TextView) view.findViewById(R.id.menu_title);
				txt.setTextColor(getResources().getColor(R.color.menu_title_press_color));
				
				view = menu_view[currentIndex];
				img = (ImageView) view.findViewById(R.id.menu_icon);
				img.setImageResource(menu_normal_image[currentIndex]);
				txt = (TextView) view.findViewById(R.id.menu_title);
				txt.setTextColor(getResources().getColor(R.color.menu_title_normal_color));

				fragmentsList.get(currentIndex).setUserVisibleHint(false);
				currentIndex = i;
			}

		});		
	}
	
	/**
	 * Refreshes the personal-centre page on every resume; this relies on index 2 being a
	 * MyCenterFragment.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		((MyCenterFragment) fragmentsList.get(2)).initData();
	}
	
	/**
	 * An empty body or JSON that fails to parse shows a network-error toast. Only code 1 with a
	 * version string different from the local one leads to the update prompt.
	 */
	private void updateApp() {
		API.updateApp(myActivity, "", new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, responseString);
				Utils.print("版本检测：" + responseString);
				if (Utils.isEmpty(responseString)) {
					PublicMethod.showToastMessage(myActivity, getResources()
							.getString(R.string.networ_anomalies));
				} else {
					try {
						JSONObject obj = new JSONObject(responseString);
						if(obj.optInt("code") == 1) {
							// The check compares strings, so any difference triggers the prompt,
							// not only a higher number.
							if(!obj.optString("version").equals(Utils.getVersionCodeStr(myActivity))) {
								//版本不一致更新最新版本
								PreferenceUtils.setAppDownloadURL(obj.optString("appurl"));
								checkAppUpdate();
							}							
						}
					} catch (Exception e) {
						PublicMethod.showToastMessage(myActivity, getResources().getString(R.string.networ_anomalies));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 1000 ms exit. A second press 600 ms after the first finishes and
		// exits the app; one 1500 ms later just shows the toast again and restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 1000) {
				PublicMethod.showToastMessage(this, "再按一次退出爱上工作");
				exitTime = System.currentTimeMillis();
			} else {
				myActivity.finish();
				BaseActivity.exitApp();
			}
		} 
		return false;
	}
	
	/**
	 * Time of the last back press that showed the toast. Starting at 0 makes the first press
	 * always show it.
	 */
	long exitTime = 0;
	
	/**
	 * Static, so it can be called without an instance reference. Confirming stores an empty User
	 * before finishing and exiting; cancel only closes the dialog.
	 */
	public static void exitAPP() {
		PublicMethod.showAlertDialog(myActivity, "提示", "确认退出应用?",
				"取消", "确定", false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PreferenceUtils.setUser(new User());
						myActivity.finish();
						BaseActivity.exitApp();
					}
				}, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the static field does not keep the destroyed instance.
		myActivity = null;
	}

	// 检查应用更新
	private void checkAppUpdate() {
		// Cancel only closes the dialog; confirm starts the download.
		PublicMethod.showAlertDialog(myActivity, "发现新版本",
				"发现新版本,马上升级?", "取消", "确定", false, new DialogInterface.OnClickListener() {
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
	
	// 下载并安装apk
	@SuppressLint("HandlerLeak")
	private void downloadAndInstallApk() {
		// Created on the calling main thread, so notification updates run there. A progress of
		// exactly 100 dismisses the notification instead of updating it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progress == 100) {
					NotificationPrompt.dismissNotification();
				} else {
					NotificationPrompt.showNotification(progress);
				}
			}
		};
		// The download runs off the main thread; an IOException only prints the trace, and nothing
		// is installed.
		new Thread() {
			@Override
			public void run() {
				try {
					NotificationPrompt.showNotification(progress);
					String filePath = DownloadUtil.downloadFile(PreferenceUtils.getAppDownloadURL(), 
							new File(Config.PATH_TEMP + "congxin.apk"),
							new DownloadUtil.HttpClientPostCallbackHandler() {
								@Override
								public void onPostData(int postLength) {
									// Only increases are forwarded, so each handler message
									// reflects a new, higher value.
									if (postLength > progress) {
										progress = postLength;
										handler.sendMessage(Message.obtain());
									}
								}
							});
					// Installs only when the returned path is non-null, exists and has non-zero
					// length.
					if (filePath != null && new File(filePath).exists()
							&& new File(filePath).length() > 0) {
						PublicMethod.installApk(new File(filePath),	myActivity);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
