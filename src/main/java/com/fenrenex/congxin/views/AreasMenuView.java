/*
 * Shows a three-column cascading area picker in which each column is a ListView backed by its own
 * item adapter. The first column is filled from the list passed to the constructor. Choosing an
 * entry there empties the two lower columns and requests that entry's children from the server,
 * and choosing a second-column entry does the same for the third column. Replies are parsed into
 * fresh lists that get new adapters, and the selected index of each column is kept in public
 * fields. A pick in the third column is passed to the registered listener together with the
 * current first-column item.
 */
package com.fenrenex.congxin.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.AreasMenuItemAdapter;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.interfaces.AreasMenuViewOnSelectListener;
import com.fenrenex.congxin.models.AreaModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AreasMenuView extends LinearLayout {
	private static final String TAG = AreasMenuView.class.getSimpleName();
	private ListView firstMenuListView;// 一级列表
	private AreasMenuItemAdapter firstMenuListViewAdapter;// 一级列表适配器
	private ListView secondMenuListView;// 二级列表
	private AreasMenuItemAdapter secondMenuListViewAdapter;// 二级级列表适配器
	private ListView thirdMenuListView;// 三级列表
	private AreasMenuItemAdapter thirdMenuListViewAdapter;// 三级列表适配器
	private AreasMenuViewOnSelectListener mOnSelectListener;// 选择监听器
	private Context context;
	private ArrayList<AreaModel> menuItem;// 一级菜单集合
	/**
	 * These start as empty lists so the first-level click handler can clear them before any reply
	 * arrives; parseJson later replaces each with a newly parsed list object.
	 */
	private ArrayList<AreaModel> secondItem = new ArrayList<AreaModel>();// 二级菜单集合
	private ArrayList<AreaModel> thirdItem = new ArrayList<AreaModel>();// 三级菜单集合
	/**
	 * These are indexes into the matching lists; each is reset to 0 whenever its column is rebuilt
	 * or emptied.
	 */
	public int firstPosition = 0;// 选中的项
	public int secondPosition = 0;
	public int thirdPosition = 0;

	/**
	 * The first-level list must be stored before init runs, since init hands it to the first
	 * adapter.
	 */
	public AreasMenuView(Context context, ArrayList<AreaModel> menuItem,
			int defaultPCode, int defaultCCode, int defaultACode) {
		super(context);
		this.menuItem = menuItem;
		this.context = context;
		init(context);
	}

	public AreasMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * Returns null rather than throwing when the third list is empty or the stored index is past
	 * its end, for example after a reply with no entries.
	 */
	public AreaModel getThirdItem() {
		if (thirdItem != null && thirdItem.size() > 0
				&& thirdPosition < thirdItem.size()) {
			return thirdItem.get(thirdPosition);
		} else {
			return null;
		}
	}

	public AreaModel getFirstItem() {
		if (menuItem != null && menuItem.size() > 0
				&& firstPosition < menuItem.size()) {
			return menuItem.get(firstPosition);
		} else {
			return null;
		}
	}

	/**
	 * Inflates the layout into this view and wires only the first column; the second and third
	 * adapters are created later, when their data first arrives.
	 */
	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.areas_view_region, AreasMenuView.this, true);
		firstMenuListView = (ListView) findViewById(R.id.province_listView);
		secondMenuListView = (ListView) findViewById(R.id.city_listView);
		thirdMenuListView = (ListView) findViewById(R.id.county_listView);
		firstMenuListViewAdapter = new AreasMenuItemAdapter(context, menuItem,
				R.drawable.choose_item_selected,
				R.drawable.listitem_selector_item);
		firstMenuListViewAdapter.setTextSize(17);
		firstMenuListViewAdapter.setSelectedPositionNoNotify(firstPosition,
				menuItem);
		firstMenuListView.setAdapter(firstMenuListViewAdapter);

		firstMenuListViewAdapter
				.setOnItemClickListener(new AreasMenuItemAdapter.OnItemClickListener() {
					public void onItemClick(View view, int position) {
						Utils.print("=========================");
						firstPosition = position;
						// The lower adapters are bound to these same list objects, so clearing
						// them and then notifying empties both columns right away while the
						// request runs.
						secondItem.clear();
						thirdItem.clear();
						changeSecondItems();
						changeThirdItems();
						// Tag 2 marks the reply as second-level data, which parseJson routes to
						// the second column.
						getChildItem(menuItem.get(position).getId(), 2);

					}
				});
	}

	/**
	 * The context must be an Activity, since it is cast to one for the loading dialog. Both
	 * callbacks hide the dialog, but only success goes on to parseJson with the same tag; the API
	 * call receives tag == 2 as its flag.
	 */
	public void getChildItem(final String code, final int tag) {
		PublicMethod.showLoadingDialog((Activity) context, "数据获取中....");
		API.getAreasCitysAndCountrys(context, code, tag == 2,
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.setContext(AreasMenuView.this.context);
						super.onSuccess(statusCode, headers, responseString);
						Utils.print(tag + "child areas 返回数据========"
								+ responseString);
						PublicMethod.hideLoadingDialog();
						parseJson(responseString, tag);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.setContext(AreasMenuView.this.context);
						super.onFailure(statusCode, headers, responseString,
								throwable);
						throwable.printStackTrace();
						PublicMethod.hideLoadingDialog();
					}
				});
	}

	/**
	 * Builds a new adapter for the current secondItem list, because parseJson has replaced that
	 * list object and the old adapter still holds the previous one.
	 */
	private void initSecondItems() {
		secondPosition = 0;
		secondMenuListViewAdapter = new AreasMenuItemAdapter(context, secondItem,
				R.drawable.choose_item_selected,
				R.drawable.listitem_selector_item);
		secondMenuListViewAdapter.setTextSize(15);
		secondMenuListViewAdapter.setSelectedPositionNoNotify(secondPosition,
				secondItem);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);

		secondMenuListViewAdapter
				.setOnItemClickListener(new AreasMenuItemAdapter.OnItemClickListener() {
					public void onItemClick(View view, int position) {
						// Ignores clicks on positions that the current list no longer has.
						if(position< secondItem.size()){
							secondPosition = position;
							Utils.print("第二个===" + position);
							Utils.print("第二个数组===" + secondItem.size());
							thirdItem.clear();
							changeThirdItems();
							getChildItem(secondItem.get(position).getId(), 3);
						}
					}
				});
	}

	/**
	 * Does nothing until the first second-level reply has created the adapter.
	 */
	private void changeSecondItems() {
		secondPosition = 0;
		if (secondMenuListViewAdapter != null) {
			secondMenuListViewAdapter.notifyDataSetChanged();
			secondMenuListViewAdapter.setSelectedPositionNoNotify(0, secondItem);
		}
	}

	private void changeThirdItems() {
		thirdPosition = 0;
		if (thirdMenuListViewAdapter != null) {
			thirdMenuListViewAdapter.notifyDataSetChanged();
			thirdMenuListViewAdapter.setSelectedPositionNoNotify(0, thirdItem);
		}
	}

	private void initThirdItems() {
		thirdPosition = 0;
		thirdMenuListViewAdapter = new AreasMenuItemAdapter(context, thirdItem,
				R.drawable.choose_item_right,
				R.drawable.listitem_selector_item);
		thirdMenuListViewAdapter.setTextSize(13);
		thirdMenuListViewAdapter.setSelectedPositionNoNotify(thirdPosition,
				thirdItem);
		thirdMenuListView.setAdapter(thirdMenuListViewAdapter);

		thirdMenuListViewAdapter
				.setOnItemClickListener(new AreasMenuItemAdapter.OnItemClickListener() {
					public void onItemClick(View view, int position) {
						thirdPosition = position;
						// The report pairs the county with the first-level item at firstPosition;
						// the second-level choice is not passed.
						AreaModel menuItem = thirdItem.get(position);
						if (mOnSelectListener != null) {
							mOnSelectListener.getValue(menuItem,
									AreasMenuView.this.menuItem
											.get(firstPosition));// 获取选中的对象
						}
					}
				});

	}

	/**
	 * Only a reply whose code field is 1 is used, and Gson parses its datas string into a list of
	 * AreaModel. A malformed reply or a missing datas field throws JSONException, which is only
	 * printed, so the columns stay as they were.
	 */
	private void parseJson(String responseString, int tag) {
		JSONObject response;
		try {
			response = new JSONObject(responseString);
			int mCode = response.optInt("code");
			if (mCode == 1) {
				switch (tag) {
				case 2:
					secondItem = (ArrayList<AreaModel>) new GsonBuilder()
							.serializeNulls().create()
							.fromJson(response.getString("datas"),
									new TypeToken<ArrayList<AreaModel>>() {
									}.getType());
					// An empty second list keeps the old adapter, which already shows the list
					// that the click cleared.
					if (secondItem.size() > 0) {
						initSecondItems();
					}

					break;
				case 3:
					thirdItem = (ArrayList<AreaModel>) new GsonBuilder()
							.serializeNulls().create()
							.fromJson(response.getString("datas"),
									new TypeToken<ArrayList<AreaModel>>() {
									}.getType());
					if (thirdItem.size() > 0) {
						initThirdItems();
					} else {
						// With no third-level entries, the old adapter is refreshed so the column
						// stays empty and thirdPosition returns to 0.
						changeThirdItems();
					}

					break;
				default:

					break;
				}
			} else {
				PublicMethod.showToastMessage(context,
						"服务器连接失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化菜单选中项属性
	 */
	public void setDefaultSelect() {
		firstMenuListView.setSelection(firstPosition);// 设置第一项选中的位置
		secondMenuListView.setSelection(secondPosition);// 设置第二项选中的位置
		thirdMenuListView.setSelection(thirdPosition);// 设置第三项选中的位置
	}

	public void setCascadingMenuViewOnSelectListener(
			AreasMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
