/*
 * Shows the name of each ToolsModel in a CheckedTextView row, reusing rows through a holder; the
 * adapter sets only the text, never the checked state. updateList swaps in a new list reference
 * and redraws.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.ToolsModel;

import java.util.ArrayList;

public class PubCheckListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ToolsModel> collegeList;
	private LayoutInflater inflater;

	public PubCheckListAdapter(Context context, ArrayList<ToolsModel> chengliList) {
		this.context = context;
		this.collegeList = chengliList;
		inflater = LayoutInflater.from(this.context);
	}

	public void updateList(ArrayList<ToolsModel> lists) {
		this.collegeList = lists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return collegeList != null ? collegeList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return collegeList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int posotion, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Passing the parent with false applies the layout's root parameters without adding
			// the view to the parent.
			convertView = inflater.inflate(R.layout.pub_check_list_item, parent,
					false);
			holder = new Holder();
			// The layout's root view is the CheckedTextView itself, so the row is cast to it
			// directly.
			holder.text=(CheckedTextView) convertView;
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
			ToolsModel college = (ToolsModel) getItem(posotion);
			holder.text.setText(college.getName());

		return convertView;
	}

	class Holder {
		public CheckedTextView text;
	}
}
