/*
 * Backs a horizontal strip of picked pictures. Each ToolsModel name holds a local file path, and a
 * name of "@" stands for the add-picture cell. Each cell shows its file through the shared
 * ImageLoader, or a plus icon for the "@" cell. A cell's remove button edits the list in place and
 * puts back an "@" cell if none is left. It then calls updateList, which refreshes the picture
 * counter in checkNumTv and redraws the strip.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.application.ForpApplication;
import com.fenrenex.congxin.models.ToolsModel;
import com.fenrenex.congxin.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HorizontalGridAdapter extends BaseAdapter {

	private ArrayList<ToolsModel> lists;
	private Context mContext;
	/**
	 * Cell height for every image, read once from the passed view at construction, so later size
	 * changes of that view do not reach the cells.
	 */
	private int ListViewH = 0;
	private TextView checkNumTv;

	public HorizontalGridAdapter(Context mContext,
			ArrayList<ToolsModel> lists, View view, TextView checkNumTv,int number) {
		this.mContext = mContext;
		this.lists = lists;
		ListViewH = view.getHeight();
		this.checkNumTv=checkNumTv;
	}

	/**
	 * Swaps in the list, then counts only real pictures: with three paths plus the "@" cell the
	 * counter reads 3, and with only the "@" cell the counter is hidden.
	 */
	public void updateList(ArrayList<ToolsModel> lists) {
		this.lists = lists;
		final int num=getImageList().size();
		if(num>0){
			checkNumTv.setText(new StringBuilder(String.valueOf(num)).toString());
			checkNumTv.setVisibility(View.VISIBLE);
		}else{
			checkNumTv.setVisibility(View.GONE);
		}
		
		notifyDataSetChanged();
	}

	public void deleteAllData() {
		lists.clear();
		notifyDataSetChanged();

	}

	/**
	 * Keeps entries whose name is neither empty nor "@" (case ignored), giving the real pictures
	 * that the counter reports.
	 */
	private ArrayList<ToolsModel> getImageList() {
		ArrayList<ToolsModel> imgs = new ArrayList<ToolsModel>();
		for (int i = 0; i < lists.size(); i++) {
			if (!Utils.isEmpty(lists.get(i).getName()) && !lists.get(i).getName().equalsIgnoreCase("@")) {
				imgs.add(lists.get(i));
			}
		}
		return imgs;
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
		FrameLayout forum_add_pic_layout;
		ImageView forum_add_pic;
		ImageView forum_remove_pic;
	}

	@Override
	public View getView(final int positoin, View convertView, ViewGroup parent) {
		ViewHold mViewHold;
		if (convertView == null) {
			mViewHold = new ViewHold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.forum_pic_item, null);
			mViewHold.forum_add_pic_layout = (FrameLayout) convertView
					.findViewById(R.id.forum_add_pic_layout);
			mViewHold.forum_add_pic = (ImageView) convertView
					.findViewById(R.id.forum_add_pic);
			mViewHold.forum_remove_pic = (ImageView) convertView
					.findViewById(R.id.forum_remove_pic);
			FrameLayout.LayoutParams rpimg = (FrameLayout.LayoutParams) mViewHold.forum_add_pic
					.getLayoutParams();
			// Three cells share the screen width less 50 pixels, so a 1080 pixel wide screen gives
			// cells 343 pixels wide.
			rpimg.width = (ForpApplication.screenWidth - 50) / 3;
			rpimg.height =ListViewH;
			rpimg.bottomMargin = 10;
			rpimg.topMargin = 10;
			rpimg.leftMargin = 10;
			rpimg.rightMargin = 10;
			convertView.setTag(mViewHold);
		} else {
			mViewHold = (ViewHold) convertView.getTag();
		}
		final ToolsModel model = lists.get(positoin);
		// "@" marks the add-picture placeholder entry
		if (model.getName().equals("@")) {
			mViewHold.forum_remove_pic.setVisibility(View.GONE);
			mViewHold.forum_add_pic.setScaleType(ScaleType.CENTER);
			mViewHold.forum_add_pic.setImageResource(R.drawable.plus);
		} else {
			mViewHold.forum_remove_pic.setVisibility(View.VISIBLE);
			mViewHold.forum_add_pic.setScaleType(ScaleType.CENTER_CROP);
			String url = model.getName();
			ImageLoader.getInstance().displayImage("file:///"+url,
					mViewHold.forum_add_pic);
			mViewHold.forum_add_pic.setTag("file:///"+url);
		}
		mViewHold.forum_remove_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes by the position captured when this cell was bound; an "@" cell is
				// appended at the end when the removal left none.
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
	 * True when any entry is named "@" (case ignored), meaning the add cell is present; every name
	 * must be non-null for this loop.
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

	/**
	 * Matches when .jpg, .gif, .bmp or .png appears anywhere in the string, case-sensitive, so
	 * "a.png?x=1" matches and "a.PNG" does not.
	 */
	public boolean checkUrl(String url) {
		String regex = ".*\\.(jpg|gif|bmp|png).*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);

		return m.matches();
	}

	/**
	 * Unlike deleteAllData, tolerates a null list before notifying the view.
	 */
	public void clear() {
		if (lists != null) {
			lists.clear();
		}
		notifyDataSetChanged();
	}

}
