/*
 * Lists the options of one filter inside a FilterItemWindow and marks the option whose ID matches
 * the current selection held in filter. What a click does depends on the selection's sortLetters.
 * "location" and "city" pass the position to the window's setAreas with true or false. Any other
 * value makes the clicked option the new selection, sends it to the window and redraws so the
 * check mark moves.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.FilterItemWindow;

import java.util.ArrayList;

/**
 * Holds the caller's list by reference rather than copying it.
 */
public class FilterItemAdapter extends BaseAdapter {
	private ArrayList<ToolsModel> list;
	private LayoutInflater mInflater;
	private Context mContext;
	private String id;
	private ToolsModel filter;
	private ProgressBar progressBar;
	private FilterItemWindow filterItemWindow;
	public FilterItemAdapter(FilterItemWindow filterItemWindow,Context mContext,
			ArrayList<ToolsModel> list, ToolsModel filter) {
		this.mContext = mContext;
		this.list = list;
		this.progressBar = progressBar;
		this.filterItemWindow = filterItemWindow;
		this.filter = filter;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filter_select_item, null);
			holder = new ViewHolder();
			holder.filter_select_name = (TextView) convertView
					.findViewById(R.id.filter_select_name);
			holder.filter_selected = (ImageView) convertView
					.findViewById(R.id.filter_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.filter_select_name.setText(list.get(position).getName());
		// 显示选择指示
		if (filter.getId().equals(list.get(position).getId())) {
			holder.filter_selected.setVisibility(View.VISIBLE);
			holder.filter_select_name.setTextColor(mContext.getResources()
					.getColor(R.color.bar_background_color));
		} else {
			holder.filter_selected.setVisibility(View.GONE);
			holder.filter_select_name.setTextColor(mContext.getResources()
					.getColor(R.color.black));
		}
		//设置监听
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置区域/商圈
				if (filter.getSortLetters() != null&& filter.getSortLetters().equals("location")) {
					
					filterItemWindow.setAreas(true, position); 
				} 
				//设置城市
				else if (filter.getSortLetters() != null&& filter.getSortLetters().equals("city")) {
					
					filterItemWindow.setAreas(false, position);
				//正常选择
				}				
				else {
					// Replacing filter before notifyDataSetChanged makes the next bind move the
					// check mark to this row.
					filter = list.get(position);
					filterItemWindow.setData(filter);
					Utils.print(filter.getName());
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/**
	 * Adopts the new list object; later changes the caller makes to it show after the next redraw.
	 */
	public void setList(ArrayList<ToolsModel> newList) {
		this.list = newList;
		notifyDataSetChanged();
	}

	/**
	 * Empties the list object itself, which is the one passed to the constructor or setList, so
	 * the caller's list is emptied too.
	 */
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView filter_select_name;
		ImageView filter_selected;
	}
}
