/*
 * Renders a list of evaluation comments and replies, choosing one of two row layouts from each
 * item's user type: "1" gives a reply row with time and post, any other value gives a comment row
 * with evaluator name, time and content. getView inflates a layout only for a new row, adds three
 * equal square image views to that layout's picture strip and keeps them all in a ViewHolder. Each
 * bind then calls initImageView to hide the pictures and show one per file, up to three, and
 * isVisibleLine to show a divider only where the work id changes from the previous row. Tapping a
 * picture opens ImageShowerActivity with the item's file names and the tapped index. The adapter
 * keeps the list it is given rather than a copy, and updateList or upDateListView swap it for
 * another one.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.ImageShowerActivity;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.models.EmployLaborComModel;
import com.fenrenex.congxin.models.ToolsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LaborpartyCommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<EmployLaborComModel> lists;
	private LayoutInflater layoutInflater;
	private WorkAddressPicAdapter Adapter;
	/**
	 * Type values must stay 0 and 1 because getViewTypeCount returns 2, and ListView only accepts
	 * view types in the range 0 to count minus 1.
	 */
	private final static int TYPE_LEFT_TEXT = 0;
	private final static int TYPE_RIGHT_TEXT = 1;
	// 构造函数

	public LaborpartyCommentAdapter(Context context,
			ArrayList<EmployLaborComModel> lists) {
		this.lists = lists;
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference instead of copying it, then redraws; upDateListView below does
	 * exactly the same.
	 */
	public void updateList(ArrayList<EmployLaborComModel> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public EmployLaborComModel getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the adapter's own list, so changes made through it show only after
	 * notifyDataSetChanged is called.
	 */
	public ArrayList<EmployLaborComModel> getListBean() {
		return lists;
	}

	public void upDateListView(ArrayList<EmployLaborComModel> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The user type must not be null here; an exact "1" picks the reply layout and every other
		// value picks the comment layout.
		return getItem(position).getUserType().equals("1") ? TYPE_RIGHT_TEXT
				: TYPE_LEFT_TEXT;
	}

	@Override
	public int getViewTypeCount() {
		// Two types give the ListView two recycle pools, so a convertView passed back was always
		// inflated for the same type and its holder has that layout's fields filled.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 判定Item的view是否为空，不为空直接复用
		final EmployLaborComModel EmployModel = getItem(position);
		int messageType = getItemViewType(position);
		ViewHolder viewHolder;
		// A new row: inflate the layout for its type and build the holder once; later binds reuse
		// both through the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (messageType) {
			case TYPE_LEFT_TEXT:
				convertView = layoutInflater.inflate(
						R.layout.laborparty_comment_lef, null);
				viewHolder.eName = (TextView) convertView
						.findViewById(R.id.laborparty_comment_name);
				viewHolder.eCommentTime = (TextView) convertView
						.findViewById(R.id.laborparty_comment_time);
				viewHolder.eAddress = (TextView) convertView
						.findViewById(R.id.laborparty_comment_work_address);
				viewHolder.eCommentContent = (TextView) convertView
						.findViewById(R.id.laborparty_comment_content);
				viewHolder.eCommentGridView = (LinearLayout) convertView
						.findViewById(R.id.laborleftpic_layout);
				viewHolder.limageview1 = new ImageView(context);
				viewHolder.limageview1.setTag("0");
				viewHolder.limageview1.setImageResource(R.drawable.account_dark);
				// Each picture is a square one third of the screen width less 150 px, e.g. a 1080
				// px screen gives (1080 - 150) / 3 = 310 px per side.
				LayoutParams lparams = new LayoutParams(
						(ForpApplication.screenWidth - 150) / 3,
						(ForpApplication.screenWidth - 150) / 3);
				viewHolder.limageview1 = new ImageView(context);
				viewHolder.limageview1
						.setImageResource(R.drawable.account_dark);
				viewHolder.limageview1.setLayoutParams(lparams);
				viewHolder.limageview1.setScaleType(ScaleType.CENTER_CROP);
				viewHolder.eCommentGridView.addView(viewHolder.limageview1);
				viewHolder.limageview2 = new ImageView(context);
				viewHolder.limageview2
						.setImageResource(R.drawable.account_dark);
				viewHolder.limageview2.setScaleType(ScaleType.CENTER_CROP);
				// A fresh params object gives the second and third pictures a 5 px left gap
				// without shifting the first one; those two share this object.
				lparams = new LayoutParams(lparams.width, lparams.height);
				lparams.leftMargin = 5;
				viewHolder.limageview2.setLayoutParams(lparams);
				viewHolder.eCommentGridView.addView(viewHolder.limageview2);
				viewHolder.limageview3 = new ImageView(context);
				viewHolder.limageview3
						.setImageResource(R.drawable.account_dark);
				viewHolder.limageview3.setScaleType(ScaleType.CENTER_CROP);
				viewHolder.limageview3.setLayoutParams(lparams);
				viewHolder.eCommentGridView.addView(viewHolder.limageview3);
				viewHolder.larLine = (LinearLayout) convertView
						.findViewById(R.id.lar_line_layout);
				break;
			case TYPE_RIGHT_TEXT:
				convertView = layoutInflater.inflate(
						R.layout.laborparty_comment_right, null);
				viewHolder.wReplyContent = (TextView) convertView
						.findViewById(R.id.worker_reply_content);
				viewHolder.replay_time = (TextView) convertView
						.findViewById(R.id.laborparty_replay_time);
				viewHolder.wReplyGridView = (LinearLayout) convertView
						.findViewById(R.id.worker_replypic_gridView);
				// Same sizing as the comment layout, so pictures in both row types line up at the
				// same size.
				LayoutParams rparams = new LayoutParams(
						(ForpApplication.screenWidth - 150) / 3,
						(ForpApplication.screenWidth - 150) / 3);
				viewHolder.rimageview1 = new ImageView(context);
				viewHolder.rimageview1
						.setImageResource(R.drawable.account_dark);
				viewHolder.rimageview1.setScaleType(ScaleType.CENTER_CROP);
				viewHolder.rimageview1.setLayoutParams(rparams);
				viewHolder.wReplyGridView.addView(viewHolder.rimageview1);
				// New params so the 5 px margin stays off the first reply picture while the second
				// and third share it.
				rparams = new LayoutParams(rparams.width, rparams.height);
				rparams.leftMargin = 5;
				viewHolder.rimageview2 = new ImageView(context);
				viewHolder.rimageview2
						.setImageResource(R.drawable.account_dark);
				viewHolder.rimageview2.setScaleType(ScaleType.CENTER_CROP);
				viewHolder.rimageview2.setLayoutParams(rparams);
				viewHolder.wReplyGridView.addView(viewHolder.rimageview2);
				viewHolder.rimageview3 = new ImageView(context);
				viewHolder.rimageview3
						.setImageResource(R.drawable.account_dark);
				viewHolder.rimageview3.setScaleType(ScaleType.CENTER_CROP);
				viewHolder.rimageview3.setLayoutParams(rparams);
				viewHolder.wReplyGridView.addView(viewHolder.rimageview3);
				viewHolder.larLine = (LinearLayout) convertView
						.findViewById(R.id.lar_line_layout);
			default:
				break;
			}

			// The tag carries the holder, so a recycled row skips inflation and the findViewById
			// lookups.
			convertView.setTag(viewHolder);

		} else {
			// 直接从View中取得Holder实例
			viewHolder = (ViewHolder) convertView.getTag();

		}

		switch (messageType) {
		case TYPE_LEFT_TEXT:
			// The first row compares its work id with itself, so its divider stays hidden; e.g.
			// work ids A, A, B give hidden, hidden, visible. Both this item and the previous one
			// must have a work object.
			isVisibleLine(
					viewHolder.larLine,
					EmployModel.getWork().getId(),
					position == 0 ? EmployModel.getWork().getId() : lists.get(
							position - 1).getWork().getId());
			viewHolder.eName.setText(EmployModel.getEvalUser().getName());
			// The T separator in the date-time string is replaced with a space for display.
			viewHolder.eCommentTime.setText(EmployModel.getCreateDate()
					.replace("T", " "));
			viewHolder.eCommentContent.setText(EmployModel.getEvalContents());
			initImageView(viewHolder, position, true);
			// Listeners are set again on every bind because the row is recycled; the captured
			// final position makes a tap open the pictures of the item now shown, with nowPage as
			// the tapped index.
			viewHolder.limageview1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ImageShowerActivity.class);
					intent.putExtra("nowPage", 0);
					intent.putExtra("imageUrls", getImageList(position));
					context.startActivity(intent);
				}
			});
			viewHolder.limageview2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ImageShowerActivity.class);
					intent.putExtra("nowPage", 1);
					intent.putExtra("imageUrls", getImageList(position));
					context.startActivity(intent);
				}
			});
			viewHolder.limageview3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ImageShowerActivity.class);
					intent.putExtra("nowPage", 2);
					intent.putExtra("imageUrls", getImageList(position));
					context.startActivity(intent);
				}
			});
			break;
		case TYPE_RIGHT_TEXT:
			isVisibleLine(
					viewHolder.larLine,
					EmployModel.getWork().getId(),
					position == 0 ? EmployModel.getWork().getId() : lists.get(
							position - 1).getWork().getId());
			// Parsed as HTML so the reply prefix shows in black; the contents are added after the
			// prefix unchanged.
			viewHolder.wReplyContent.setText(Html
					.fromHtml("<font color=black>[劳动方回复]：</font>"
							+ EmployModel.getEvalContents()));
			// The reply time line also shows the post applied for.
			viewHolder.replay_time.setText(EmployModel.getCreateDate().replace(
					"T", " ")
					+ " 应聘岗位：" + EmployModel.getWorkPost());
			initImageView(viewHolder, position, false);
			viewHolder.rimageview1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ImageShowerActivity.class);
					intent.putExtra("nowPage", 0);
					intent.putExtra("imageUrls", getImageList(position));
					context.startActivity(intent);
				}
			});
			viewHolder.rimageview2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ImageShowerActivity.class);
					intent.putExtra("nowPage", 1);
					intent.putExtra("imageUrls", getImageList(position));
					context.startActivity(intent);
				}
			});
			viewHolder.rimageview3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ImageShowerActivity.class);
					intent.putExtra("nowPage", 2);
					intent.putExtra("imageUrls", getImageList(position));
					context.startActivity(intent);
				}
			});
			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Collects the item's file names without the Config.URL_FILES prefix that initImageView adds;
	 * returns an empty list when files are null or empty.
	 */
	private ArrayList<String> getImageList(int position) {
		ArrayList<String> imageLists = new ArrayList<String>();
		if (lists.get(position).getFiles() != null
				&& lists.get(position).getFiles().size() > 0) {
			for (ToolsModel model : lists.get(position).getFiles()) {
				imageLists.add(model.getName());
			}
		} else {
			return imageLists;
		}
		return imageLists;
	}

	/** 动态导入图片 */
	private void initImageView(ViewHolder viewHolder, int position,
			boolean isLeft) {
		// 将imageView隐藏，获取图片后再进行显示
		if (isLeft) {
			// All three are hidden first so a recycled row shows none of the previous item's
			// pictures, and then only as many are shown as the item has files.
			viewHolder.limageview3.setVisibility(View.GONE);
			viewHolder.limageview2.setVisibility(View.GONE);
			viewHolder.limageview1.setVisibility(View.GONE);
			if (lists.get(position).getFiles() != null
					&& lists.get(position).getFiles().size() > 0) {
				// File names are gathered so the switch below can pick them by index.
				ArrayList<String> images = new ArrayList<String>();
				for (ToolsModel model : lists.get(position).getFiles()) {
					images.add(model.getName());
				}
				// Counts of 3 or more show the first three images.
				switch (Math.min(images.size(), 3)) {
				// 只有一个imageview显示
				case 1:
					viewHolder.limageview1.setVisibility(View.VISIBLE);
					// Each picture address is Config.URL_FILES followed by the file name, and
					// ImageLoader puts the result into the matching view.
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(0),
							viewHolder.limageview1);
					break;
				// 显示两个imageview
				case 2:
					viewHolder.limageview1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(0),
							viewHolder.limageview1);
					viewHolder.limageview2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(1),
							viewHolder.limageview2);
					break;
				// 显示三个imageview
				case 3:
					viewHolder.limageview1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(0),
							viewHolder.limageview1);
					viewHolder.limageview2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(1),
							viewHolder.limageview2);
					viewHolder.limageview3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(2),
							viewHolder.limageview3);
					break;
				default:
					break;
				}
			} else {
				// With no files all three pictures stay hidden.
				return;
			}
		} else {
			// Reply rows follow the same steps with the r image views of the reply layout.
			viewHolder.rimageview3.setVisibility(View.GONE);
			viewHolder.rimageview2.setVisibility(View.GONE);
			viewHolder.rimageview1.setVisibility(View.GONE);
			if (lists.get(position).getFiles() != null
					&& lists.get(position).getFiles().size() > 0) {
				ArrayList<String> images = new ArrayList<String>();
				for (ToolsModel model : lists.get(position).getFiles()) {
					images.add(model.getName());
				}
				switch (Math.min(images.size(), 3)) {
				// 只有一个imageview显示
				case 1:
					viewHolder.rimageview1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(0),
							viewHolder.rimageview1);
					break;
				// 显示两个imageview
				case 2:
					viewHolder.rimageview1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(0),
							viewHolder.rimageview1);
					viewHolder.rimageview2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(1),
							viewHolder.rimageview2);
					break;
				// 显示三个imageview
				case 3:
					viewHolder.rimageview1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(0),
							viewHolder.rimageview1);
					viewHolder.rimageview2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(1),
							viewHolder.rimageview2);
					viewHolder.rimageview3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							Config.URL_FILES + images.get(2),
							viewHolder.rimageview3);
					break;
				default:
					break;
				}
			} else {
				return;
			}
		}
	}

	// 是否显示分割线
	public void isVisibleLine(View line, String ID, String previousId) {
		// Shows the divider only when the ids differ; ID must not be null.
		if (!ID.equals(previousId)) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述：优化listView
	 */
	class ViewHolder {
		/**
		 * Both layouts fill this divider from the same id; the e and l fields are set only for
		 * comment rows and the w and r fields only for reply rows, so code must use the set that
		 * matches the row type.
		 */
		LinearLayout larLine;
		// 劳动方属性
		private TextView eName;
		private TextView eCommentTime;
		private TextView eAddress;
		private TextView eCommentContent;
		private LinearLayout eCommentGridView;
		// 劳务方属性
		private TextView wName;
		private TextView wReplyContent;
		private TextView replay_time;
		private LinearLayout wReplyGridView;
		ImageView rimageview1;
		ImageView rimageview2;
		ImageView rimageview3;
		ImageView limageview1;
		ImageView limageview2;
		ImageView limageview3;
	}
}
