/*
 * Backs the list of posts in a forum thread: each row shows the author, floor number, relative
 * time, sex icon, text, up to five images and an inline list of that post's replies. The activity
 * feeds rows through setData, setForum, set and notify, and every change ends in
 * notifyDataSetChanged. setData also stores the original poster's id, which getView compares
 * against on every bind, so it has to run before rows are drawn. Delete taps call the server and,
 * on code "1", remove the model from whichever list it came from. Taps on a row, a reply or the
 * "more replies" text are all passed back to activity.setOnclick.
 */
package com.fenrenex.congxin.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.BrosePostActivity;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ContentsDetailModel;
import com.fenrenex.congxin.models.ForumModel;
import com.fenrenex.congxin.photoUtils.BitmapUtils;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BrosePostAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Rows in display order. setData replaces or appends, setForum appends one post, and notify
	 * removes one by index.
	 */
	private List<ForumModel> list = new ArrayList<ForumModel>();
	private BrosePostActivity activity;
	/**
	 * Id of the thread's original poster. It drives the louzhu badge on posts and the louzhu icon
	 * on reply names.
	 */
	private String CreateUserId;

	public BrosePostAdapter(BrosePostActivity ForumActivity) {
		this.activity = ForumActivity;
		mInflater = LayoutInflater.from(activity);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.forum_item, null);
			holder = new ViewHolder();
			holder.forum_name = (TextView) convertView
					.findViewById(R.id.forum_name);
			holder.forum_sex = (ImageView) convertView
					.findViewById(R.id.forum_sex);
			holder.forum_data = (TextView) convertView
					.findViewById(R.id.forum_data);
			holder.forum_content = (TextView) convertView
					.findViewById(R.id.forum_content);
			holder.forum_linear = (LinearLayout) convertView
					.findViewById(R.id.forum_linear);
			holder.louzhu = (TextView) convertView.findViewById(R.id.louzhu);
			holder.remiancount = (TextView) convertView
					.findViewById(R.id.remaincount);
			holder.images_layout = (LinearLayout) convertView
					.findViewById(R.id.images_layout);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			// Width is the screen width and height wraps the content. One params object with
			// topMargin 10 is shared by all five image views.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ForpApplication.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.imageview1 = new ImageView(activity);
			holder.imageview1.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10; 
			holder.imageview1.setLayoutParams(lparams);
			holder.images_layout.addView(holder.imageview1);
			holder.imageview2 = new ImageView(activity);
			holder.imageview2.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10; 
			holder.imageview2.setLayoutParams(lparams);
			holder.images_layout.addView(holder.imageview2);
			holder.imageview3 = new ImageView(activity);
			holder.imageview3.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10; 
			holder.imageview3.setLayoutParams(lparams);
			holder.images_layout.addView(holder.imageview3);
			holder.imageview4 = new ImageView(activity);
			holder.imageview4.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10; 
			holder.imageview4.setLayoutParams(lparams);
			holder.images_layout.addView(holder.imageview4);
			holder.imageview5 = new ImageView(activity);
			holder.imageview5.setImageResource(R.drawable.account_dark);
			lparams.topMargin = 10; 
			holder.imageview5.setLayoutParams(lparams);
			holder.images_layout.addView(holder.imageview5);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The post's delete icon shows only when the logged-in user created the post. If the
		// stored user id is empty, the visibility left over from the recycled row is kept.
		if (!Utils.isEmpty(PreferenceUtils.getUser().getUserID())) {
			if (PreferenceUtils
					.getUser()
					.getUserID()
					.equals(list.get(position)
							.getCreateUser().getId())) {
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.INVISIBLE);
			}
		}
		holder.forum_name.setText(list.get(position)
				.getCreateUser().getName());
		// For example, floor "3" gives "第3楼" followed by spaces and the time text from
		// Utils.checkSurplus. An empty floor gets a fixed placeholder instead.
		if (!Utils.isEmpty(list.get(position).getFloorNumber())) {
			holder.forum_data.setText("第"
					+ list.get(position).getFloorNumber()
					+ "楼      "
					+ (Utils.checkSurplus(list.get(position)
							.getCreateDate())));
		} else {
			holder.forum_data
					.setText("楼层不清            ");
		}

		// "true" selects the male icon and any other non-empty value the female one. An empty
		// value clears the icon.
		if (!Utils.isEmpty(list.get(position).getSex())) {
			if (list.get(position).getSex().equals("true")) {
				holder.forum_sex.setImageResource(R.drawable.sex_man);
			} else {
				holder.forum_sex.setImageResource(R.drawable.sex_women);
			}
		} else {
			holder.forum_sex.setImageDrawable(null);
		}
		if (!Utils.isEmpty(list.get(position).getContents())) {
			Utils.print(list.get(position)
					.getContents());
		}
		// initImageView, called below, may replace this text with the joined text parts or hide
		// the view.
		holder.forum_content.setText(list.get(position)
				.getContents());

		// A recycled row still holds the reply views of its previous position, so they are removed
		// before this post's replies are added.
		if (holder.forum_linear.getChildCount() > 0) {
			holder.forum_linear.removeAllViews();
		}
		if (CreateUserId.equals(list
				.get(position).getCreateUser().getId())) {
			holder.louzhu.setVisibility(View.VISIBLE);
			holder.louzhu.setBackgroundColor(activity.getResources().getColor(
					R.color.bar_background_color));
		} else {
			holder.louzhu.setVisibility(View.GONE);
		}

		initImageView(holder,position);
		// Each reply gets a freshly inflated form_list_item view. Its click handlers capture the
		// reply's model, id and author name.
		if (list.get(position).getFourmReplayDetail() != null) {
			for (int i = 0; i < list.get(position)
					.getFourmReplayDetail().size(); i++) {
				final String name = list.get(position)
						.getFourmReplayDetail().get(i).getCreateUser()
						.getName();
				Utils.checkSurplus(list.get(position)
						.getCreateDate());
				final ForumModel forum = list.get(position)
						.getFourmReplayDetail().get(i);
				final String louid = list.get(position)
						.getFourmReplayDetail().get(i).getCreateUser()
						.getId();
				final String id = list.get(position)
						.getFourmReplayDetail().get(i).getId();
				View view = mInflater.inflate(R.layout.form_list_item, null);
				ImageView delete = (ImageView) view
						.findViewById(R.id.forum_delete);
				TextView content = (TextView) view
						.findViewById(R.id.forum_list_content);
				TextView forum_contents = (TextView) view
						.findViewById(R.id.forum_contents);
				TextView srcdata = (TextView) view
						.findViewById(R.id.data);
				// For a name "Ann" the text is "Ann :" (length 5). The louzhu ImageSpan covers
				// [3,4) and replaces the space. The color span covers [0,5), the name plus " :".
				SpannableString spannable = new SpannableString(name + " :");
				if (CreateUserId.equals(louid)) {
					Bitmap b = BitmapFactory.decodeResource(
							activity.getResources(), R.drawable.louzhu);
					ImageSpan imgSpan = new ImageSpan(activity, b);
					spannable.setSpan(imgSpan, name.length(),
							name.length() + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				spannable.setSpan(new ForegroundColorSpan(activity
						.getResources().getColor(R.color.bar_background_color)),
						0, name.length() + 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				content.setText(spannable);
				forum_contents.setText(list.get(position)
						.getFourmReplayDetail().get(i).getContents());
				// If the parent post's date is the literal "刚刚", every reply shows "刚刚". Otherwise
				// each reply's own date goes through checkSurplus.
				if (list.get(position).getCreateDate().equals("刚刚")) {
					srcdata.setText("刚刚");
				} else {
					srcdata.setText(Utils.checkSurplus(list.get(position)
							.getFourmReplayDetail().get(i).getCreateDate()));
				}
				if (louid.equals(PreferenceUtils.getUser().getUserID())) {
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.INVISIBLE);
				}

				// Deleting a reply removes it from the parent post's reply list, not from the
				// top-level list.
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteforum(list.get(position)
								.getFourmReplayDetail(), forum, id);
					}
				});
				view.setOnClickListener(new OnClickListener() {
					Intent intent;
					@Override
					public void onClick(View v) {
						// A reply tap passes the reply author's name and the reply's id. A tap on
						// the row itself passes empty strings for both.
						activity.setOnclick(list.get(position), position, name, id);
					}
				});
				holder.forum_linear.addView(view);
			}
		}
		Utils.print(list.get(position).getRemainCount()
				+ "==========");
		// A count of "0" hides the link. Any other value shows "更多N条回复"; for example, "4" gives
		// "更多4条回复".
		if (list.get(position).getRemainCount().equals("0")) {
			holder.remiancount.setVisibility(View.GONE);
		} else {
			holder.remiancount.setVisibility(View.VISIBLE);
			holder.remiancount.setText("更多"
					+ (list.get(position).getRemainCount())
					+ "条回复");
		}
		// Deleting the post itself removes it from the top-level list by sending the post's own
		// id.
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteforum(list,
						list.get(position), list.get(position).getId());
			}

		});
		convertView.setOnClickListener(new OnClickListener() {
			Intent intent;
			@Override
			public void onClick(View v) {
				activity.setOnclick(list.get(position), position, "", "");
			}
		});
		holder.remiancount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.setOnclick(list.get(position), position, "", "");
			}
		});
		return convertView;
	}
	@SuppressLint("NewApi")
	private void initImageView(ViewHolder holder, int position) {
		holder.imageview3.setVisibility(View.GONE);
		holder.imageview2.setVisibility(View.GONE);
		holder.imageview4.setVisibility(View.GONE);
		holder.imageview5.setVisibility(View.GONE);
		holder.imageview1.setVisibility(View.GONE);
		ArrayList<String> imagesUrls = new ArrayList<>();
		String conStr = "";
		if(list.get(position).getContentsDetail()!=null && list.get(position).getContentsDetail().size()>0){
			for(int i = 0;i<list.get(position).getContentsDetail().size(); i++){
				if(list.get(position).getContentsDetail().get(i).getType()==1){
					imagesUrls.add(list.get(position).getContentsDetail().get(i).getContents());
				}else{
					conStr += list.get(position).getContentsDetail().get(i).getContents();
				}
			}
			if(Utils.isEmpty(conStr)){
				holder.forum_content.setVisibility(View.GONE);
			}else{
				holder.forum_content.setVisibility(View.VISIBLE);
				holder.forum_content.setText(conStr);
			}
			// Counts 1 to 5 match a case. No images are shown for 0, and for more than five the
			// first five are shown.
			switch (Math.min(imagesUrls.size(), 5)) {
			case 1:
				init(holder.imageview1,imagesUrls.get(0));
				break;
			case 2:
				init(holder.imageview1,imagesUrls.get(0));
				init(holder.imageview2,imagesUrls.get(1));
				break;
			case 3:
				init(holder.imageview1,imagesUrls.get(0));
				init(holder.imageview2,imagesUrls.get(1));
				init(holder.imageview3,imagesUrls.get(2));
				break;
			case 4:
				init(holder.imageview1,imagesUrls.get(0));
				init(holder.imageview2,imagesUrls.get(1));
				init(holder.imageview3,imagesUrls.get(2));
				init(holder.imageview4,imagesUrls.get(3));
				break;
			case 5:
				init(holder.imageview1,imagesUrls.get(0));
				init(holder.imageview2,imagesUrls.get(1));
				init(holder.imageview3,imagesUrls.get(2));
				init(holder.imageview4,imagesUrls.get(3));
				init(holder.imageview5,imagesUrls.get(4));
				break;
			}

		}else{
			holder.forum_content.setVisibility(View.GONE);
		}
	}
	private void init(ImageView imageview1, String string) {
		imageview1.setVisibility(View.VISIBLE);
		if(string.indexOf("file://")!=-1){
			image1(string,imageview1);
		}else{
			image1(Config.URL_FILES +string,imageview1);
		}
	
	
	}
	/**
	 * The loader is not bound to the view; the view's tag holds the URL it currently wants. The
	 * bitmap is scaled and set only on success and only while the tag still matches, so on
	 * failure or cancel the view keeps its current drawable.
	 */
	private void image1(final String string,final ImageView imageview1) {
		imageview1.setTag(string);
		ImageLoader.getInstance().loadImage(string, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (string.equals(imageview1.getTag())) {
					imageview1.setImageBitmap(BitmapUtils.scaleBitmap(loadedImage));
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		
	}
	/**
	 * The third argument is the id sent to the server; callers pass the post or reply id. Only
	 * code "1" in the JSON response removes the model from the given list. Any other code shows
	 * the response's "msg". A parse error leaves the list unchanged, and the loading dialog is
	 * hidden on every path.
	 */
	protected void deleteforum(final List<ForumModel> fourmReplayDetail,
			final ForumModel forum, String louid) {
		PublicMethod.showLoadingDialog(activity, "正在删除");
		
		API.deleteforum(activity, louid, new MyTextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				super.setContext(activity);
				super.onSuccess(statusCode, headers, responseBody);
				PublicMethod.hideLoadingDialog();
				Utils.print(responseBody);
				try {
					JSONObject json=new JSONObject(responseBody);
					if(json.getString("code").equals("1")){
						PublicMethod.showToastMessage(activity, "成功");
						fourmReplayDetail.remove(forum);
						notifyDataSetChanged();						
					}else{
						PublicMethod.showToastMessage(activity, json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				super.setContext(activity);
				super.onFailure(statusCode, headers, responseBody, error);
				Utils.print(error.toString());
				PublicMethod.hideLoadingDialog();
			}
		});
	}

	/**
	 * tag true replaces the rows, as on a first load or refresh. tag false appends them, as for a
	 * next page. The poster id is overwritten on every call.
	 */
	public void setData(ArrayList<ForumModel> list2, String CreateUserId, boolean tag) {
		this.CreateUserId = CreateUserId;
		if (tag) {
			list.clear();
		}
		list.addAll(list2);
		notifyDataSetChanged();
	}

	/**
	 * With boo true, the reply count is only adjusted locally by num. For example, "2" with num 1
	 * gives "3". A count that is not an integer makes Integer.parseInt throw
	 * NumberFormatException. With boo false, the post's replies are fetched again, and on code "1"
	 * the "data" list and "RemainCount" replace the post's reply list and count.
	 */
	public void set(int num, final int index, boolean boo) {
		if (boo) {
			list.get(index)
					.setRemainCount(
							(Integer.parseInt(list.get(index).getRemainCount())
									+ num)
									+ "");
			notifyDataSetChanged();
		} else {
			API.getForumFive(activity, list.get(index).getId(), new MyTextHttpResponseHandler() {
						private ArrayList<ForumModel> forum;

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String responseBody) {
							super.setContext(activity);
							super.onSuccess(statusCode, headers, responseBody);
							Utils.print(responseBody);
							try {
								JSONObject json = new JSONObject(
										responseBody);
								if (json.getString("code").equals("1")) {
									forum = (ArrayList<ForumModel>) new GsonBuilder()
											.serializeNulls().create()
											.fromJson(
													json.getString("data"),
													new TypeToken<ArrayList<ForumModel>>() {
													}.getType());

									list.get(index).setFourmReplayDetail(
											forum);
									list.get(index).setRemainCount(
											json.getString("RemainCount"));
									
									notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseBody,
								Throwable error) {
							super.setContext(activity);
							super.onFailure(statusCode, headers,
									responseBody, error);
							Utils.print(error.toString());
						}
					});
		}
	}

	/**
	 * The floor number is the new row's 1-based position. For example, with 4 rows the new post
	 * gets "5".
	 */
	public void setForum(ForumModel forum) {
		forum.setFloorNumber((list.size() + 1) + "");
		list.add(forum);
		notifyDataSetChanged();
	}

	/**
	 * Takes an int, so this overloads the no-argument Object.notify() and does not replace it.
	 * Removes the row at the given index and redraws the list.
	 */
	public void notify(int order) {
		list.remove(order);
		notifyDataSetChanged();
	}

	/**
	 * Holds the views of one row, including the five ImageViews created in code, so that
	 * initImageView can reset them on reuse.
	 */
	static class ViewHolder {
		TextView forum_name;
		TextView forum_content;
		TextView forum_data;
		ImageView forum_sex;
		LinearLayout forum_linear;
		TextView louzhu;
		TextView remiancount;
		LinearLayout images_layout;
		ImageView delete;
		ImageView imageview1;
		ImageView imageview2;
		ImageView imageview3;
		public ImageView imageview4;
		public ImageView imageview5;

	}
}
