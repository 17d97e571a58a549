/*
 * Single-choice list for PublishWorkActivity: each row shows a ToolsModel name and a button whose
 * selected state mirrors whether the item is in the activity's radios list. The selection lives in
 * the activity, not here. A click on an unselected item replaces radios with just that item, calls
 * the activity's setVisible and setRadio, and invalidates the data so every row redraws against
 * the new choice.
 */
package com.fenrenex.congxin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.PublishWorkActivity;
import com.fenrenex.congxin.models.ToolsModel;

import java.util.ArrayList;

public class RadioAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	private ArrayList<ToolsModel> radioButtons;
	private PublishWorkActivity activity;
	@SuppressWarnings("deprecation")
	public RadioAdapter(PublishWorkActivity activity, ArrayList<ToolsModel> model) {
		this.activity = activity;
		radioButtons = model;
		minflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return radioButtons.size();
	}

	@Override
	public Object getItem(int position) {
		return radioButtons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.raido_item, null);
			holder = new ViewHolder();
			holder.chex_box = (Button) convertView.findViewById(R.id.chex_box);
			holder.chex_radio = (TextView) convertView
					.findViewById(R.id.radio_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Membership is tested with contains, so it relies on ToolsModel equality.
		boolean siSelect = activity.radios.contains(radioButtons.get(position));
		holder.chex_radio.setText(radioButtons.get(position).getName());
		holder.chex_box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the item that is already chosen leaves radios unchanged, so a choice
				// can be switched but never cleared from this list.
				if (!activity.radios.contains(radioButtons.get(position))) {
					activity.radios.clear();
					activity.radios.add(radioButtons.get(position));
					activity.setVisible();
					activity.setRadio();
				}
				v.setSelected(activity.radios.contains(radioButtons
						.get(position)));
				// Invalidating forces all rows to rebind, which is what removes the selected state
				// from the previously chosen button.
				notifyDataSetInvalidated();
			}
		});
		holder.chex_box.setSelected(siSelect);
		return convertView;
	}

	static class ViewHolder {
		Button chex_box;
		TextView chex_radio;
	}
}
