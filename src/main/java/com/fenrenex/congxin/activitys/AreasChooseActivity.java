/*
 * Lets the user pick an area from a province menu and returns the choice to the caller. On create
 * it fetches provinces from the server, parses the "datas" array into AreaModel objects and, when
 * any arrive, hands them to an AreasMenuFragment preset with the acode, ccode and pcode extras of
 * the starting intent. The confirm button reads the fragment's current selection map and returns a
 * joined address string and the third-level area id with result code CODE_CHOOSEAREAS; the back
 * button just finishes. The fragment field stays null until province data has loaded.
 */
package com.fenrenex.congxin.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.fragment.AreasMenuFragment;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.interfaces.AreasMenuViewOnSelectListener;
import com.fenrenex.congxin.models.AreaModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AreasChooseActivity extends FragmentActivity implements View.OnClickListener, AreasMenuViewOnSelectListener {
	/**
	 * Passed to setResult as the result code, so callers test for this value in onActivityResult
	 * instead of RESULT_OK.
	 */
	public final static int CODE_CHOOSEAREAS = 10012;

	private Activity myActivity;

	private LinearLayout navigation_bar_left_event;
	private LinearLayout navigation_bar_right_event;
	private TextView navigation_title_textview;
	private ImageView navigation_right_img;
	private TextView navigation_right_textview;

	/**
	 * Filled by parseJson; stays null when the request fails or the code is not 1.
	 */
	ArrayList<AreaModel> provinceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_areas);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		this.myActivity = this;

		navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
		navigation_bar_right_event = (LinearLayout) findViewById(R.id.navigation_bar_right_event);
		navigation_title_textview = (TextView) findViewById(R.id.navigation_title_textview);
		navigation_right_img = (ImageView) findViewById(R.id.navigation_right_img);
		navigation_right_textview = (TextView) findViewById(R.id.navigation_right_textview);
		// The right side of the bar shows a text button instead of an image.
		navigation_right_img.setVisibility(View.GONE);
		navigation_right_textview.setVisibility(View.VISIBLE);
		navigation_bar_left_event.setVisibility(View.VISIBLE);
		navigation_bar_right_event.setVisibility(View.VISIBLE);

		navigation_title_textview.setText("地址选择");
		navigation_right_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		navigation_right_textview.setText("确定");

	}

	/**
	 * Null until showFragmentMenu first runs; onClick treats null as nothing selected.
	 */
	private AreasMenuFragment areasMenuFragment = null;

	private void getProviences() {
		// Without a connection nothing loads, and confirm only shows the select-area toast.
		if (!PublicMethod.isNetworkConnection(myActivity))
			return;
		PublicMethod.showLoadingDialog(myActivity, "数据获取中...");
		API.getAreasProvience(myActivity, new MyTextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String str) {
				super.setContext(myActivity);
				super.onSuccess(arg0, arg1, str);
				PublicMethod.hideLoadingDialog();
				if (Utils.isEmpty(str)) {
					PublicMethod.showToastMessage(myActivity,
							AreasChooseActivity.this.getResources().getString(R.string.networ_anomalies));
				} else {
					// Only non-empty bodies reach parseJson.
					parseJson(str);
				}

			}

			@Override
			public void onFailure(int arg0, org.apache.http.Header[] arg1, String arg2, java.lang.Throwable arg3) {
				super.setContext(myActivity);
				super.onFailure(arg0, arg1, arg2, arg3);
				PublicMethod.hideLoadingDialog();
			};
		});
	}

	private void initData() {
		getProviences();

	}

	private void parseJson(String results) {
		try {
			JSONObject obj = new JSONObject(results);
			int code = obj.optInt("code");
			if (code == 1) {
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.serializeNulls().create(); // 序列化null
				// getString throws JSONException when "datas" is missing; the catch below only
				// prints it.
				provinceList = gson.fromJson(obj.getString("datas"), new TypeToken<ArrayList<AreaModel>>() {
				}.getType());
				// An empty list creates no menu, so confirm keeps asking the user to choose.
				if (provinceList.size() > 0) {
					showFragmentMenu();
				}
			} else {
				PublicMethod.showToastMessage(myActivity, "服务器连接失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles: the first call creates and adds the fragment, a second call removes it and clears
	 * the field.
	 */
	public void showFragmentMenu() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		if (areasMenuFragment == null) {
			areasMenuFragment = AreasMenuFragment.getInstance();
			// Each extra falls back to 0 when the starting intent lacks it.
			areasMenuFragment.setDefaultCheck(this.getIntent().getIntExtra("acode", 0),
					this.getIntent().getIntExtra("ccode", 0), this.getIntent().getIntExtra("pcode", 0));
			areasMenuFragment.setMenuItems(provinceList);
			areasMenuFragment.setMenuViewOnSelectListener(this);
			fragmentTransaction.replace(R.id.areas_liner, areasMenuFragment);
		} else {
            fragmentTransaction.remove(areasMenuFragment);
            areasMenuFragment=null;
		}
        fragmentTransaction.commit();
	}

	@Override
	public void getValue(AreaModel area, AreaModel parea) {
	}

	private void initEvent() {

		navigation_bar_left_event.setOnClickListener(this);
		navigation_bar_right_event.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.navigation_bar_left_event:
			finish();
			break;
		case R.id.navigation_bar_right_event:
			// 区域数据未加载时菜单尚未创建
			HashMap<String,AreaModel> map=areasMenuFragment==null?null:areasMenuFragment.getDefault();
			if(map==null){
				PublicMethod.showToastMessage(myActivity, "请选择区域");
				break;
			}
			Intent intent=new Intent();
			// Joins the "first" entry's name, the "third" entry's parent's name and the "third"
			// entry's name with no separator, e.g. "Zhejiang" + "Hangzhou" + "Xihu" gives
			// "ZhejiangHangzhouXihu".
			intent.putExtra("address", map.get("first").getName()+map.get("third").getParent().getName()+map.get("third").getName());
			// Only the third-level id goes back as the area id.
			intent.putExtra("areasID", map.get("third").getId());
			setResult(CODE_CHOOSEAREAS, intent);
			finish();
			break;

		default:
			break;
		}

	}


}
