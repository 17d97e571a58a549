/*
 * Feeds a ListView with forum posts: each row shows author, title, reply count, creation date, hot
 * and top badges, the joined text parts of the post and up to three image thumbnails. getView
 * inflates a row only when no recycled view is given, builds three square ImageViews in code and
 * keeps them in a ViewHolder stored as the view's tag, then rebinds every field for the current
 * position. initImageView and getImageList both walk the post's content-detail list and treat type
 * 1 entries as image paths. Tapping a thumbnail opens ImageShowerActivity at that index with the
 * post's image paths, and tapping the row opens BrosePostActivity with the post id.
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
import com.fenrenex.congxin.activitys.ImageShowerActivity;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.models.ForumModel;
import com.fenrenex.congxin.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ForumListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list object itself, not a copy, so outside changes to it appear after the
	 * next notifyDataSetChanged.
	 */
	private ArrayList<ForumModel> lists;
	private LayoutInflater layoutInflater;
	private Context context;

	public ForumListAdapter(Context context, ArrayList<ForumModel> mList) {
		this.lists = mList;
		this.context = context;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps in a new list reference and asks the ListView to redraw; upDateListView below does the
	 * same.
	 */
	public void updateList(ArrayList<ForumModel> mList) {
		lists = mList;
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
		// Row ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	public ArrayList<ForumModel> getListBean() {
		return lists;
	}

	public void upDateListView(ArrayList<ForumModel> bean) {
		lists = bean;
		notifyDataSetChanged();
	}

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
		final ViewHolder holder;
		final ForumModel model = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = layoutInflater.inflate(R.layout.forum_list_item, null);
			holder.forum_user = (TextView) convertView.findViewById(R.id.forum_user);
			holder.forum_time = (TextView) convertView.findViewById(R.id.forum_time);
			holder.forum_reply = (TextView) convertView.findViewById(R.id.forum_reply);
			holder.forum_title = (TextView) convertView.findViewById(R.id.forum_title);
			holder.forum_content = (TextView) convertView.findViewById(R.id.forum_content);
			holder.forum_hot = (ImageView) convertView.findViewById(R.id.forum_hot);
			holder.forum_top = (ImageView) convertView.findViewById(R.id.forum_top);
			
			holder.images_layout = (LinearLayout) convertView.findViewById(R.id.images_layout);
			// Each thumbnail is a square a third of the screen width after reserving 150 px, e.g.
			// a 1080-wide screen gives (1080 - 150) / 3 = 310 px per side.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((ForpApplication.screenWidth - 150) / 3,
					(ForpApplication.screenWidth - 150) / 3);
			// The thumbnails are created once per inflated row, start with a placeholder drawable,
			// and are reused whenever the row is recycled.
			holder.imageview1 = new ImageView(context);
			holder.imageview1.setImageResource(R.drawable.account_dark);
			holder.imageview1.setLayoutParams(lparams);
			holder.imageview1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.images_layout.addView(holder.imageview1);
			
			holder.imageview2 = new ImageView(context);
			holder.imageview2.setImageResource(R.drawable.account_dark);
			holder.imageview2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Copies the first params so the left margin of 5 applies only to the second and third
			// images; imageview3 shares this same params object with imageview2.
			lparams = new LinearLayout.LayoutParams(lparams);
			lparams.leftMargin=5;
			holder.imageview2.setLayoutParams(lparams);
			holder.images_layout.addView(holder.imageview2);
			
			holder.imageview3 = new ImageView(context);
			holder.imageview3.setImageResource(R.drawable.account_dark);
			holder.imageview3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageview3.setLayoutParams(lparams);
			holder.images_layout.addView(holder.imageview3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Every field is reset on each call because a recycled row still shows the values of the
		// post it held before.
		holder.forum_user.setText(model.getCreateUser().getName());
		holder.forum_title.setText(model.getTitle());
		holder.forum_reply.setText("(" + model.getReplyNum() + ")");
		holder.forum_time.setText(model.getScCreateDate());
		
		// initImageView first hides all three thumbnails, so a post with fewer images never keeps
		// pictures from a previous post.
		initImageView(holder, position);

		// The flags arrive as strings; only a case-insensitive "true" shows the badge, and any
		// other value hides it.
		if (model.getIsHot().equalsIgnoreCase("true")) {
			holder.forum_hot.setVisibility(View.VISIBLE);
		} else {
			holder.forum_hot.setVisibility(View.GONE);
		}
		if (model.getIsTop().equalsIgnoreCase("true")) {
			holder.forum_top.setVisibility(View.VISIBLE);
		} else {
			holder.forum_top.setVisibility(View.GONE);
		}
		
		// Listeners are reattached on each bind so they capture this call's position; "nowPage" is
		// the tapped thumbnail's index (0, 1 or 2) into the "imageUrls" list.
		holder.imageview1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageShowerActivity.class);
				intent.putExtra("nowPage",0);
				// The image list is built when the thumbnail is tapped, so it reflects whatever
				// list the adapter holds at that moment.
				intent.putExtra("imageUrls", getImageList(position));
				context.startActivity(intent);
			}
		});
		holder.imageview2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageShowerActivity.class);
				intent.putExtra("nowPage",1);
				intent.putExtra("imageUrls", getImageList(position));
				context.startActivity(intent);
			}
		});
		holder.imageview3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageShowerActivity.class);
				intent.putExtra("nowPage",2);
				intent.putExtra("imageUrls", getImageList(position));
				context.startActivity(intent);
			}
		});
		
		// A tap anywhere else on the row opens the post view, passing the post id under "id".
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BrosePostActivity.class);
				intent.putExtra("id", model.getId());
				context.startActivity(intent);
				
			}
		});

		return convertView;
	}
	
	
	/**
	 * Collects the contents of each type 1 detail entry, in order, as image paths, and returns an
	 * empty list when details are null or empty. This list is not capped at three, so the viewer
	 * receives every image of the post.
	 */
	private ArrayList<String> getImageList(int position)
	{
		ArrayList<String> imagesUrls = new ArrayList<String>();
		if (lists.get(position).getContentsDetail() != null
				&& lists.get(position).getContentsDetail().size() > 0) {
			imagesUrls = new ArrayList<String>();
			for (int i = 0; i < lists.get(position).getContentsDetail()
					.size(); i++) {
				if (lists.get(position).getContentsDetail().get(i).getType() == 1) {
					imagesUrls.add(lists.get(position).getContentsDetail()
							.get(i).getContents());
				}
			}
		}
		return imagesUrls;
	}
	
	/**
	 * Binds the body text and thumbnails. Type 1 entries become image paths and all other entries'
	 * contents are joined with no separator, e.g. details [text "Hi", image "a.jpg", text "!"]
	 * give the body "Hi!" and one visible thumbnail.
	 */
	private void initImageView(ViewHolder holder, int position)
	{
		holder.imageview3.setVisibility(View.GONE);
		holder.imageview2.setVisibility(View.GONE);
		holder.imageview1.setVisibility(View.GONE);
		
		String conStr = "";
		if (lists.get(position).getContentsDetail() != null
				&& lists.get(position).getContentsDetail().size() > 0) {
			ArrayList<String> imagesUrls = new ArrayList<String>();
			for (int i = 0; i < lists.get(position).getContentsDetail()
					.size(); i++) {
				if (lists.get(position).getContentsDetail().get(i).getType() == 1) {
					imagesUrls.add(lists.get(position).getContentsDetail()
							.get(i).getContents());
				} else {
					conStr += lists.get(position).getContentsDetail().get(i)
							.getContents();
				}
			}
			if (Utils.isEmpty(conStr)) {
				holder.forum_content.setVisibility(View.GONE);
			} else {
				holder.forum_content.setVisibility(View.VISIBLE);
				holder.forum_content.setText(conStr);
			}

			// Caps at three, so a post with five images shows only the first three; zero images
			// match no case and leave all thumbnails hidden.
			switch (Math.min(imagesUrls.size(), 3)) {
			case 1:
				holder.imageview1.setVisibility(View.VISIBLE);
				// Each path is appended to Config.URL_FILES to form the address handed to the
				// image loader.
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(0),
						holder.imageview1);
				break;
			case 2:
				holder.imageview1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(0),
						holder.imageview1);
				holder.imageview2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(1),
						holder.imageview2);
				break;
			case 3:
				holder.imageview1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(0),
						holder.imageview1);
				holder.imageview2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(1),
						holder.imageview2);
				holder.imageview3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Config.URL_FILES + imagesUrls.get(2),
						holder.imageview3);
				break;
			}
		} else {
			// Without detail entries the body text is hidden as well; the thumbnails stay hidden
			// from the reset above.
			holder.forum_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView forum_user;
		TextView forum_time;
		TextView forum_reply;
		TextView forum_title;
		TextView forum_content;
		ImageView imageview1;
		ImageView imageview2;
		ImageView imageview3;
		ImageView forum_top;
		ImageView forum_hot;
		LinearLayout images_layout;
	}
}
