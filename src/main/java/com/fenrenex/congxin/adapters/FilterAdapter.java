/*
 * Shows one row per filter category with the category name and its current choice. A default
 * choice gets a fixed placeholder text in black, and other choices are shown highlighted. The
 * adapter copies the list it is given, so later changes to the caller's list do not appear until
 * setData or setList is called.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.Filter;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
	private ArrayList<Filter> list = new ArrayList<Filter>();

	private LayoutInflater mInflater;

	private Context mContext;

	public FilterAdapter(Context mContext, ArrayList<Filter> filter_list) {
		this.mContext = mContext;
		list.addAll(filter_list);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filter_item, null);
			holder = new ViewHolder();
			holder.filter_name = (TextView) convertView
					.findViewById(R.id.filter_name);
			holder.filter_content = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.filter_name.setText(list.get(position).getName());
		// 设置默认值
		if ((!list.get(position).getType().equals("location")&& list.get(position).getToolsModel().getId().equals(""))
				|| (list.get(position).getType().equals("WorkTime") && list.get(position)
						.getToolsModel().getId().equals("73"))) {
			holder.filter_content.setText("全部");
			holder.filter_content.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			holder.filter_content.setText(list.get(position).getToolsModel()
					.getName());
			// A location row keeps its own name as the text and turns black only when that name
			// equals the placeholder, so a chosen area stands out in moneyColor.
			if (list.get(position).getType().equals("location")) {
				if (list.get(position).getToolsModel().getName().equals("全部")) {
					holder.filter_content.setTextColor(mContext.getResources().getColor(R.color.black));
				} else {				
					holder.filter_content.setTextColor(mContext.getResources().getColor(R.color.moneyColor));
				}
			}else{
				// 内容字体颜色
				holder.filter_content.setTextColor(mContext.getResources()
						.getColor(R.color.bar_background_color));
			}

		}
		return convertView;
	}

	/**
	 * Replaces the contents without notifying, so the caller must call notifyDataSetChanged before
	 * the list is redrawn.
	 */
	public void setData(ArrayList<Filter> newList) {
		if (list != null) {
			list.clear();
		}
		list.addAll(newList);
	}

	/**
	 * Same replacement as setData but redraws at once.
	 */
	public void setList(ArrayList<Filter> newList) {
		if (list != null) {
			list.clear();
		}
		list.addAll(newList);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView filter_name;
		TextView filter_content;
	}
}
