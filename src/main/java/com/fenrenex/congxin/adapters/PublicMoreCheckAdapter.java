/*
 * Backs a multi-select list of ToolsModel rows, each a name beside a checkbox, and keeps the
 * selection in isSelectMap, keyed by item id with the item name as value. updateList installs the
 * list and the caller's map by reference, so changes made here are seen by whoever passed the map
 * in. allCheck and clearCheck rewrite the whole selection. getView reads the map to set each
 * checkbox and writes it back through the checkbox listener.
 */
package com.fenrenex.congxin.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.ToolsModel;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class PublicMoreCheckAdapter extends BaseAdapter {
	private ArrayList<ToolsModel> models;
	/**
	 * Presence of an id means the row is checked; this empty map is replaced by the caller's map
	 * in the constructor.
	 */
	public HashMap<String, String> isSelectMap = new HashMap<String, String>();
	private Context mContext;

	public PublicMoreCheckAdapter(Context context,
			ArrayList<ToolsModel> Categorys,
			HashMap<String, String> isSelectMap) {
		this.mContext = context;
		this.updateList(Categorys, isSelectMap, false);
	}

	public void updateList(ArrayList<ToolsModel> models,
			HashMap<String, String> isSelectMap, boolean isUpdate) {
		this.models = models;
		this.isSelectMap = isSelectMap;
		// Only ids already in the map get their name refreshed from the list, e.g. an entry
		// "5"->"old" becomes "5"->"Saw" if item 5 is now named Saw; ids missing from the list stay
		// in the map untouched.
		if (models.size() > 0) {
			for (int i = 0; i < models.size(); i++) {
				if (isSelectMap.containsKey(models.get(i).getId()))
					this.isSelectMap.put(models.get(i).getId(), models.get(i)
							.getName());
			}
		}
		// The constructor passes false because no list view is observing the adapter yet.
		if (isUpdate)
			notifyDataSetChanged();
	}

	public void allCheck() {
		// Clearing first drops ids that are not in the current list, so afterwards the map holds
		// exactly the listed items.
		isSelectMap.clear();
		if (models.size() > 0) {
			for (int i = 0; i < models.size(); i++)
				isSelectMap.put(models.get(i).getId(), models.get(i).getName());
		}
		notifyDataSetChanged();
	}

	public void clearCheck() {
		isSelectMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public ToolsModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ToolsModel model = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.public_more_check_item, null);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_checkBox = (CheckBox) convertView
					.findViewById(R.id.item_checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced before setChecked below, because setChecked fires it; a
		// recycled checkbox still carrying the previous row's listener would otherwise write or
		// remove the wrong id.
		holder.item_checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							isSelectMap.put(model.getId(), model.getName());
						else
							isSelectMap.remove(model.getId());
					}
				});

		// A row shows checked only when its id maps to a name that is not blank after trimming; an
		// id mapped to "" or spaces shows unchecked.
		if (isSelectMap.get(model.getId()) != null && isSelectMap.size() > 0
				&& !TextUtils.isEmpty(isSelectMap.get(model.getId()).trim()))
			holder.item_checkBox.setChecked(true);
		else
			holder.item_checkBox.setChecked(false);
		final ViewHolder checkHolder = holder;
		// Tapping anywhere on the row toggles the checkbox, and the listener above then updates
		// the map.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkHolder.item_checkBox.isChecked()) {
					checkHolder.item_checkBox.setChecked(false);
				} else {
					checkHolder.item_checkBox.setChecked(true);
				}
			}
		});
		holder.item_name.setText(model.getName());
		return convertView;
	}

	class ViewHolder {
		TextView item_name;
		CheckBox item_checkBox;

	}
}
