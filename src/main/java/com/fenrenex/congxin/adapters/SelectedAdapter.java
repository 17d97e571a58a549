/*
 * Shows a list of strings as rows, each with a name and a toggle button, and records the toggled
 * strings in one static list that every instance of the adapter shares. getView reuses rows
 * through a view holder, marks the button selected when the row's string is already in that list,
 * and adds a click listener that toggles it.
 */
package com.fenrenex.congxin.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.PostActivity;

import java.util.ArrayList;

public class SelectedAdapter extends BaseAdapter {
	private ArrayList<String> list_result;
	private LayoutInflater minflater;
	private PostActivity activity;
	/**
	 * Static, so the selection outlives any one adapter and all instances share it; it holds
	 * string values rather than positions, so two rows with equal text share one selected state.
	 */
	public static ArrayList<String> select=new ArrayList<String>();
	private String location;
	private int tag;
	
	public SelectedAdapter(PostActivity activity,ArrayList<String> list_result,int tag){
		this.activity=activity;
		this.list_result=list_result;
		this.tag=tag;
		minflater=LayoutInflater.from(this.activity);
	}
	@Override
	public int getCount() {
		return list_result.size();
	}

	@Override
	public Object getItem(int position) {
		return list_result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy that the anonymous listener can capture; the listener is replaced on every
		// bind, so a recycled row always toggles the item it currently shows.
		final int tion=position;
		ViewHolder holder;
		if(convertView==null){
			convertView=minflater.inflate(R.layout.select_item,null);
			holder=new ViewHolder();
			holder.select_name=(TextView)convertView.findViewById(R.id.select_name);
			holder.select_chex=(Button)convertView.findViewById(R.id.select_chex);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.select_name.setText(list_result.get(position));
		boolean isInSelected = select.contains(list_result.get(position));
		holder.select_chex.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// toggle this item in the shared selection
				if(select.contains(list_result.get(tion))){
					 select.remove(list_result.get(tion));
				}else{
			 		 select.add(list_result.get(tion)); 
				}
				// The state is read again after the toggle, so the button matches the list: an
				// absent "A" is added, and the button becomes selected.
				v.setSelected(select.contains(list_result.get(tion)));
			}
		});
		// Set on every bind because a recycled row may still carry the previous item's selected
		// state.
		holder.select_chex.setSelected(isInSelected);
		return convertView;
	}
	public void setData(String location){
		this.location=location;
	}
	static class ViewHolder{
		TextView select_name;
		Button select_chex;
	}
}
