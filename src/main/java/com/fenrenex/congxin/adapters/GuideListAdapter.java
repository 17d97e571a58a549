/*
 * Shows guide entries with publisher, view count, creation time, title and a hot icon, reusing
 * rows through a ViewHolder kept in the view's tag. Titles of entries with status "0" get a
 * "(已下架)" suffix styled by addForeColorSpan. Creation times pass through checkSurplus, which turns
 * times less than a day old into relative hours, minutes or seconds and returns the original text
 * otherwise. setData either replaces or appends to the internal list.
 */
package com.fenrenex.congxin.adapters;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.models.GuideModel;
import com.fenrenex.congxin.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GuideListAdapter extends BaseAdapter {

	private ArrayList<GuideModel> guidList = new ArrayList<GuideModel>();
	private LayoutInflater minflater;
	private Activity activity;

	public GuideListAdapter(Activity activity) {
		this.activity = activity;
		this.minflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return guidList.size();
	}

	@Override
	public GuideModel getItem(int position) {
		return guidList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = minflater.inflate(R.layout.guide_item, null);
			holder = new ViewHolder();
			holder.Guide_content = (TextView) convertView
					.findViewById(R.id.guide_content);
			holder.Guide_person = (TextView) convertView
					.findViewById(R.id.Guide_person);
			holder.Guide_time = (TextView) convertView
					.findViewById(R.id.Guide_time);
			holder.Guide_count = (TextView) convertView
					.findViewById(R.id.Guide_count);
			holder.guide_hoticon = (ImageView) convertView
					.findViewById(R.id.guide_hoticon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.Guide_person.setText("发布人:"
				+ guidList.get(position).getPublishUser().getName());
		holder.Guide_count.setText(guidList.get(position).getViewCounts()
				+ "次浏览");
		Utils.print(guidList.get(position).getCreateDate());
		holder.Guide_time.setText(checkSurplus(guidList.get(position)
				.getCreateDate()));
		// An empty title sets blank text so a recycled row does not keep the previous entry's
		// title.
		if (Utils.isEmpty(guidList.get(position).getTitle())) {
			holder.Guide_content.setText("");
		} else {
			// Status "0" marks the entry with the suffix, which addForeColorSpan colors and
			// shrinks; any other status shows the plain title.
			if (guidList.get(position).getStatus().equals("0")) {
				addForeColorSpan(holder.Guide_content,
						guidList.get(position).getTitle() + "(已下架)");
			} else {
				holder.Guide_content
						.setText(guidList.get(position).getTitle());
			}
		}
		// The hot icon shows only for a case-insensitive "true"; an empty value or anything else
		// hides it.
		if (!Utils.isEmpty(guidList.get(position).getIsHot())) {
			if (guidList.get(position).getIsHot().equalsIgnoreCase("true")) {
				holder.guide_hoticon.setVisibility(View.VISIBLE);
			} else {
				holder.guide_hoticon.setVisibility(View.GONE);
			}
		} else {
			holder.guide_hoticon.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView Guide_person;
		TextView Guide_time;
		TextView Guide_content;
		TextView Guide_count;
		ImageView guide_hoticon;
	}

	/**
	 * Styles from the last "(" to the end, which is the appended suffix even when the title itself
	 * contains "(". The span uses the bar background color and 12 dp text, since AbsoluteSizeSpan
	 * gets dip set to true.
	 */
	private void addForeColorSpan(TextView textView, String starInfo) {
		SpannableString spanString = new SpannableString(starInfo);
		spanString.setSpan(new ForegroundColorSpan(activity.getResources()
				.getColor(R.color.bar_background_color)),
				starInfo.lastIndexOf("("), starInfo.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new AbsoluteSizeSpan(12, true),
				starInfo.lastIndexOf("("), starInfo.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spanString);
	}

	/**
	 * 不足一天时返回相对时间（小时/分钟/秒前），否则返回原时间字符串
	 * 
	 * @param endDateStr
	 *            需要显示的时间
	 */
	private String checkSurplus(String endDateStr) {
		// 设置默认值
		endDateStr = endDateStr.replaceAll("T", " ");
		// If parsing fails, endDate stays at the current time, so the difference is near zero and
		// the raw string is returned unchanged.
		String returnData = endDateStr;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		Date endDate = new Date();
		try {
			endDate = df.parse(endDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date startDate = new Date();
		// The age in milliseconds picks a unit by integer division, e.g. 3 h 25 min gives
		// 12,300,000 ms and "3小时前", and 90 s gives "1分钟前". Ages under one second, negative ages
		// from future dates, and ages of a day or more keep the raw string.
		long suppluse = startDate.getTime() - endDate.getTime();
		// 不足一天 显示相对时间
		if (suppluse < 24 * 60 * 60 * 1000) {
			// 超过1小时 到一天
			if (suppluse < 24 * 60 * 60 * 1000
					&& suppluse >= 60 * 60 * 1000) {
				returnData = suppluse / 1000 / 60 / 60 + "小时前";
			}
			// 超过1 分钟到1小时
			else if (suppluse < 60 * 60 * 1000
					&& suppluse >= 60 * 1000) {
				returnData = suppluse / 1000 / 60 + "分钟前";
			}
			// 超过1秒钟
			else if (suppluse < 60 * 1000
					&& suppluse >= 1000) {
				returnData = suppluse / 1000 + "秒前";
			}
		}
		return returnData;
	}

	/**
	 * With clearFirst true the new entries replace the current ones, otherwise they are appended
	 * after them.
	 */
	public void setData(ArrayList<GuideModel> newGuides, boolean clearFirst) {
		if (clearFirst) {
			guidList.clear();
		}
		guidList.addAll(newGuides);
		notifyDataSetChanged();
	}

}
