/*
 * Lists area names for a picker and highlights one selected row. selectedPos starts at -1, so no
 * row is highlighted until a row click sets it, redraws the list and then calls the optional
 * listener. setSelectedPositionNoNotify lets the caller replace both position and list together
 * and refresh later. Background resources come from the constructor, while text colours are fixed
 * app colours.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.AreaModel;

import java.util.ArrayList;

/**
 * 省市区选择列表的一级：每行一个地区名，选中行换背景和文字颜色。
 * 列表按引用保存，外部清空后notify即可。
 */
public class AreasMenuItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AreaModel> mListData;
	private LayoutInflater minflater;
	private int selectedPos = -1;
	private float textSize = 15;
	private int selectedBgRes;
	private int normalBgRes;
	private OnItemClickListener mOnItemClickListener;

	public AreasMenuItemAdapter(Context context, ArrayList<AreaModel> listData, int sId, int nId) {
		this.mContext = context;
		this.mListData = listData;
		this.selectedBgRes = sId;
		this.normalBgRes = nId;
		minflater = LayoutInflater.from(context);
	}

	/**
	 * 设置选中项并换成新的列表，不刷新
	 */
	public void setSelectedPositionNoNotify(int pos, ArrayList<AreaModel> list) {
		selectedPos = pos;
		// The caller must call notifyDataSetChanged afterwards for the new list to show.
		mListData = list;
	}

	/**
	 * 文字大小，单位sp
	 */
	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public AreaModel getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null) {
			view = (TextView) minflater.inflate(R.layout.areas_choose_item, parent, false);
		} else {
			view = (TextView) convertView;
		}
		view.setText(mListData.get(position).getName());
		// Set on every bind so recycled rows pick up a later setTextSize.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		if (position == selectedPos) {
			view.setBackgroundResource(selectedBgRes);
			view.setTextColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
		} else {
			view.setBackgroundResource(normalBgRes);
			view.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// Reattached on each bind so the listener holds the row's current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection changes before the callback, so the listener sees the new
				// highlight.
				selectedPos = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	/**
	 * 行点击回调
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
