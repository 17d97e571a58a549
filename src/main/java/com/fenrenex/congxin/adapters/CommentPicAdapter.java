/*
 * Feeds the image grid inside a comment row. Each cell loads a work image from Config.URL_FILES
 * plus the file name and hides the cell's delete icon. Tapping an image opens ImageShowerActivity
 * with every image name except entries named "@". It also passes the tapped image's index within
 * that filtered list.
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
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.models.ToolsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentPicAdapter extends BaseAdapter {
	/**
	 * Same list the caller passed in, stored without copying; it is read again at tap time, not
	 * only while binding.
	 */
	private ArrayList<ToolsModel> comment_path;
	private LayoutInflater minflater;
	private Activity activity;

	public CommentPicAdapter(Activity activity, ArrayList<ToolsModel> comment_path) {
		this.activity = activity;
		this.comment_path = comment_path;
		minflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() { // 返回需要显示的照片的总数
		return comment_path.size();
	}

	@Override
	public Object getItem(int position) {//返回一个具体的对象
		return comment_path.get(position);
	}

	@Override
	public long getItemId(int position) {//将一条数据的id值返回给程序（主要用于ListView的Item点击），就使用position
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.work_pic, null);
			holder = new ViewHolder();
			holder.work_pic = (ImageView) convertView.findViewById(R.id.work_pic);
			holder.delete_pic = (ImageView) convertView.findViewById(R.id.delete_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 评论展示页面的作品图片不显示删除按钮，设置为不可见
		holder.delete_pic.setVisibility(View.GONE);

		// 加载图片
		ImageLoader.getInstance().displayImage(Config.URL_FILES + comment_path.get(position).getName(), holder.work_pic);
		//点击图片进入浏览页面
		holder.work_pic.setOnClickListener(new View.OnClickListener() {
			// Kept on the listener and rebuilt on each tap.
			private Intent intent;// 图片查看页面的显示

			@Override
			public void onClick(View v) {
				ArrayList<String> arrList = new ArrayList<String>();
				// Entries named "@" are left out of the viewer list, so each one before the tapped
				// cell lowers the start index by one. Example: names a, @, b with b tapped at
				// position 2 give the list a, b and nowPage 1.
				int nowPage = position;
				int i = 0;
				for (ToolsModel s : comment_path) {
					if (!s.getName().equalsIgnoreCase("@"))
						arrList.add(s.getName());
					else if (i < position)
						nowPage--;
					i++;
				}
				intent = new Intent(activity, ImageShowerActivity.class);
				// 将要浏览的图片集和当前图片所在位置传过去
				intent.putExtra("imageUrls", arrList);
				intent.putExtra("nowPage", nowPage);
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView work_pic;
		ImageView delete_pic;
	}
}
