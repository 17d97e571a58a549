/*
 * Backs a list of messages: rows are built from MessageModel items held in one internal list that
 * setData grows page by page and clearData empties. Each change is followed by
 * notifyDataSetChanged so the list view redraws. getView recycles row views through a ViewHolder
 * kept in the view's tag.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.MessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表。setData追加一页，clearData清空。
 */
public class MessageAdapter extends BaseAdapter {
	/**
	 * The adapter owns this list and never replaces it. Pages appended by setData stay in arrival
	 * order, so position N is the Nth message received since the last clearData.
	 */
	private List<MessageModel> list = new ArrayList<MessageModel>();
	private LayoutInflater minflater;

	public MessageAdapter(Context mContext) {
		minflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.message_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
			holder.warn = (ImageView) convertView.findViewById(R.id.circle_warn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageModel model = list.get(position);
		holder.title.setText(model.getTitle());
		holder.content.setText(model.getMsgConents());
		// A null date shows as blank. Otherwise every T becomes a space, so a value shaped like
		// yyyy-MM-ddTHH:mm:ss displays as yyyy-MM-dd HH:mm:ss.
		holder.datetime.setText(model.getCreateDate() == null ? "" : model.getCreateDate().replace("T", " "));
		// 未读消息显示红点
		holder.warn.setVisibility("true".equalsIgnoreCase(model.getIsRead()) ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	public void setData(List<MessageModel> data) {
		if (data != null) {
			list.addAll(data);
		}
		// This runs even when data is null, so a null page still triggers a redraw.
		notifyDataSetChanged();
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView title;
		TextView content;
		TextView datetime;
		ImageView warn;
	}
}
