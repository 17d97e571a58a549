/*
 * Shows one row per evaluated work. Each row holds the evaluator's initial in a circle, the work
 * title, the applied post, a formatted creation time, the comment text and a nested grid of the
 * work's images. Each bind builds a fresh CommentPicAdapter from that work's files and hands it to
 * the row's grid. setData clears or appends in place on the list given to the constructor, so the
 * adapter and its creator share one list.
 */
package com.fenrenex.congxin.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.Work;
import com.fenrenex.congxin.views.AutoSizeGridView;
import com.fenrenex.congxin.views.CircleText;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Same list object the constructor received; setData changes it in place rather than swapping
	 * it.
	 */
	private List<Work> comment_list;
	private LayoutInflater minflater;
	private CommentPicAdapter adapter;
	private Activity activity;

	public CommentAdapter(Activity activity, List<Work> comment_list) {
		this.activity = activity;
		this.comment_list = comment_list;
		minflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return comment_list.size();
	}

	@Override
	public Object getItem(int position) {
		return comment_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.comment_item, null);
			holder = new ViewHolder();
			holder.imageHead = (CircleText) convertView.findViewById(R.id.person_head);
			holder.comment_title = (TextView) convertView.findViewById(R.id.comment_title);
			holder.comment_post_adress = (TextView) convertView.findViewById(R.id.comment_post_adress);
			holder.comment_data = (TextView) convertView.findViewById(R.id.comment_data);
			holder.comment_grid = (AutoSizeGridView) convertView.findViewById(R.id.comment_gridView);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar shows only the first character of the evaluator's name, or a fixed
		// placeholder character when the name is null or empty.
		if (comment_list.get(position).getEvalUser().getName() != null && !comment_list.get(position).getEvalUser().getName().equals("")) {
			holder.imageHead.setTitleText(comment_list.get(position).getEvalUser().getName().substring(0, 1));
		} else {
			holder.imageHead.setTitleText("姓");
		}
		holder.imageHead.setTitleTextColor(activity.getResources().getColor(R.color.bar_background_color));
		holder.comment_title.setText(comment_list.get(position).getWorkTitle());
		holder.comment_content.setText(comment_list.get(position).getEvalContents());
		// Every dash becomes a dot and the T becomes two spaces, so yyyy-MM-ddTHH:mm:ss turns into
		// the 20-character yyyy.MM.dd  HH:mm:ss that substring(0, 20) keeps. A shorter input
		// throws.
		holder.comment_data.setText(comment_list.get(position).getCreateDate().replace("-", ".").replace("-", ".").replace("-", ".").replace("T", "  ").substring(0, 20));
		holder.comment_post_adress.setText("应聘岗位:"+comment_list.get(position).getWorkPost());
		// The field holds only the most recently bound row's image adapter; each grid keeps a
		// reference to its own.
		adapter = new CommentPicAdapter(activity, comment_list.get(position).getFiles());
		holder.comment_grid.setAdapter(adapter);
		return convertView;
	}

	/**
	 * A refresh (bool) replaces the rows; a later page is added after them.
	 */
	public void setData(List<Work> comment_list, boolean bool) {
		if (bool) {
			this.comment_list.clear();
		}
		this.comment_list.addAll(comment_list);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		CircleText imageHead; // 评价人的头像
		TextView comment_title; // 作品的标题
		TextView comment_post_adress;
		TextView comment_data;
		AutoSizeGridView comment_grid; // 作品图片展示区域
		TextView comment_content;
	}
}
