/*
 * Shows CheckUserModel entries as rows with the login name and, when one is present, the name in
 * parentheses. updateList swaps in a new backing list and calls notifyDataSetChanged so the
 * ListView binds its rows again.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.CheckUserModel;

import java.util.ArrayList;

public class UserCheckListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CheckUserModel> collegeList;
	
	
	public UserCheckListAdapter(Context context,ArrayList<CheckUserModel> collegeList) {
		this.context=context;
		this.collegeList=collegeList;
		inflater = LayoutInflater.from(this.context);
	}
	
	public void updateList(ArrayList<CheckUserModel> lists){
		this.collegeList=lists;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		// A null list counts as zero rows, so getItem is never reached before data is set.
		return collegeList!=null?collegeList.size():0;
	}

	@Override
	public CheckUserModel getItem(int position) {
		return collegeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class Holder{
		public TextView name;
		public TextView loginName;
	}

	
	@Override
	public View getView(int posotion, View convertView, ViewGroup g) {
		Holder holder = null;
		if(convertView == null){
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the row to it, which the ListView does itself.
			convertView = inflater.inflate(R.layout.check_user_list_item, g,false);
			holder = new Holder();
			holder.loginName = (TextView) convertView.findViewById(R.id.loginName);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		CheckUserModel m=getItem(posotion);
		// A null or empty name hides the view with GONE so it takes no space; the else branch is
		// needed because a recycled row may still show an earlier entry's name.
		if(m.getName()!=null&&!"".equals(m.getName())){
			holder.loginName.setText("("+m.getName()+")");
			holder.loginName.setVisibility(View.VISIBLE);
		}else{
			holder.loginName.setVisibility(View.GONE);
		}
		holder.name.setText(m.getLoginname());
		return convertView;
	}
}
