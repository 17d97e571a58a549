/*
 * Shows forum entries of two kinds in one row layout: a reply, with a non-empty fourmReplayId,
 * shows a floor number, reply time, text and up to three thumbnails, while an original post shows
 * "原帖：" plus its title and time. Each row creates three ImageViews once when inflated and reuses
 * them; initImageView hides them and reveals one per image item, loading each through ImageLoader.
 * Tapping a thumbnail opens ImageShowerActivity at that index with the row's image list. Tapping
 * the row opens ForumSecondActivity for a reply or BrosePostActivity for a post, both given the
 * model id.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.BrosePostActivity;
import com.fenrenex.congxin.activitys.ForumSecondActivity;
import com.fenrenex.congxin.activitys.ImageShowerActivity;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.models.ForumModel;
import com.fenrenex.congxin.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReplyForumListAdapter extends BaseAdapter {
	/**
	 * Replaced by reference through updateList or upDateListView, which do the same thing.
	 */
	private ArrayList<ForumModel> lists;
	private Context context;
	private LayoutInflater layoutInflater;

	public ReplyForumListAdapter(Context context,
			ArrayList<ForumModel> beanList) {
		this.lists = beanList;
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void updateList(ArrayList<ForumModel> models) {
		lists = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ForumModel getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<ForumModel> getListBean() {
		return lists;
	}

	public void upDateListView(ArrayList<ForumModel> newsBeans) {
		this.lists = newsBeans;
		notifyDataSetChanged();
	}

	/**
	 * A single view type means every recycled view carries the holder and the three thumbnails
	 * built below.
	 */
	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ForumModel model = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = layoutInflater.inflate(R.layout.replyforum_list_item, null);
			viewHolder.forum_user = (TextView) convertView
					.findViewById(R.id.forum_user);
			viewHolder.forum_time = (TextView) convertView
					.findViewById(R.id.forum_time);
			viewHolder.forum_reply = (TextView) convertView
					.findViewById(R.id.replyForum_num);
			viewHolder.forum_title = (TextView) convertView
					.findViewById(R.id.replyForum_title);
			viewHolder.oldReplyForumLayout = (LinearLayout) convertView
					.findViewById(R.id.oldReplyForumLayout);
			viewHolder.replyForumLayout = (LinearLayout) convertView
					.findViewById(R.id.replyForumLayout);
			viewHolder.replyForum_content = (TextView) convertView
					.findViewById(R.id.replyForum_content);
			viewHolder.replyForum_images = (LinearLayout) convertView
					.findViewById(R.id.replyForum_images);
			viewHolder.replyFloor_number = (TextView) convertView
					.findViewById(R.id.replyFloor_number);
			viewHolder.replyForum_time = (TextView) convertView
					.findViewById(R.id.replyForum_time);
			viewHolder.replyForum_images = (LinearLayout) convertView
					.findViewById(R.id.replyForum_images);

			// Thumbnails are square with side (screenWidth - 150) / 3 pixels; a 1080-pixel-wide
			// screen gives 310-pixel thumbnails.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					(ForpApplication.screenWidth - 150) / 3,
					(ForpApplication.screenWidth - 150) / 3);

			// The thumbnails are added to replyForum_images only when the row is first inflated; a
			// recycled row already contains them, and adding them again would stack extra views.
			viewHolder.imageview1 = new ImageView(context);

			viewHolder.imageview1.setImageResource(R.drawable.account_dark);
			viewHolder.imageview1.setLayoutParams(lparams);
			viewHolder.imageview1.setScaleType(ImageView.ScaleType.CENTER_CROP);

			viewHolder.replyForum_images.addView(viewHolder.imageview1);
			viewHolder.imageview2 = new ImageView(context);
			viewHolder.imageview2.setImageResource(R.drawable.account_dark);
			viewHolder.imageview2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The second and third views share a copy of the params, so the 5 px left margin
			// skips the first.
			lparams = new LinearLayout.LayoutParams(lparams);
			lparams.leftMargin = 5;
			viewHolder.imageview2.setLayoutParams(lparams);

			viewHolder.replyForum_images.addView(viewHolder.imageview2);
			viewHolder.imageview3 = new ImageView(context);
			viewHolder.imageview3.setImageResource(R.drawable.account_dark);
			viewHolder.imageview3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.imageview3.setLayoutParams(lparams);

			viewHolder.replyForum_images.addView(viewHolder.imageview3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.forum_user.setText(model.getCreateUser().getName());
		// The same reply-id test picks both the layout here and the activity opened by the row
		// click below.
		if (!Utils.isEmpty(model.getFourmReplayId())) {
			viewHolder.forum_time.setVisibility(View.GONE);
			viewHolder.oldReplyForumLayout.setVisibility(View.GONE);
			viewHolder.replyForumLayout.setVisibility(View.VISIBLE);
			// The floor label is the number followed by "楼", e.g. floor 3 shows "3楼".
			viewHolder.replyFloor_number.setText(model.getFloorNumber() + "楼");
			viewHolder.replyForum_time.setText(model.getScCreateDate());
			viewHolder.replyForum_images.setVisibility(View.VISIBLE);
		} else {
			viewHolder.forum_time.setVisibility(View.VISIBLE);
			viewHolder.replyForumLayout.setVisibility(View.GONE);
			viewHolder.forum_title.setText("原帖：" + model.getTitle());
			viewHolder.forum_time.setText(model.getScCreateDate());
			viewHolder.oldReplyForumLayout.setVisibility(View.VISIBLE);
			viewHolder.replyForum_images.setVisibility(View.GONE);
		}
		// The reply count is wrapped in parentheses, e.g. 12 shows "(12)".
		viewHolder.forum_reply.setText("(" + model.getReplyNum() + ")");

		// Runs for both kinds of entry and sets the content text and thumbnail visibility from the
		// current model's contentsDetail.
		initImageView(viewHolder, position);
		// Listeners are reattached on every bind so they capture this row's position rather than
		// the one a recycled view last held.
		viewHolder.imageview1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ImageShowerActivity.class);
				// nowPage matches the thumbnail's index because initImageView and getImageList
				// both collect type-1 items in the same order.
				intent.putExtra("nowPage", 0);

				intent.putExtra("imageUrls", getImageList(position));

				context.startActivity(intent);
			}
		});
		viewHolder.imageview2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ImageShowerActivity.class);
				intent.putExtra("nowPage", 1);
				intent.putExtra("imageUrls", getImageList(position));
				context.startActivity(intent);
			}
		});
		viewHolder.imageview3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ImageShowerActivity.class);
				intent.putExtra("nowPage", 2);
				intent.putExtra("imageUrls", getImageList(position));

				context.startActivity(intent);
			}
		});

		// Only the reply route passes Flag true; both routes pass the model id under "id".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				Utils.print("ID===" + model.getId());
				if (!Utils.isEmpty(model.getFourmReplayId())) {
					intent = new Intent(context,
							ForumSecondActivity.class);
					intent.putExtra("Flag", true);
					intent.putExtra("id", model.getId());
				} else {
					intent = new Intent(context,
							BrosePostActivity.class);
					intent.putExtra("id", model.getId());
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Collects the contents of every type-1 detail item in order and returns an empty list when
	 * contentsDetail is null or empty. It reads lists at tap time, so it reflects whatever list is
	 * installed when the thumbnail is tapped.
	 */
	private ArrayList<String> getImageList(int position) {
		ArrayList<String> imagesUrls = new ArrayList<String>();
		if (lists.get(position).getContentsDetail() != null
				&& lists.get(position).getContentsDetail().size() > 0) {
			imagesUrls = new ArrayList<String>();
			for (int i = 0; i < lists.get(position).getContentsDetail().size(); i++) {
				if (lists.get(position).getContentsDetail().get(i).getType() == 1) {
					imagesUrls.add(lists.get(position).getContentsDetail()
							.get(i).getContents());
				}
			}
			return imagesUrls;
		}
		return imagesUrls;
	}

	class ViewHolder {
		TextView forum_user, forum_time, forum_reply, forum_title,
				replyFloor_number, replyForum_time, replyForum_content;
		LinearLayout oldReplyForumLayout, replyForumLayout, replyForum_images;
		ImageView imageview1, imageview2, imageview3;
	}

	/**
	 * Hiding all three thumbnails first keeps a recycled row from showing images left over from
	 * its previous item.
	 */
	private void initImageView(ViewHolder viewHolder, int position) {
		viewHolder.imageview3.setVisibility(View.GONE);
		viewHolder.imageview2.setVisibility(View.GONE);
		viewHolder.imageview1.setVisibility(View.GONE);
		String conStr = "";

		if (lists.get(position).getContentsDetail() != null
				&& lists.get(position).getContentsDetail().size() > 0) {
			ArrayList<String> imagesUrls = new ArrayList<String>();
			// Type-1 items become image paths and all other items are joined into one text, e.g.
			// [text "Hi", image "a.jpg", text " there"] gives content "Hi there" and one
			// thumbnail.
			for (int i = 0; i < lists.get(position).getContentsDetail().size(); i++) {
				if (lists.get(position).getContentsDetail()
						.get(i).getType() == 1) {
					imagesUrls.add(lists.get(position).getContentsDetail()
							.get(i).getContents());
				} else {
					conStr = conStr
							+ lists.get(position).getContentsDetail().get(i)
									.getContents();
				}
			}
			// If no non-image text was gathered, the content view is hidden rather than left
			// showing an empty line.
			if (Utils.isEmpty(conStr)) {
				viewHolder.replyForum_content.setVisibility(View.GONE);
			} else {
				viewHolder.replyForum_content.setVisibility(View.VISIBLE);
				viewHolder.replyForum_content.setText(conStr);
			}

			// Up to three images are displayed; more than three show the first three. Zero images
			// fall to default, and every thumbnail stays hidden.
			switch (Math.min(imagesUrls.size(), 3)) {
			case 1:
				viewHolder.imageview1.setVisibility(View.VISIBLE);
				// The image address is Config.URL_FILES followed by the stored contents value.
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(0),
						viewHolder.imageview1);
				break;
			case 2:
				viewHolder.imageview1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(0),
						viewHolder.imageview1);
				viewHolder.imageview2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(1),
						viewHolder.imageview2);
				break;
			case 3:
				viewHolder.imageview1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(0),
						viewHolder.imageview1);
				viewHolder.imageview2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(1),
						viewHolder.imageview2);
				viewHolder.imageview3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(2),
						viewHolder.imageview3);
				break;

			default:
				break;
			}
		} else {
			// With no detail items the content text is hidden and all three thumbnails stay hidden
			// from the start of the method.
			viewHolder.replyForum_content.setVisibility(View.GONE);
		}
	}
}
