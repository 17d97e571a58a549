/*
 * Shows a full-screen multi-select popup for a Filter. It loads options from SelectPost, shows
 * them through PostAdapter with a "全部" entry first, and on confirm turns the select list into one
 * ToolsModel reported to a FilterItemWindow.FilterItem listener. The same select list object is
 * given to PostAdapter and read by the confirm handler, so both work on one shared list. The close
 * icon only dismisses without reporting, and setFilterListener must be called before confirm is
 * tapped.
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
import android.widget.Toast;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.adapters.PostAdapter;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.Filter;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class FilterPostWindow extends PopupWindow {
	/**
	 * Reuses FilterItemWindow's listener interface; only onFilterItem is called here.
	 */
	private FilterItemWindow.FilterItem listener;
	private View title_rela;
	private ListView filterList;
	private Filter filter;
	private Context mContext;
	private ToolsModel toolsmodel;
	/**
	 * Caller-owned list of selections, shared with PostAdapter.
	 */
	private ArrayList<String> select;
	private ProgressBar progressBar;
	private ImageView cancle_item;
	private TextView filter_confirm;

	@SuppressLint("InflateParams")
	public FilterPostWindow(Context mContext, final Filter filter,
			View title_rela, ArrayList<String> select) {

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.filter = filter;
		this.mContext = mContext;
		this.title_rela = title_rela;
		this.select = select;
		View view = mInflater.inflate(R.layout.filter_item_window, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);

		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		// Outside touches are allowed here, so with the background drawable set a tap outside the
		// popup closes it without reporting.
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.animationLeft);
		filter_confirm = (TextView) view.findViewById(R.id.filter_confirm);
		filter_confirm.setVisibility(View.VISIBLE);
		TextView title = (TextView) view.findViewById(R.id.filter_title);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		filterList = (ListView) view.findViewById(R.id.filter_listview);

		title.setText(filter.getName());
		progressBar.setVisibility(View.VISIBLE);
		toolsmodel = filter.getToolsModel();
		cancle_item = (ImageView) view.findViewById(R.id.cancle_item);
		cancle_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		filter_confirm.setOnClickListener(new View.OnClickListener() {
			private String post;

			@Override
			public void onClick(View v) {
				// With nothing selected, confirm does nothing and the window stays open.
				if (FilterPostWindow.this.select.size() != 0) {
					// A lone "全部," selection means no filter: the model is reported with name "全部"
					// and an empty id.
					if (FilterPostWindow.this.select.size() == 1
							&& FilterPostWindow.this.select.get(0).equals(
									"全部,")) {
						post = "";
					} else {
						post = Utils.getString(FilterPostWindow.this.select);
					}
					if (post.equals("")) {
						toolsmodel.setName("全部");
						toolsmodel.setId("");
					} else {
						// The text before the first colon becomes the name and the text between
						// the first and second colon the id; a string without a colon makes
						// data[1] throw.
						String[] data = post.split(":");
						Utils.print(data[0]);
						toolsmodel.setName(data[0]);
						toolsmodel.setId(data[1]);
					}
					// sortLetters carries the filter type so the listener can tell which filter
					// was confirmed.
					toolsmodel.setSortLetters(filter.getType());
					listener.onFilterItem(toolsmodel);
					dismiss();
				}

			}
		});

		// The request starts during construction, and the list fills in asynchronously once the
		// response arrives.
		requestPost();

	}

	public void setFilterListener(FilterItemWindow.FilterItem listener) {
		this.listener = listener;
	}

	public void show() {
		showAtLocation(title_rela, Gravity.RIGHT, 0, 0);
	}

	private void requestPost() {
		API.SelectPost(mContext, filter.getType(), 0,
				new MyTextHttpResponseHandler() {
					// Adapter and lists belong to this response handler, so each request builds
					// its own.
					private PostAdapter adapter;
					private ToolsModel toolsModel;
					private ArrayList<ToolsModel> list;
					private ArrayList<ToolsModel> mlocationDistrict = new ArrayList<ToolsModel>();

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String result, Throwable throwable) {
						super.setContext(FilterPostWindow.this.mContext);
						super.onFailure(statusCode, headers, result, throwable);
						Utils.print(throwable.toString());

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result) {
						super.setContext(FilterPostWindow.this.mContext);
						super.onSuccess(statusCode, headers, result);
						try {
							Utils.print(result);
							// Hidden before parsing, so the spinner goes away even when loading
							// fails.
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
								// The "全部" entry with an empty id is placed at index 0, ahead of
								// the server items.
								toolsModel = new ToolsModel();
								toolsModel.setId("");
								toolsModel.setName("全部");
								mlocationDistrict.add(toolsModel);

								mlocationDistrict.addAll(list);
								adapter = new PostAdapter(
										FilterPostWindow.this.mContext,
										mlocationDistrict, select);
								filterList.setAdapter(adapter);
							} else {
								Toast.makeText(FilterPostWindow.this.mContext,
										"加载失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Utils.print("eeeeeee");
							e.printStackTrace();
							Toast.makeText(FilterPostWindow.this.mContext,
									"加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

}
