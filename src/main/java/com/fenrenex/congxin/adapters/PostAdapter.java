/*
 * Multi-select option list in which the caller's select list holds each chosen option as a
 * "name,id" string. A tap edits that list in place and redraws, so the caller reads the choices
 * straight from its own list. Rows show a tick when their key is present.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.ToolsModel;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<ToolsModel> mlocationDistrict;
	private ArrayList<String> select;
	private LayoutInflater mInflater;

	public PostAdapter(Context mContext, ArrayList<ToolsModel> mlocationDistrict,
			ArrayList<String> select) {
		super();
		this.mContext = mContext;
		this.mlocationDistrict = mlocationDistrict;
		this.select = select;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mlocationDistrict.size();
	}

	@Override
	public Object getItem(int position) {
		return mlocationDistrict.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = (View) mInflater.inflate(R.layout.filter_select_item,
					null);
			holder = new ViewHolder();
			holder.filter_select_name = (TextView) convertView.findViewById(R.id.filter_select_name);
			holder.filter_selected = (ImageView) convertView.findViewById(R.id.filter_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An option is selected when its "name,id" key is in the shared list.
		boolean isSelected = select.contains(mlocationDistrict.get(position).getName()+","+mlocationDistrict.get(position).getId());
		holder.filter_select_name.setText(mlocationDistrict.get(position).getName());
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on a selected option removes its key.
				if (select.contains(mlocationDistrict.get(position).getName()+","+mlocationDistrict.get(position).getId())) {
					select.remove(mlocationDistrict.get(position).getName()+","+mlocationDistrict.get(position).getId());
				} else {
					// Choosing the 全部 option, or any option while the key "全部," is held, first
					// clears the list, so the all choice never sits alongside others.
					if(select.contains("全部,")||mlocationDistrict.get(position).getName().equals("全部")){
						select.clear();
					}
					// At most five keys are kept; a tap past that is ignored and nothing is
					// redrawn.
					if(select.size() == 5){
						return ;
					}
					select.add(mlocationDistrict.get(position).getName()+","+mlocationDistrict.get(position).getId());
				}
				// Redraw so each row's tick matches the updated list.
				notifyDataSetChanged();
			}
		});
		holder.filter_selected.setVisibility(isSelected?View.VISIBLE:View.GONE);
		return convertView;
	}
	
	static class ViewHolder {
		ImageView filter_selected;
		TextView filter_select_name;
	}

}
