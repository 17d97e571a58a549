/*
 * Shows local image paths in a grid with a check mark for each, using the shared
 * CheckImageActivity.checkImage collection instead of state of its own. Each bind reads membership
 * from that collection; a click removes the path, or adds it while the collection holds fewer than
 * limit paths, then redraws. number moves opposite to each change, counting how many more may be
 * picked.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.CheckImageActivity;
import com.fenrenex.congxin.utils.PublicMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选择本地图片：点击切换选中，选中的路径保存在CheckImageActivity.checkImage，最多limit张
 */
public class CheckImageChildAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> list;
	private LayoutInflater minflater;
	/** 还能选几张 */
	private int number;
	/** 最多选几张 */
	private int limit;

	public CheckImageChildAdapter(Context mContext, ArrayList<String> list, int number, int limit) {
		this.mContext = mContext;
		// A null list is treated as empty.
		this.list = list == null ? new ArrayList<String>() : list;
		this.number = number;
		this.limit = limit;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.check_image_grid_child_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			holder.check = (ImageView) convertView.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String path = list.get(position);
		ImageLoader.getInstance().displayImage("file://" + path, holder.image);
		// Checked state is read fresh on each bind, so recycled cells show the right mark.
		boolean checked = CheckImageActivity.checkImage.contains(path);
		holder.check.setImageResource(checked ? R.drawable.check_pictures_select_icon_selected
				: R.drawable.check_pictures_select_icon_unselected);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckImageActivity.checkImage.contains(path)) {
					CheckImageActivity.removeCheck(path);
					number++;
				} else if (CheckImageActivity.checkImage.size() < limit) {
					CheckImageActivity.checkImage.add(path);
					number--;
				} else {
					PublicMethod.showToastMessage(mContext, "最多只能选择" + limit + "张图片");
					return;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		ImageView check;
	}
}
