/*
 * Shows a full-screen popup for picking one filter value and reports it to a FilterItem listener
 * as a ToolsModel whose sortLetters holds the filter type. For type "location" it loads provinces,
 * then loads one level deeper per setAreas call (results marked "city", then "xian"), adding each
 * chosen name and "id/" to two builders until setData finishes the pick. Any other type loads a
 * flat list from SelectPost with a "全部" entry in front. toolsmodel and this window are handed to
 * FilterItemAdapter, and toolsmodel's sortLetters records the current level. setFilterListener
 * must be called before a pick or a location cancel, since listener is used without a check.
 */
package com.fenrenex.congxin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.FilterItemAdapter;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Filter;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterItemWindow extends PopupWindow {
	private FilterItem listener;
	private View view;
	private View title_rela;
	private ListView filterList;
	private ArrayList<ToolsModel> list;
	private Filter Filter;
	private Context mContext;
	private ToolsModel toolsmodel;
	/**
	 * The full slash-joined id from an earlier location pick, restored on cancel; empty when the
	 * id has no "/".
	 */
	private String adressid;
	/**
	 * Parts of that earlier id, applied to toolsmodel one per level; a fresh three-slot array of
	 * nulls when there was no earlier pick.
	 */
	private String[] id;
	private String area_id;
	private String district_id;
	private FilterItemAdapter adapter;
	private TextView adress;
	/**
	 * Accumulated names (builder) and "id/" segments (bufferid) across the location levels.
	 */
	private StringBuilder builder = new StringBuilder();
	private StringBuilder bufferid = new StringBuilder();
	/**
	 * Options shown for non-location filters, with the "全部" entry first.
	 */
	private ArrayList<ToolsModel> mlocationDistrict = new ArrayList<ToolsModel>();
	private ProgressBar progressBar;
	private ImageView cancle_item;

	@SuppressLint("InflateParams")
	public FilterItemWindow(Context mContext, final Filter filter,
			View title_rela) {
		adressid = "";
		if (this != null && this.isShowing()) {
			this.dismiss();
		} else {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.Filter = filter;
			this.mContext = mContext;
			this.title_rela = title_rela;
			toolsmodel = filter.getToolsModel();
			if (filter.getToolsModel().getId().indexOf("/") != -1) {
				// For an id "12/34/56", id becomes ["12","34","56"] and toolsmodel's id is set to
				// "12" for the province level, while adressid keeps the whole string.
				adressid = filter.getToolsModel().getId();
				id = filter.getToolsModel().getId().split("/");
				toolsmodel.setId(id[0]);

			}else{
				id = new String[3];
			}
			view = mInflater.inflate(R.layout.filter_item_window, null);
			setContentView(view);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);

			ColorDrawable dw = new ColorDrawable(0);
			setBackgroundDrawable(dw);
			setOutsideTouchable(false);
			setFocusable(true);
			setAnimationStyle(R.style.animationLeft);
			TextView title = (TextView) view.findViewById(R.id.filter_title);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			filterList = (ListView) view.findViewById(R.id.filter_listview);

			title.setText(filter.getName());
			progressBar.setVisibility(View.VISIBLE);
			adress = (TextView) view.findViewById(R.id.adress);
			cancle_item = (ImageView) view.findViewById(R.id.cancle_item);
			cancle_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// On cancel, a location filter reports the original full id back so the
					// earlier selection stays; other types just close.
					if (filter.getType().equals("location")) {
						toolsmodel.setId(adressid);
						toolsmodel.setSortLetters(filter.getType());
						listener.onFilterItem(toolsmodel);
					}

				}
			});
			if (filter.getType().equals("location")) {
				requestDistrict();
			} else {
				requestPost();
			}

		}

	}

	private void requestDistrict() {
		getProviences();

	}

	private void getProviences() {
		API.getAreasProvience(mContext, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.setContext(FilterItemWindow.this.mContext);
				super.onSuccess(statusCode, headers, responseString);
				Utils.print(responseString);
				// The loading dialog is hidden on both success and failure.
				PublicMethod.hideLoadingDialog();
				if (Utils.isEmpty(responseString)) {
					PublicMethod.showToastMessage(FilterItemWindow.this.mContext,
							FilterItemWindow.this.mContext.getResources()
									.getString(R.string.networ_anomalies));
				} else {
					parseJson(responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.setContext(FilterItemWindow.this.mContext);
				super.onFailure(statusCode, headers, responseString, throwable);
				PublicMethod.hideLoadingDialog();
			}
		});
	}

	/**
	 * Only code 1 with a non-empty datas list fills the list and hides the progress bar; an empty
	 * list leaves it spinning, and a JSONException is only logged. sortLetters "location" marks
	 * the province level.
	 */
	protected void parseJson(String results) {
		try {
			JSONObject obj = new JSONObject(results);
			if (obj.optInt("code") == 1) {
				list = (ArrayList<ToolsModel>) new GsonBuilder()
						.serializeNulls().create()
						.fromJson(obj.getString("datas"),
								new TypeToken<ArrayList<ToolsModel>>() {
								}.getType());
				if (list.size() > 0) {
					progressBar.setVisibility(View.INVISIBLE);
					toolsmodel.setSortLetters("location");
					adapter = new FilterItemAdapter(this, mContext, list,
							toolsmodel);
					filterList.setAdapter(adapter);
				}
			} else {
				PublicMethod.showToastMessage(mContext,
						"服务器连接失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestPost() {
		API.SelectPost(mContext, Filter.getType(), 0,
				new MyTextHttpResponseHandler() {
					private ToolsModel toolsModel;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String result, Throwable throwable) {
						super.setContext(FilterItemWindow.this.mContext);
						super.onFailure(statusCode, headers, result, throwable);
						Utils.print(throwable.toString());

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result) {
						super.setContext(FilterItemWindow.this.mContext);
						super.onSuccess(statusCode, headers, result);
						try {
							Utils.print(result);
							// Hidden before parsing, so the spinner goes away even when code is
							// not "1" or parsing throws.
							progressBar.setVisibility(View.GONE);
							JSONObject json = new JSONObject(result);
							if (json.getString("code").equals("1")) {
								list = (ArrayList<ToolsModel>) new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(
												json.getString("datas"),
												new TypeToken<ArrayList<ToolsModel>>() {
												}.getType());
								// The "全部" entry gets an empty id for post and WorkType, and the
								// fixed id "73" for any other type.
								if (Filter.getType().equals("post")
										|| Filter.getType().equals("WorkType")) {
									toolsModel = new ToolsModel();
									toolsModel.setId("");
									toolsModel.setName("全部");
									mlocationDistrict.add(toolsModel);
								} else {
									toolsModel = new ToolsModel();
									toolsModel.setId("73");
									toolsModel.setName("全部");
									mlocationDistrict.add(toolsModel);
								}

								// Position 0 in the adapter is the "全部" entry, so server item n
								// sits at n+1 there while list keeps its own order.
								mlocationDistrict.addAll(list);
								adapter = new FilterItemAdapter(
										FilterItemWindow.this,
										FilterItemWindow.this.mContext,
										mlocationDistrict, toolsmodel);
								filterList.setAdapter(adapter);
							} else {
								PublicMethod.showToastMessage(FilterItemWindow.this.mContext, "加载失败");
							}
						} catch (Exception e) {
							Utils.print("eeeeeee");
							e.printStackTrace();
							PublicMethod.showToastMessage(FilterItemWindow.this.mContext, "加载失败");
						}
					}
				});

	}

	public interface FilterItem {
		void onFilterItem(ToolsModel mToolsModel);

		void onFilrerClick(ArrayList<Filter> filters, boolean isAll);
	}

	public void setFilterListener(FilterItem listener) {
		this.listener = listener;
	}

	/**
	 * Finishes a pick. For location, the chosen id and name are appended only at the "xian" level:
	 * bufferid "12/34/" plus "56" gives id "12/34/56", and names join with no separator. At other
	 * location levels toolsmodel is reported unchanged. For any other type, the chosen item
	 * replaces toolsmodel.
	 */
	public void setData(ToolsModel filter) {

		if (Filter.getType().equals("location")) {
			if (toolsmodel.getSortLetters().equals("xian")) {
				bufferid.append(filter.getId());
				builder.append(filter.getName());
				toolsmodel.setId(bufferid.toString());
				toolsmodel.setName(builder.toString());
			}
		} else {
			toolsmodel = filter;
		}

		// sortLetters is overwritten with the filter type so the listener can tell which filter
		// produced the result.
		toolsmodel.setSortLetters(Filter.getType());
		listener.onFilterItem(toolsmodel);
		dismiss();
	}

	public void show() {
		showAtLocation(title_rela, Gravity.RIGHT, 0, 0);
	}

	/**
	 * Loads the next location level: b true loads from a province and marks results "city", b
	 * false loads from a city and marks them "xian". position indexes list as currently displayed.
	 */
	public void setAreas(boolean b, int position) {
		initData(b, position);
	}

	private void initData(final boolean b, int position) {
		progressBar.setVisibility(View.VISIBLE);
		if (b) {
			Utils.print(Filter.getToolsModel().getId());
			// After an earlier pick, toolsmodel's id moves to that pick's part for the level being
			// loaded: id[1] for cities, id[2] for counties.
			if (adressid.indexOf("/") != -1) {
				toolsmodel.setId(id[1]);
			}
			// Picking province 12 and then city 34 leaves bufferid as "12/34/".
			builder.append(list.get(position).getName());
			bufferid.append(list.get(position).getId() + "/");
		} else {
			if (adressid.indexOf("/") != -1) {
				toolsmodel.setId(id[2]);
			}
			builder.append(list.get(position).getName());
			bufferid.append(list.get(position).getId() + "/");
			// From the city level on, the accumulated names are shown in the address label.
			adress.setVisibility(View.VISIBLE);
			adress.setText(builder.toString());
		}
		district_id = list.get(position).getId();
		// The old level is cleared before the request, so stale rows are not shown while loading.
		adapter.clear();
		API.getAreasCitysAndCountrys(mContext, district_id, b,
				new MyTextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.setContext(FilterItemWindow.this.mContext);
						super.onSuccess(statusCode, headers, responseString);
						Utils.print(responseString);
						try {
							JSONObject obj = new JSONObject(responseString);
							if (obj.optInt("code") == 1) {
								list = (ArrayList<ToolsModel>) new GsonBuilder()
										.serializeNulls()
										.create()
										.fromJson(
												obj.getString("datas"),
												new TypeToken<ArrayList<ToolsModel>>() {
												}.getType());
								if (list.size() > 0) {

									// The level marker is set only when rows arrive; an empty
									// result leaves the adapter cleared and the spinner showing.
									if (b) {
										toolsmodel.setSortLetters("city");
									} else {
										toolsmodel.setSortLetters("xian");
									}

									adapter.setList(list);
									progressBar.setVisibility(View.INVISIBLE);
								}
							} else {
								PublicMethod.showToastMessage(
										FilterItemWindow.this.mContext,
										"服务器连接失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.setContext(FilterItemWindow.this.mContext);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

}
