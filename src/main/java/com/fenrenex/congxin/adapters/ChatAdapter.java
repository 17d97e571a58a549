/*
 * Shows chat messages, keeping them in a LinkedList. Messages whose creator id matches the
 * logged-in user use the right-hand template, and all others use the left-hand template with the
 * sender's name. setDataHistroy puts older messages in front in their original order. setData and
 * setOneData append newer ones.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.MessageModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.Utils;

import java.util.LinkedList;

public class ChatAdapter extends BaseAdapter {

	private LinkedList<MessageModel> list = new LinkedList<>();
	private String userID;

	private LayoutInflater layoutInflater;

	public ChatAdapter(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once here, so a user change after construction is not picked up by getView.
		userID = PreferenceUtils.getUser().getUserID();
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
	
	public LinkedList<MessageModel> getListBean(){
		return list;
	}
	/**
	 * Walks the batch backwards with addFirst, so it ends up ahead of the existing items in its
	 * own order. For example, existing [c] and history [a,b] give [a,b,c].
	 */
	public void setDataHistroy(LinkedList<MessageModel> list) {
		for (int i = list.size()-1; i >= 0; i--) {
			this.list.addFirst(list.get(i));
		}
		notifyDataSetChanged();
	}
	public void setData(LinkedList<MessageModel> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	public void setOneData(MessageModel m) {
		list.add(m);
		notifyDataSetChanged();
	}
	
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageModel chat = getItem(position);
		// Each call inflates a fresh view from the template that matches the sender. The passed-in
		// convertView is not reused.
		ViewHolder holder = new ViewHolder();
		if (userID.equals(chat.getCreateUser().getId())) {
			convertView = layoutInflater.inflate(
					R.layout.chat_message_right_templet, null);
		} else {
			convertView = layoutInflater.inflate(
					R.layout.chat_message_left_templet, null);
			holder.sendUserName = (TextView) convertView
					.findViewById(R.id.sendUserName);
		}
		holder.timeStampTime = (TextView) convertView
				.findViewById(R.id.message_timestamp_htv_time);
		holder.textContent = (TextView) convertView
				.findViewById(R.id.message_etv_msgtext);
		convertView.setTag(holder);

		holder.textContent.setGravity(Gravity.LEFT);
		// Replaces each 'T' with a space and drops the last four characters. For example, a
		// 23-character date keeps its first 19. A date shorter than four characters makes
		// substring throw.
		holder.timeStampTime.setText(chat.getCreateDate().replaceAll("T", " ").substring(0, chat.getCreateDate().length()-4));
		if (!Utils.isEmpty(chat.getMsgConents())) {
			holder.textContent.setText(chat.getMsgConents());
			holder.textContent.setVisibility(View.VISIBLE);
		} else {
			holder.textContent.setVisibility(View.GONE);
		}
		// sendUserName is looked up only for the left template, so it is filled only for other
		// users' messages.
		if (!userID.equals(chat.getCreateUser().getId())) {
			holder.sendUserName.setText(chat.getCreateUser().getName());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView sendUserName;
		private TextView timeStampTime;
		private TextView textContent;
	}

}
