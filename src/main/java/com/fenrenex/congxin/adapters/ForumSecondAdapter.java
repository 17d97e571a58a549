/*
 * Lists the replies under a forum post, each row showing the replier's name as a colored "name :"
 * prefix, the creation time formatted by Utils.checkSurplus and the reply text. When the replier's
 * id equals createid, the space after the name is drawn as the R.drawable.louzhu image. The delete
 * icon shows only on replies whose author id matches the stored user's id; tapping it sends
 * API.deleteforum and, on a response code of "1", removes the row locally and calls
 * activity.setFlag(false). Tapping a row reveals edit_forum with a reply prefix and hands the
 * reply id to the activity through setID.
 */
package com.fenrenex.congxin.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.ForumSecondActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ForumModel;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumSecondAdapter extends BaseAdapter {
	private List<ForumModel> list = new ArrayList<ForumModel>();
	private ForumSecondActivity activity;
	private LayoutInflater mInflater;
	private EditText edit_forum;
	/**
	 * Author id compared with each reply's author id to decide whether the name gets the image
	 * marker.
	 */
	private String createid;
	private boolean flag;

	public ForumSecondAdapter(ForumSecondActivity activity,
			EditText edit_forum, String createid, boolean flag) {
		this.activity = activity;
		this.edit_forum = edit_forum;
		this.createid = createid;
		this.flag = flag;
		this.mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.form_list_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.forum_list_content);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.forum_delete);
			holder.contents = (TextView) convertView
					.findViewById(R.id.forum_contents);
			holder.data = (TextView) convertView.findViewById(R.id.data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = list.get(position).getCreateUser().getName();
		Utils.checkSurplus(list.get(position).getCreateDate());
		SpannableString spannable = new SpannableString(list.get(position)
				.getCreateUser().getName() + " :");
		// The image span covers index name.length(), which is the space added above, so "Tom :"
		// shows as "Tom", the marker, then ":".
		if (createid.equals(list.get(position).getCreateUser().getId())) {
			Bitmap b = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.louzhu);
			ImageSpan imgSpan = new ImageSpan(activity, b);
			spannable.setSpan(imgSpan, name.length(), name.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Colors name.length() + 2 characters: the name, the space or marker, and the colon.
		spannable.setSpan(
				new ForegroundColorSpan(activity.getResources().getColor(
						R.color.bar_background_color)), 0, list.get(position)
						.getCreateUser().getName().length() + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.content.setText(spannable);
		holder.data.setText(Utils.checkSurplus(list.get(position)
				.getCreateDate()));
		holder.contents.setText(list.get(position).getContents());

		if (list.get(position).getCreateUser().getId()
				.equals(PreferenceUtils.getUser().getUserID())) {
			// INVISIBLE rather than GONE keeps the icon's space, so rows with and without it line
			// up.
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.INVISIBLE);
		}
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete(position, list.get(position).getId());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_forum.setVisibility(View.VISIBLE);
				// Prefills the input with a reply prefix, the author's name and two spaces, and
				// setID tells the activity which reply is being answered.
				edit_forum.setText("回复"
						+ list.get(position).getCreateUser().getName() + "  ");
				activity.setID(list.get(position).getId());
			}
		});
		return convertView;
	}

	/**
	 * 删除评论
	 * 
	 * @param position
	 * @param louid
	 */
	protected void delete(final int position, String louid) {
		// Shows a loading dialog that both the success and failure callbacks hide.
		PublicMethod.showLoadingDialog(activity, "正在删除");
		API.deleteforum(activity, louid, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				// The base handler receives the activity as its context before its own onSuccess
				// runs.
				super.setContext(activity);
				super.onSuccess(statusCode, headers, responseBody);
				PublicMethod.hideLoadingDialog();
				Utils.print(responseBody);
				try {
					JSONObject json = new JSONObject(responseBody);
					// Only a "code" of "1" counts as success; otherwise the server's "msg" is
					// shown and the list stays unchanged. A body that is not JSON or lacks these
					// keys only prints a stack trace, leaving the row in place.
					if (json.getString("code").equals("1")) {
						PublicMethod.showToastMessage(activity, "成功");
						// Removes by the position captured when the row was bound, then refreshes
						// the list.
						list.remove(position);
						activity.setFlag(false);
						notifyDataSetChanged();
					} else {
						PublicMethod.showToastMessage(activity,
								json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable throwable) {
				super.setContext(activity);
				super.onFailure(statusCode, headers, responseBody, throwable);
				Utils.print(throwable.toString());
				PublicMethod.hideLoadingDialog();
			}
		});
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list do
	 * not alter the rows.
	 */
	public void setData(ArrayList<ForumModel> newList) {
		if (list != null) {
			list.clear();
		}
		list.addAll(newList);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView content;
		TextView data;
		TextView contents;
		ImageView delete;
	}
}
