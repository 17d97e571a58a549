/*
 * Shows a grid of up to nine picture paths, followed by a plus tile while there are fewer than
 * nine. Paths containing "http" are loaded as given and the rest as local files. Tapping a picture
 * opens ImageShowerActivity at that position, the delete icon removes the path from the caller's
 * list, and the plus tile starts SelectPhoto with request code 200.
 */
package com.fenrenex.congxin.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.ImageShowerActivity;
import com.fenrenex.congxin.activitys.SelectPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WorkPicAdapter extends BaseAdapter{
	private ArrayList<String> pic_path;
	private LayoutInflater minflater;
	private Activity activity;
	private int i;
	public WorkPicAdapter(Activity activity,ArrayList<String> pic_path){
		this.activity=activity;
		this.pic_path=pic_path;
		minflater=LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		// For example, 3 paths give 4 rows with the plus tile last, and 9 paths give 9 rows with
		// no tile; the extra position has no entry in pic_path, so getView checks the position
		// before reading it.
		return pic_path.size()<9 ? pic_path.size()+1 : pic_path.size();
	}

	@Override
	public Object getItem(int position) {
		return pic_path.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=minflater.inflate(R.layout.work_pic, null);
			holder=new ViewHolder();
			holder.work_pic=(ImageView)convertView.findViewById(R.id.work_pic);
			holder.delete_pic=(ImageView)convertView.findViewById(R.id.delete_pic);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
        } 
		if(position<pic_path.size()){
			holder.delete_pic.setVisibility(View.VISIBLE);
			if(pic_path.get(position).contains("http")){
				 ImageLoader.getInstance().displayImage(pic_path.get(position), holder.work_pic);
			}else{
				 ImageLoader.getInstance().displayImage("file://"+pic_path.get(position), holder.work_pic);
			}
			holder.delete_pic.setVisibility(View.VISIBLE);
			holder.delete_pic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// This removes from the list the caller passed in, since the constructor keeps
					// that reference; the count shrinks, and the plus tile returns once there are
					// fewer than nine paths.
					pic_path.remove(position);
					notifyDataSetChanged();
				}	
			});
			holder.work_pic.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,ImageShowerActivity.class);
					intent.putExtra("imageUrls", pic_path);
					intent.putExtra("nowPage", position);
					activity.startActivity(intent);
				}
				
			});
		}else{
			if(pic_path.size()>=9){
				holder.work_pic.setVisibility(View.GONE);
				holder.delete_pic.setVisibility(View.GONE);
			}else{
				// Visibility and drawable are set explicitly because a recycled picture row may be
				// reused as the tile.
				holder.work_pic.setVisibility(View.VISIBLE);
				holder.work_pic.setImageResource(R.drawable.plus);
				holder.delete_pic.setVisibility(View.GONE);
				holder.work_pic.setOnClickListener(new View.OnClickListener(){

					private Intent intent;

					@Override
					public void onClick(View v) {
							 intent=new Intent(activity,SelectPhoto.class);
							 activity.startActivityForResult(intent,200);
					}
				});
			}	
		}
		return convertView;
	}
	
	/**
	 * Replaces the backing list and rebinds, so deletes afterwards act on the new list.
	 */
	public void setData(ArrayList<String> listpath){
		this.pic_path=listpath;
		this.notifyDataSetChanged();
	}
	static class ViewHolder{
		ImageView work_pic;
		ImageView delete_pic; 
	}
}
