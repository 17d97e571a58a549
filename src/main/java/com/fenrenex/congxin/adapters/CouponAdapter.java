/*
 * Read-only counterpart of the checkable coupon list. It renders rows in the same way from dates,
 * status and flag, but keeps no selection state and has no checkbox. Rows arrive only through
 * setData, which appends, and are removed only by clearData, which empties the list. Both methods
 * refresh the attached list view.
 */
package com.fenrenex.congxin.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.CouponModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CouponAdapter extends BaseAdapter{
	/**
	 * Starts empty; the caller owns the order, since rows keep the order in which setData appended
	 * them.
	 */
	private List<CouponModel> enrolled_list = new ArrayList<CouponModel>();
	private LayoutInflater minflater; 
	public CouponAdapter(Context context){
		minflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return enrolled_list.size();
	}

	@Override
	public CouponModel getItem(int position) {
		return enrolled_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=minflater.inflate(R.layout.coupon_item, null);
			holder=new ViewHolder();
			holder.serviceLife1=(TextView) convertView.findViewById(R.id.serviceLife1);
			holder.serviceLife2=(TextView) convertView.findViewById(R.id.serviceLife2);
			holder.isBeOverdue=(TextView) convertView.findViewById(R.id.isBeOverdue);
			// The layout's default label colors are captured once per inflated view and restored
			// on every bind.
			holder.isBeOverdueColors=holder.isBeOverdue.getTextColors();
			holder.money=(TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CouponModel m=getItem(position);
		
		// Both dates must be present and at least ten characters long, since each one is cut to
		// its yyyy-MM-dd prefix and shown with dots.
		if(m.getStartDate()!=null&&!"".equals(m.getStartDate())&&m.getEndDate()!=null&&!"".equals(m.getEndDate())){
			holder.serviceLife1.setText("使用期限 "+m.getStartDate().substring(0, 10).replaceAll("-", ".")+"--");
			holder.serviceLife2.setText(m.getEndDate().substring(0, 10).replaceAll("-", "."));
			holder.serviceLife2.setTextColor(Color.BLACK);
			// Visibility and color are reset before branching, because a reused row may still be
			// hidden by flag "3" or tinted by flag "1" or "2". Statuses other than "0" rely on
			// this reset for their label.
			holder.isBeOverdue.setVisibility(View.VISIBLE);
			holder.isBeOverdue.setTextColor(holder.isBeOverdueColors);
			// Status "0" is split further by flag; "1" and every other status only change the
			// label text and the money background.
			if(m.getStatus().equals("0")){
				if(m.getFlag().equals("1")){
					holder.isBeOverdue.setText("新到");
					holder.isBeOverdue.setTextColor(0xFF00FF00);
					holder.isBeOverdue.setVisibility(View.VISIBLE);
				}else if(m.getFlag().equals("2")){
					holder.isBeOverdue.setText("快到期");
					holder.isBeOverdue.setTextColor(Color.parseColor("#cccccc"));
					holder.isBeOverdue.setVisibility(View.VISIBLE);
					holder.serviceLife1.setText(m.getEndDate().substring(0, 10).replaceAll("-", ".")+"到期 ");
					// For flag "2", the date range gives way to the end date and the remaining
					// days in red, as counted by checkSurplus.
					holder.serviceLife2.setText("(仅剩"+checkSurplus(m.getEndDate())+"天)");
					holder.serviceLife2.setTextColor(Color.RED);
				}else if(m.getFlag().equals("3")){
					holder.isBeOverdue.setVisibility(View.INVISIBLE);
				}
				holder.money.setBackgroundResource(R.drawable.coupon_state_bg_weishiyong);
			}else if(m.getStatus().equals("1")){
				holder.isBeOverdue.setText("已过期");
				holder.money.setBackgroundResource(R.drawable.coupon_state_bg_guoqi);
			}else{
				//已使用  2
				holder.isBeOverdue.setText("已使用");
				holder.money.setBackgroundResource(R.drawable.coupon_state_bg_yishiyong);
			}
		}
		
		holder.money.setText("￥"+m.getCouponMoney()); 
			
		return convertView;
	}
	
	/**
	 * Parses the end time after replacing its T with a space. An end that has already passed
	 * yields 1; otherwise the count is whole days left plus 2, so 36 hours left (1 day after
	 * integer division) gives 3.
	 */
	private long checkSurplus(String endDate2) {
		endDate2=endDate2.replaceAll("T", " ");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date endDate = new Date();
		try {
			endDate = sdf.parse(endDate2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date startDate = new Date();
		if(endDate.getTime()<startDate.getTime()){
			return 1;
		}else{
			return (endDate.getTime()-startDate.getTime())/(24*60*60*1000)+2;
		}
	}
	
	/**
	 * Appends to the existing rows; call clearData first when the list should show only the new
	 * coupons.
	 */
	public void setData(List<CouponModel> list){
		enrolled_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearData(){
		enrolled_list.clear();
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView serviceLife1;
		TextView serviceLife2;
		TextView isBeOverdue;
		ColorStateList isBeOverdueColors;
		TextView money;
	}
}
