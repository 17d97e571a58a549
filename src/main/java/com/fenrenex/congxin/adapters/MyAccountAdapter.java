/*
 * Lists payment records, each with an icon chosen by business type, a status text chosen by
 * schedule id, a trimmed time, the payment code and the amount. setData appends a page of records
 * and stores a mode flag, and clearData empties the list before another set is loaded. The flag
 * decides whether the arrow shows on business types 2 and 4, and rows are recycled through a
 * ViewHolder.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.PayInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MyAccountAdapter extends BaseAdapter {
	private List<PayInfoModel> list = new ArrayList<PayInfoModel>();
	private LayoutInflater minflater;
	/**
	 * Only the value 1 is checked; it shows the arrow on business types 2 and 4, which otherwise
	 * hide it.
	 */
	private int type = 0;
	public MyAccountAdapter(Context mContext) {
		minflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PayInfoModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.my_account_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.right = (ImageView) convertView.findViewById(R.id.right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayInfoModel model = list.get(position);
		// Each known business type sets both the icon and the arrow visibility, so a recycled row
		// gets a fresh value for each.
		switch (model.getBusinessType()) {
		case 0:
			holder.iv.setImageResource(R.drawable.choujin);
			holder.right.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.iv.setImageResource(R.drawable.tuikuan);
			holder.right.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.iv.setImageResource(R.drawable.jiangjin);
			if(type==1){
				holder.right.setVisibility(View.VISIBLE);
			}else{
				holder.right.setVisibility(View.INVISIBLE);
			}
			break;
		case 3:
			holder.iv.setImageResource(R.drawable.chongzhi);
			holder.right.setVisibility(View.INVISIBLE);
			break;
		case 4:
			holder.iv.setImageResource(R.drawable.hongbao);
			if(type==1){
				holder.right.setVisibility(View.VISIBLE);
			}else{
				holder.right.setVisibility(View.INVISIBLE);
			}
			break;
		case 5:
			holder.iv.setImageResource(R.drawable.quxian);
			holder.right.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Schedule ids 0 to 3 map to failed, refund pending, withdrawal pending and success texts.
		switch (model.getScheduleId()) {
		case 0:
			holder.state.setText("未成功");
			break;
		case 1:
			holder.state.setText("退款处理中");
			break;
		case 2:
			holder.state.setText("取现处理中");
			break;
		case 3:
			holder.state.setText("成功");
			break;
		default:
			break;
		}
		
		// The pay time must have at least 16 characters; a "yyyy-MM-ddTHH:mm:ss" value shows as
		// "yyyy-MM-dd HH:mm" once the T becomes a space and the string is cut at 16.
		holder.time.setText(model.getPayTime().replaceAll("T", " ").substring(0,16));
		holder.id.setText(model.getPayCode());
		holder.money.setText(model.getPayMoney()+" 元");
		return convertView;
	}

	/**
	 * Appends rather than replaces, for paging; the new type value also applies to rows added
	 * earlier.
	 */
	public void setData(List<PayInfoModel> list,int type) {
		this.type = type;
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list and sets the mode so the next setData starts a new list.
	 */
	public void clearData(int type) {
		this.type = type;
		list.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView iv;
		TextView time;
		TextView id;
		TextView money;
		TextView state;
		ImageView right;
	}

}
