/*
 * Builds the home screen. When the view is created, it asks the server for the promotion list,
 * turns each entry into a banner page with a matching indicator dot, and wires six menu entries to
 * their screens. The list parsed in the response callback is kept in promotions, so a banner tap
 * can pass the whole list and the tapped index to the detail screen. Publishing goes through two
 * gates, login (request 500) and real-name status (request 600). onActivityResult resumes the flow
 * when either gate returns the expected result code.
 */
package com.fenrenex.congxin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.AuthenticationActivity;
import com.fenrenex.congxin.activitys.CarGuideListActivity;
import com.fenrenex.congxin.activitys.ForumMainActivity;
import com.fenrenex.congxin.activitys.LoginActivity;
import com.fenrenex.congxin.activitys.MessageListActivity;
import com.fenrenex.congxin.activitys.NewsListActivity;
import com.fenrenex.congxin.activitys.PromotionDetailActivity;
import com.fenrenex.congxin.activitys.PublishWorkActivity;
import com.fenrenex.congxin.activitys.WorkListActivity;
import com.fenrenex.congxin.adapters.ViewPagerAdapter;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页：顶部推广轮播图（点击进入推广详情），下面六个功能入口
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private Activity myActivity;
	private View view;
	private ViewPager home_viewpager;
	private LinearLayout dotsLayout;
	/**
	 * Holds one dot per banner page, in the same order and count as the pages; it is null until
	 * the first banner is built.
	 */
	private ImageView[] dots;
	/** 推广列表，点击轮播图时整个传给详情页 */
	private ArrayList<ToolsModel> promotions = new ArrayList<ToolsModel>();
	private Intent intent;

	public HomeFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		this.myActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the root's own layout_ attributes in the XML
		// are not applied.
		view = LayoutInflater.from(myActivity).inflate(R.layout.fragment_home, null);
		home_viewpager = (ViewPager) view.findViewById(R.id.home_viewpager);
		dotsLayout = (LinearLayout) view.findViewById(R.id.home_viewpager_dotsLinearLayout);
		view.findViewById(R.id.home_menu_find_layout).setOnClickListener(this);
		view.findViewById(R.id.home_menu_release_layout).setOnClickListener(this);
		view.findViewById(R.id.home_menu_forum_layout).setOnClickListener(this);
		view.findViewById(R.id.home_menu_message_layout).setOnClickListener(this);
		view.findViewById(R.id.home_menu_news_layout).setOnClickListener(this);
		view.findViewById(R.id.home_menu_career_layout).setOnClickListener(this);
		home_viewpager.setOnPageChangeListener(this);
		// The request is sent on every onCreateView, so the banner reloads each time the view is
		// rebuilt.
		initPromotion();
		return view;
	}

	/**
	 * 获取推广列表，填充轮播图
	 */
	private void initPromotion() {
		API.postPromotionList(myActivity, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.setContext(myActivity);
				super.onSuccess(statusCode, headers, responseString);
				Utils.print("推广列表：" + responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					// Only code 1 builds a banner. Any other code, or a parse error caught below,
					// leaves the current banner as it was.
					if (json.optInt("code") == 1) {
						JSONArray datas = json.optJSONArray("datas");
						ArrayList<ToolsModel> list = new ArrayList<ToolsModel>();
						ArrayList<String> images = new ArrayList<String>();
						// The null check makes a missing datas array produce an empty banner
						// instead of an exception.
						for (int i = 0; datas != null && i < datas.length(); i++) {
							JSONObject o = datas.getJSONObject(i);
							ToolsModel t = new ToolsModel();
							t.setId(o.optString("id"));
							t.setName(o.optString("Title"));
							list.add(t);
							// images is filled in step with list, so images.get(i) is the picture
							// for list.get(i).
							images.add(o.optString("FilesUrl"));
						}
						showBanner(list, images);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.setContext(myActivity);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	private void showBanner(ArrayList<ToolsModel> list, ArrayList<String> images) {
		if (view == null) {
			return;
		}
		// The list is replaced rather than merged, so the extras sent on a tap match the pages now
		// shown.
		promotions = list;
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			View page = LayoutInflater.from(myActivity).inflate(R.layout.viewpager_item, null);
			ImageView img = (ImageView) page.findViewById(R.id.picture);
			((TextView) page.findViewById(R.id.title)).setText(list.get(i).getName());
			if (!Utils.isEmpty(images.get(i))) {
				ImageLoader.getInstance().displayImage(Config.URL_FILES + images.get(i), img);
			}
			// The index is captured per page, so each click listener opens the detail at its own
			// position.
			final int index = i;
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent(myActivity, PromotionDetailActivity.class);
					// The whole list goes as a Serializable extra; this works because ArrayList
					// and ToolsModel are both Serializable.
					intent.putExtra("list", promotions);
					intent.putExtra("index", index);
					startActivity(intent);
				}
			});
			pages.add(page);
		}
		// 推广不多，全部页面都保留
		home_viewpager.setOffscreenPageLimit(Math.max(1, pages.size()));
		home_viewpager.setAdapter(new ViewPagerAdapter(pages));
		// The old dots are removed first, so a reload does not add a second row beside the first.
		dotsLayout.removeAllViews();
		dots = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(myActivity);
			// The first dot starts with dot_unnormal, the drawable that onPageSelected gives the
			// current page; this matches the pager's initial position 0.
			dot.setImageResource(i == 0 ? R.drawable.dot_unnormal : R.drawable.dot_normal);
			dot.setPadding(5, 0, 5, 0);
			dots[i] = dot;
			dotsLayout.addView(dot);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_menu_find_layout:
			startActivity(new Intent(myActivity, WorkListActivity.class));
			break;
		case R.id.home_menu_release_layout:
			// checkLogin returns true when it has sent the user to log in, and publishing then
			// resumes from onActivityResult.
			if (!checkLogin()) {
				toPublish();
			}
			break;
		case R.id.home_menu_forum_layout:
			intent = new Intent(myActivity, ForumMainActivity.class);
			intent.putExtra("Flag", 0);
			startActivity(intent);
			break;
		case R.id.home_menu_message_layout:
			// Unlike the publish entry, this login is started without a request code, so the
			// message list does not open by itself after the user logs in.
			if (Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
				startActivity(new Intent(myActivity, LoginActivity.class));
			} else {
				startActivity(new Intent(myActivity, MessageListActivity.class));
			}
			break;
		case R.id.home_menu_news_layout:
			startActivity(new Intent(myActivity, NewsListActivity.class));
			break;
		case R.id.home_menu_career_layout:
			startActivity(new Intent(myActivity, CarGuideListActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 没有登录时打开登录界面（请求码500），返回true
	 */
	private boolean checkLogin() {
		if (Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			intent = new Intent(myActivity, LoginActivity.class);
			startActivityForResult(intent, 500);
			return true;
		}
		return false;
	}

	/**
	 * 实名认证通过（"1"或"3"）才能发布，否则先去认证（请求码600）
	 */
	private void toPublish() {
		String realName = PreferenceUtils.getUser().getIsRealName();
		// A null status, or any value other than the two accepted ones, counts as not verified.
		if (realName != null && (realName.equals("3") || realName.equals("1"))) {
			startActivity(new Intent(myActivity, PublishWorkActivity.class));
		} else {
			PublicMethod.showToastMessage(myActivity, "您还没有实名认证,或未通过，请先认证");
			intent = new Intent(myActivity, AuthenticationActivity.class);
			intent.putExtra("Flag", 1);
			startActivityForResult(intent, 600);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the login screen re-runs the real-name check, which may in turn start
		// request 600.
		if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
			toPublish();
		}
		// Only result code 10015 from the verification screen opens the publish screen; any other
		// result leaves the user on the home page.
		if (requestCode == 600 && resultCode == 10015) {
			startActivity(new Intent(myActivity, PublishWorkActivity.class));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selection events can arrive before the banner is built, while dots is still null.
		if (dots == null) {
			return;
		}
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.dot_unnormal : R.drawable.dot_normal);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
