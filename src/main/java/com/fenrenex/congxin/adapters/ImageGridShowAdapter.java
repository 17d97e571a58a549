/*
 * Lays out a grid of profile pictures. Each ToolsModel name is either a local image path or a
 * server file path, and a name of "@" marks the add-picture cell. Tapping a picture opens
 * ImageShowerActivity at that position with every real name. Tapping the "@" cell stores Tag in
 * PersonInfoUpdateActivity.flag and opens the shared camera dialog on the same list. The remove
 * button records the entry's id in delIds, a list handed in by the caller, drops the entry and
 * restores an "@" cell if none is left; when isUpload is set the remove buttons stay hidden.
 */
package com.fenrenex.congxin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.ImageShowerActivity;
import com.fenrenex.congxin.activitys.PersonInfoUpdateActivity;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageGridShowAdapter extends BaseAdapter {

	private ArrayList<ToolsModel> lists;
	private GridView addressGrid, mGridView;
	private Context mContext;
	/**
	 * Tag is passed on to the camera dialog and to PersonInfoUpdateActivity.flag; number picks the
	 * icon of the add cell.
	 */
	private int Tag = 0, number;
	public ArrayList<String> delIds = new ArrayList<String>();
	private boolean isUpload;

	public ImageGridShowAdapter(Context mContext,
			ArrayList<ToolsModel> lists, int Tag, GridView addressGrid,
			boolean isUpload, int number, ArrayList<String> delIds,
			GridView mGridView) {
		this.isUpload = isUpload;
		this.mContext = mContext;
		this.lists = lists;
		this.addressGrid = addressGrid;
		this.Tag = Tag;
		this.delIds = delIds;
		this.number = number;
		this.mGridView = mGridView;
	}

	public void updateList(ArrayList<ToolsModel> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHold {
		RelativeLayout personinfo_add_pic_layout;
		ImageView personinfo_add_pic;
		ImageView personinfo_remove_pic;
	}

	@Override
	public View getView(final int positoin, View convertView, ViewGroup parent) {
		ViewHold mViewHold;
		if (convertView == null) {
			mViewHold = new ViewHold();
			// The item layout only supplies the container; the picture and the remove button are
			// built in code and added to it once per new cell, so reused cells already hold both.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.personinfo_workdddresspic_item, null);
			mViewHold.personinfo_add_pic_layout = (RelativeLayout) convertView
					.findViewById(R.id.personinfo_add_pic_layout);
			mViewHold.personinfo_add_pic = new ImageView(mContext);
			mViewHold.personinfo_add_pic.setImageResource(R.drawable.account_dark);
			// Square cells of a third of the grid width less 50 pixels, read when each cell is
			// first made: a 650 pixel wide grid gives 200 by 200.
			mViewHold.personinfo_add_pic.setLayoutParams(new AbsListView.LayoutParams((addressGrid.getWidth() - 50) / 3, (addressGrid.getWidth() - 50) / 3));
			mViewHold.personinfo_add_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mViewHold.personinfo_remove_pic = new ImageView(mContext);
			mViewHold.personinfo_remove_pic.setImageResource(R.drawable.edit_del);
			mViewHold.personinfo_remove_pic.setLayoutParams(rp);
			if (isUpload) {
				mViewHold.personinfo_remove_pic.setVisibility(View.GONE);
			} else {
				mViewHold.personinfo_remove_pic.setVisibility(View.VISIBLE);
			}
			mViewHold.personinfo_add_pic_layout.addView(mViewHold.personinfo_add_pic);
			mViewHold.personinfo_add_pic_layout.addView(mViewHold.personinfo_remove_pic);
			convertView.setTag(mViewHold);
		} else {
			mViewHold = (ViewHold) convertView.getTag();
		}
		ToolsModel model = lists.get(positoin);
		// "@" marks the add-picture placeholder entry
		if (model.getName().equals("@")) {
			mViewHold.personinfo_remove_pic.setVisibility(View.GONE);
			mViewHold.personinfo_add_pic.setScaleType(ScaleType.FIT_XY);
			// A number of 3 selects the update_three image for the add cell; any other value shows
			// the plus icon.
			if (number == 3) {
				mViewHold.personinfo_add_pic
						.setImageResource(R.drawable.update_three);
			} else {
				mViewHold.personinfo_add_pic.setImageResource(R.drawable.plus);
			}

		} else {
			// A reused cell may have had its button hidden while it showed the "@" cell, so the
			// button is shown again for pictures unless isUpload keeps it hidden.
			if (!isUpload) {
				mViewHold.personinfo_remove_pic.setVisibility(View.VISIBLE);
			}
			mViewHold.personinfo_add_pic.setScaleType(ScaleType.CENTER_CROP);
			String url = model.getName();
			// local image files are loaded from disk, everything else from the server
			if (checkUrl(model.getName())) {
				url = "file://" + model.getName();
			} else {
				url = Config.URL_FILES + url;
			}

			ImageLoader.getInstance().displayImage(url,
					mViewHold.personinfo_add_pic);
		}
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!lists.get(positoin).getName().equals("@")) {
					ArrayList<String> arrList = new ArrayList<String>();
					for (ToolsModel model : lists) {
						if (!model.getName().equalsIgnoreCase("@")) {
							arrList.add(model.getName());
						}
					}

					Intent intent = new Intent(mContext,
							ImageShowerActivity.class);
					// The viewer receives the raw names, not the prefixed URLs built in getView,
					// and nowPage is the adapter position of the tapped cell.
					intent.putExtra("imageUrls", arrList);
					intent.putExtra("nowPage", positoin);
					mContext.startActivity(intent);
				} else {
					// Sets the static flag before the dialog opens; the dialog is given this
					// adapter's list and Tag.
					PersonInfoUpdateActivity.flag = Tag;
					ForpApplication
							.getInstance()
							.mCameraUtils
							.showDialog((Activity) mContext, false, Tag,
									lists, 9);
				}
			}
		});
		mViewHold.personinfo_remove_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is recorded before removal, while the position still points at the entry
				// being deleted.
				setDeleteModel(positoin);
				lists.remove(positoin);
				if (!check()) {
					ToolsModel model = new ToolsModel();
					model.setName("@");
					lists.add(model);
				}
				updateList(lists);

			}
		});
		return convertView;
	}

	/**
	 * Adds the entry's id to delIds, the list object passed to the constructor, so the caller sees
	 * it; an entry with an empty id is not added.
	 */
	public void setDeleteModel(int position) {
		if (!delIds.contains(lists.get(position).getName())
				&& !Utils.isEmpty(lists.get(position).getId())) {
			delIds.add(lists.get(position).getId());
		}
	}

	/**
	 * True when any entry is named "@" (case ignored); the remove handler uses it to decide
	 * whether to append a new add cell.
	 */
	public boolean check() {
		boolean isend = false;
		for (ToolsModel model : lists) {
			if (model.getName().equalsIgnoreCase("@")) {
				isend = true;
				break;
			}
		}
		return isend;
	}

	public boolean checkUrl(String url) {
		String regex = ".*\\.(jpg|gif|bmp|png).*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);

		return m.matches();
	}

	/**
	 * Empties the list in place, so the caller's list object is emptied too, then redraws; a null
	 * list is skipped.
	 */
	public void clear() {
		if (lists != null) {
			lists.clear();
		}
		notifyDataSetChanged();
	}

}
