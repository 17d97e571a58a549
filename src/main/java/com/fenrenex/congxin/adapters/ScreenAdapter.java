/*
 * Lists ToolsModel names as plain text rows and highlights the row whose name equals the contains
 * string in bar_background_color, with every other row in black. The rows come from staff,
 * replaced through updateListView. setData stores a separate String array that getView never
 * reads; only setOnItem uses it, showing the entry at a position in a long toast.
 */
package com.fenrenex.congxin.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.ToolsModel;

import java.util.ArrayList;

public class ScreenAdapter extends BaseAdapter {

	/**
	 * Starts empty, so setData must be called before setOnItem, since the empty array has no valid
	 * index.
	 */
	private String[] list = new String[] {};
	private Activity activity;
	private LayoutInflater minflater; // 动态布局载入器
	private ArrayList<ToolsModel> staff;
	private String contains;

	public ScreenAdapter(Activity activity, ArrayList<ToolsModel> staff,
			boolean setVisible, String contains) {
		this.activity = activity;
		this.staff = staff;
		this.contains = contains;
		minflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return staff.size();
	}

	public void updateListView(ArrayList<ToolsModel> staff) {
		this.staff = staff;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return staff.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.screen_item, null);
			holder = new ViewHolder();
			holder.screen_text = (TextView) convertView
					.findViewById(R.id.screen_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The match is an exact, case-sensitive equals, and contains must not be null because
		// equals is called on it.
		if (contains.equals(staff.get(position).getName())) {
			// The color is set in both branches because a recycled row may still carry the
			// highlight from another item.
			holder.screen_text.setTextColor(activity.getResources().getColor(
					R.color.bar_background_color));
		} else {
			holder.screen_text.setTextColor(activity.getResources().getColor(
					R.color.black));
		}
		holder.screen_text.setText(staff.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView screen_text;
	}

	public void setData(String[] location) {
		this.list = location;
		notifyDataSetChanged();
	}

	/**
	 * The position indexes the array from setData, not staff, so it must be within that array's
	 * bounds.
	 */
	public void setOnItem(int position) {
		Toast.makeText(activity, list[position], Toast.LENGTH_LONG).show();

	}
}
