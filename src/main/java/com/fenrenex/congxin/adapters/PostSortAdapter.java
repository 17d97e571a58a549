/*
 * Fills a grid with one text cell per ToolsModel, showing only its name; cells are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.ToolsModel;

import java.util.ArrayList;

/**
 * 岗位分类格子，点击由界面处理
 */
public class PostSortAdapter extends BaseAdapter {
	private ArrayList<ToolsModel> list;
	private LayoutInflater minflater;

	public PostSortAdapter(Context mContext, ArrayList<ToolsModel> list) {
		// A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
		// reference, so items the caller adds appear once it calls notifyDataSetChanged.
		this.list = list == null ? new ArrayList<ToolsModel>() : list;
		minflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ToolsModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.post_sort_item, null);
			holder = new ViewHolder();
			holder.sort_post = (TextView) convertView.findViewById(R.id.sort_post);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.sort_post.setText(list.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView sort_post;
	}
}
