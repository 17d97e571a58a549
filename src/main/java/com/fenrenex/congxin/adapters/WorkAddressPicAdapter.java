/*
 * Shows a grid of picture thumbnails from ToolsModel entries, in which an entry named "@" is the
 * add-picture tile. A name that contains an image extension is loaded as a local file, and any
 * other name is appended to Config.URL_FILES; both go through the universal image loader. Tapping
 * a picture opens ImageShowerActivity with every non-"@" name, and tapping the tile opens the
 * application's camera dialog. Removing a picture changes the caller's lists in place: server
 * entries are queued in deletepath, the entry is dropped, and a fresh "@" tile is appended at the
 * end.
 */
package com.fenrenex.congxin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.ImageShowerActivity;
import com.fenrenex.congxin.activitys.PersonInfoUpdateActivity;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.config.Config;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkAddressPicAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Passed to the camera dialog and also written to the static PersonInfoUpdateActivity.flag
	 * before the dialog opens.
	 */
	private int Tag = 0;
	private ArrayList<ToolsModel> lists;
	/**
	 * When true, the remove icon starts hidden and binding never shows it again, so pictures
	 * cannot be removed.
	 */
	private boolean isUpload;
	/**
	 * Caller's list; each removed server picture is added to it as a ToolsModel holding only its
	 * id and isDelete "1".
	 */
	private ArrayList<ToolsModel> deletepath;
	private GridView addressGrid;
	private int number;

	public WorkAddressPicAdapter(Context mContext,
			ArrayList<ToolsModel> publishpath, int Tag, GridView addressGrid,
			boolean isUpload, int number, ArrayList<ToolsModel> deletepath) {
		this.isUpload = isUpload;
		this.mContext = mContext;
		this.lists = publishpath;
		this.addressGrid = addressGrid;
		this.Tag = Tag;
		this.number = number;
		this.deletepath = deletepath;
	}

	public ArrayList<ToolsModel> getListDatas() {
		return lists;
	}

	public void updateList(ArrayList<ToolsModel> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	public int getCount() {
		return lists.size();
	}

	@Override
	public String getItem(int position) {
		return lists.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int positoin, View convertview, ViewGroup parent) {
		ViewHold mViewHold;
		if (convertview == null) {
			mViewHold = new ViewHold();
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.personinfo_workdddresspic_item, null);
			mViewHold.personinfo_add_pic_layout = (RelativeLayout) convertview
					.findViewById(R.id.personinfo_add_pic_layout);
			mViewHold.personinfo_add_pic = new ImageView(mContext);
			mViewHold.personinfo_add_pic
					.setImageResource(R.drawable.account_dark);
			// Square thumbnails a third of the grid width minus 50 px, e.g. 650 px gives 200×200;
			// the width is read when each row is first inflated.
			mViewHold.personinfo_add_pic
					.setLayoutParams(new AbsListView.LayoutParams((addressGrid.getWidth() - 50)/3,
							(addressGrid.getWidth() - 50)/3));
			mViewHold.personinfo_add_pic
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Pins the remove icon to the top-right corner; it is added after the thumbnail, so it
			// draws on top of it.
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mViewHold.personinfo_remove_pic = new ImageView(mContext);
			mViewHold.personinfo_remove_pic
					.setImageResource(R.drawable.edit_del);
			mViewHold.personinfo_remove_pic.setLayoutParams(rp);
			if (isUpload) {
				mViewHold.personinfo_remove_pic.setVisibility(View.GONE);
			} else {
				mViewHold.personinfo_remove_pic.setVisibility(View.VISIBLE);
			}
			mViewHold.personinfo_add_pic_layout
					.addView(mViewHold.personinfo_add_pic);
			mViewHold.personinfo_add_pic_layout
					.addView(mViewHold.personinfo_remove_pic);
			convertview.setTag(mViewHold);
		} else {
			mViewHold = (ViewHold) convertview.getTag();
		}
		String url = lists.get(positoin).getName();
		// The "@" tile shows the plus drawable stretched with FIT_XY and has no remove icon.
		if (url.equals("@")) {
			mViewHold.personinfo_remove_pic.setVisibility(View.GONE);
			mViewHold.personinfo_add_pic.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewHold.personinfo_add_pic.setImageResource(R.drawable.plus);
		} else {
			// The icon is shown again here because a recycled row may have been hidden as the "@"
			// tile.
			if (!isUpload) {
				mViewHold.personinfo_remove_pic.setVisibility(View.VISIBLE);
			}
			// Reset because a recycled tile row would otherwise keep FIT_XY.
			mViewHold.personinfo_add_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (checkUrl(url)) {
				url = "file://" + url;
			} else {
				url = Config.URL_FILES + url;
			}
			ImageLoader.getInstance().displayImage(url,
					mViewHold.personinfo_add_pic);
		}
		convertview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!lists.get(positoin).getName().equals("@")) {
					ArrayList<String> arrList = new ArrayList<String>();
					for (ToolsModel model : lists) {
						// The tile is left out of the viewer list; while it stays last, as forlist
						// keeps it, a picture's position equals its index in arrList, which
						// nowPage relies on.
						if (!model.getName().equalsIgnoreCase("@")) {
							arrList.add(model.getName());
						}
					}
					Intent intent = new Intent(mContext,
							ImageShowerActivity.class);
					intent.putExtra("imageUrls", arrList);
					intent.putExtra("nowPage", positoin);
					mContext.startActivity(intent);
					return;
				}
				PersonInfoUpdateActivity.flag = Tag;
				ForpApplication.getInstance().mCameraUtils.showDialog(
						(Activity) mContext, false, Tag, lists, number);
			}
		});
		mViewHold.personinfo_remove_pic.setOnClickListener(new View.OnClickListener() {
			private ToolsModel toolsModel;

			@Override
			public void onClick(View v) {
				// Only server entries are queued for deletion by id; local files are dropped from
				// the list alone.
				if (!checkUrl(lists.get(positoin).getName())) {
					toolsModel = new ToolsModel();
					toolsModel.setIsDelete("1");
					Utils.print(lists.get(positoin).getId());
					toolsModel.setId(lists.get(positoin).getId());
					deletepath.add(toolsModel);
				}
				lists.remove(positoin);
				forlist();
				// The same list is passed back, so this call only notifies the grid to rebind.
				updateList(lists);
			}

			// Removes "@" entries and appends a new one, so the add tile ends up last after a
			// removal.
			private void forlist() {
				for (int i = 0; i < lists.size(); i++) {
					if (lists.get(i).getName().equals("@")) {
						lists.remove(i);
					}
				}
				toolsModel = new ToolsModel();
				toolsModel.setName("@");
				lists.add(toolsModel);
			}

			// Shows a loading dialog and asks API.deleteFiles to delete the entry's id; the entry
			// is removed and the tile restored only when the JSON response has code "1", and the
			// dialog is hidden on both success and failure.
			private void deletpic(final int positoin) {
				PublicMethod.showLoadingDialog((Activity) mContext, "正在删除");
				API.deleteFiles(mContext, lists.get(positoin).getId(),
						new MyTextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								super.setContext((Activity) mContext);
								super.onSuccess(statusCode, headers,
										responseString);
								PublicMethod.hideLoadingDialog();
								try {

									JSONObject obj = new JSONObject(
											responseString);
									if (obj.getString("code").equals("1")) {
										lists.remove(positoin);
										forlist();
										updateList(lists);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.setContext((Activity) mContext);
								super.onFailure(statusCode, headers,
										responseString, throwable);
								PublicMethod.hideLoadingDialog();
							}
						});
			}
		});
		return convertview;
	}

	/**
	 * matches() must cover the whole string, but the .* on both sides means any name containing
	 * ".jpg", ".gif", ".bmp" or ".png" matches; the check is case-sensitive, so "a.JPG" counts as
	 * a server name.
	 */
	public boolean checkUrl(String url) {
		String regex = ".*\\.(jpg|gif|bmp|png).*"; // 正则表达式
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);

		return m.matches();
	}

	class ViewHold {
		ImageView personinfo_add_pic;
		RelativeLayout personinfo_add_pic_layout;
		ImageView personinfo_remove_pic;
	}
}
