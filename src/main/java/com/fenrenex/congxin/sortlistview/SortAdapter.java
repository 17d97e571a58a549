/*
 * Adapter for a letter-grouped list of ToolsModel rows, each with a tick button. Selections live
 * in the static select list as "name,id" strings, so every adapter instance shares them and they
 * outlast any one adapter. A click toggles the row's key in select and then redraws. A row shows
 * its group letter only when it is the first row of that group.
 */
package com.fenrenex.congxin.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.ToolsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的岗位列表。选中项保存在静态的select里，格式为"名称,id"。
 * tag为true时单选，否则多选（最多5个）。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/** 已选的岗位，"名称,id" */
	public static ArrayList<String> select = new ArrayList<String>();
	private List<ToolsModel> list;
	private LayoutInflater minflater;
	private boolean tag;

	public SortAdapter(Context mContext, ArrayList<ToolsModel> list, boolean tag) {
		this.list = list == null ? new ArrayList<ToolsModel>() : list;
		this.tag = tag;
		this.minflater = LayoutInflater.from(mContext);
		if (select == null) {
			select = new ArrayList<String>();
		}
	}

	/**
	 * 数据变化时更新列表
	 */
	public void updateListView(List<ToolsModel> list) {
		// list must not be null here, unlike in the constructor, which substitutes an empty list.
		this.list = list;
		notifyDataSetChanged();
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
		return position;
	}

	/**
	 * Key in the select format; two models with the same name and id share one selection.
	 */
	private String key(ToolsModel m) {
		return m.getName() + "," + m.getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.select_item, null);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.select_name = (TextView) convertView.findViewById(R.id.select_name);
			holder.select_chex = (Button) convertView.findViewById(R.id.select_chex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ToolsModel model = list.get(position);
		// 该分组的第一条显示字母标题
		int section = getSectionForPosition(position);
		// Example: with letters A, A, B, row 1 is in section 'A', whose first row is 0, so only
		// rows 0 and 2 show a header.
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.select_name.setText(model.getName());
		// Refreshed on every bind, because a recycled row still carries the previous item's state.
		holder.select_chex.setSelected(select.contains(key(model)));
		OnClickListener toggle = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String k = key(model);
				if (select.contains(k)) {
					select.remove(k);
				} else {
					if (tag) {
						// 单选：只保留这一个
						select.clear();
					} else if (select.size() >= 5) {
						// In multi-choice mode, a click with five already chosen does nothing and
						// gives no feedback.
						return;
					}
					select.add(k);
				}
				notifyDataSetChanged();
			}
		};
		// A new listener is made on each bind so it captures the current model, not the one the
		// recycled view first showed.
		convertView.setOnClickListener(toggle);
		holder.select_chex.setOnClickListener(toggle);
		return convertView;
	}

	static class ViewHolder {
		TextView catalog;
		TextView select_name;
		Button select_chex;
	}

	/**
	 * 第position条所属分组的首字母
	 */
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		// Returns the first character's code as the section number, or '#' when the letters are
		// null or empty.
		return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
	}

	/**
	 * 首字母为section的第一条的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr != null && sortStr.length() > 0
					&& sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
