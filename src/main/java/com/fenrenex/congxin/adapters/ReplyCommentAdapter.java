/*
 * Lists Comment entries where the first row is styled as the comment being replied to and every
 * later row as a reply. Position 0 shows reply_time and reply_imag on the activity_bg color; other
 * positions show comment_time instead, on white. Both time views get the same date text, and only
 * their visibility differs. setData swaps the backing list and redraws.
 */
package com.fenrenex.congxin.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.Comment;
import com.fenrenex.congxin.views.AutoSizeGridView;

import java.util.ArrayList;

public class ReplyCommentAdapter extends BaseAdapter {

	private LayoutInflater minflater;
	private ArrayList<Comment> replyList;
	private Activity activity;
	private CommentPicAdapter adapter;

	public ReplyCommentAdapter(Activity activity, ArrayList<Comment> replyList) {
		this.activity = activity;
		this.replyList = replyList;
		minflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return replyList.size();
	}

	@Override
	public Object getItem(int position) {
		return replyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The holder found here is stored in the view's tag so recycled rows skip the view
			// lookups.
			convertView = minflater.inflate(R.layout.reply_comment_item, null);
			holder = new ViewHolder();
			holder.reply_name = (TextView) convertView
					.findViewById(R.id.reply_name);
			holder.reply_time = (TextView) convertView
					.findViewById(R.id.reply_time);
			holder.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.reply_conent = (TextView) convertView
					.findViewById(R.id.reply_content);
			holder.reply_imag = (ImageView) convertView
					.findViewById(R.id.reply_imag);
			holder.display_grid = (AutoSizeGridView) convertView
					.findViewById(R.id.reply_gridView);
			holder.background = (LinearLayout) convertView
					.findViewById(R.id.background);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every visibility and color is set in both branches because a view inflated for position
		// 0 can be reused for a later row and must lose the header look.
		if (position == 0) {
			holder.reply_time.setVisibility(View.VISIBLE);
			holder.comment_time.setVisibility(View.GONE);
			holder.reply_imag.setVisibility(View.VISIBLE);
			holder.background.setBackgroundColor(activity.getResources()
					.getColor(R.color.activity_bg));
		} else {
			holder.reply_time.setVisibility(View.GONE);
			holder.comment_time.setVisibility(View.VISIBLE);
			holder.reply_imag.setVisibility(View.GONE);
			holder.background.setBackgroundColor(activity.getResources()
					.getColor(R.color.white));
		}
		// Name, dates and content are rebound on every call, since a recycled view still shows the
		// previous comment.
		holder.reply_name.setText(replyList.get(position).getComment_name());
		holder.reply_time.setText(replyList.get(position).getComment_data());
		holder.comment_time.setText(replyList.get(position).getComment_data());
		holder.reply_conent.setText(replyList.get(position)
				.getComment_content());
		holder.display_grid.setAdapter(adapter);
		holder.reply_imag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	/**
	 * The list is held by reference, so later changes to the caller's list also show here after
	 * the next redraw.
	 */
	public void setData(ArrayList<Comment> replyList, boolean b) {
		this.replyList = replyList;
		notifyDataSetChanged();

	}

	static class ViewHolder {
		TextView reply_name;
		TextView reply_time;
		TextView reply_conent;
		TextView comment_time;
		ImageView reply_imag;
		AutoSizeGridView display_grid;
		LinearLayout background;
	}
}
