/*
 * Shows thumbnails of local image files in a grid, one cell per file path, loading each one
 * through the shared ImageLoader instance.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrenex.congxin.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 本地图片缩略图
 */
public class SelectPhotoAdapter extends BaseAdapter {
	private ArrayList<String> list;
	private LayoutInflater minflater;

	public SelectPhotoAdapter(Context mContext, ArrayList<String> list) {
		this.list = list == null ? new ArrayList<String>() : list;
		minflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.check_image_grid_child_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			// The item layout also has a checkbox. Hiding it with GONE once at inflate time is
			// enough, because recycled views keep that state.
			convertView.findViewById(R.id.child_checkbox).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("file://" + list.get(position), holder.image);
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}
}
