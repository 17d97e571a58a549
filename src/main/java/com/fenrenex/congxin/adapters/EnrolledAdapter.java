/*
 * Shows the applicants of one posting as rows in an EnrolledDetailsActivity. Each EnrolledPeople
 * entry is bound to a recycled row view through a ViewHolder. setData fills the list and triggers
 * a redraw. getView compares the logged-in user's ID with the publisher ID, and checks the row's
 * hiring status and the posting-wide status, to decide which controls show. It also sets what each
 * click does. Click handlers read the list when tapped and open chat, the dialer, the bonus screen
 * or the applicant's profile.
 */
package com.fenrenex.congxin.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.BonusesActivity;
import com.fenrenex.congxin.activitys.EnrolledDetailsActivity;
import com.fenrenex.congxin.activitys.MessageChatActivity;
import com.fenrenex.congxin.activitys.PersonInfoActivity;
import com.fenrenex.congxin.models.EnrolledPeople;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.views.CircleText;

import java.util.ArrayList;
import java.util.List;

public class EnrolledAdapter extends BaseAdapter {
	/**
	 * Palette indexed by EnrolledPeople.getColor(), so that value must be 0 to 6 or the lookup
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private int[] color = { R.color.enrolled_surname_first,
			R.color.enrolled_surname_two, R.color.enrolled_surname_third,
			R.color.enrolled_surname_four, R.color.enrolled_surname_five,
			R.color.enrolled_surname_six, R.color.enrolled_surname_seven };
	private List<EnrolledPeople> enrolled_list = new ArrayList<EnrolledPeople>();
	private LayoutInflater minflater;
	private EnrolledDetailsActivity activity;
	/**
	 * Publisher's user ID; publisher-only controls show only when it equals the logged-in user's
	 * ID.
	 */
	private String pulishUser;
	private boolean tag;
	/**
	 * Status of the whole posting, compared with "2" and "3" to show and enable the bonus control.
	 */
	private String status;

	/**
	 * Keeps the activity for resources, for startActivity and for writing its tag field from the
	 * row click handler.
	 */
	public EnrolledAdapter(EnrolledDetailsActivity activity, String pulishUser,
			String status) {
		minflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.pulishUser = pulishUser;
		this.tag = tag;
		this.status = status;
	}

	@Override
	public int getCount() {
		return enrolled_list == null ? 0 : enrolled_list.size();
	}

	@Override
	public Object getItem(int position) {
		return enrolled_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only when there is no recycled view; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.enrolled_item, null);
			holder = new ViewHolder();
			holder.enrolled_surname = (CircleText) convertView
					.findViewById(R.id.enrolled_surname);
			holder.enrolled_name = (TextView) convertView
					.findViewById(R.id.enrolled_name);
			holder.enrolled_message = (ImageView) convertView
					.findViewById(R.id.enrolled_message);
			holder.enrolled_phone = (ImageView) convertView
					.findViewById(R.id.enrolled_phone);
			holder.enrolled_state = (TextView) convertView
					.findViewById(R.id.enrolled_state);
			holder.enrolled_data = (TextView) convertView
					.findViewById(R.id.enrolled_data);
			holder.enrolled_money = (TextView) convertView
					.findViewById(R.id.enrolled_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// 发布者可见
		if (PreferenceUtils.getUser().getUserID() != null
				&& PreferenceUtils.getUser().getUserID().equals(pulishUser)) {
			// The bonus control shows only for a hired row ("2") when the posting status is "2" or
			// "3". A status "0" row gets INVISIBLE, which keeps its space so the layout does not
			// shift.
			if ((enrolled_list.get(position).getHiringStatus().equals("2") && (status.equals("2") || status.equals("3")))) {
				Utils.print("可见");
				holder.enrolled_money.setVisibility(View.VISIBLE);
				holder.enrolled_money.setBackgroundColor(activity.getResources().getColor(R.color.moneyColor));
			} else {
				Utils.print("不可见");
				holder.enrolled_money.setVisibility(View.INVISIBLE);
			}
		} else {
			// Viewers other than the publisher get no message, phone or bonus controls, and GONE
			// removes their space.
			holder.enrolled_phone.setVisibility(View.GONE);
			holder.enrolled_message.setVisibility(View.GONE);
			 holder.enrolled_money.setVisibility(View.GONE);
		}
		// 设置姓
		if ((enrolled_list.get(position).getApplyUser().getName()) == null
				|| (enrolled_list.get(position).getApplyUser().getName())
						.equals("")) {

			// A null or empty name falls back to a fixed placeholder character; otherwise the
			// first character is used, e.g. "Ann" gives "A".
			holder.enrolled_surname.setTitleText("姓");

		} else {
			holder.enrolled_surname
					.setTitleText((enrolled_list.get(position).getApplyUser().getName())
							.substring(0, 1));
		}

		// getColor() selects the palette entry, so each applicant keeps the same initial colour
		// across redraws.
		holder.enrolled_surname.setTitleTextColor(activity.getResources()
				.getColor(color[enrolled_list.get(position).getColor()]));
		// Keeps the first ten characters, the yyyy-MM-dd part of a longer timestamp; a non-null
		// string shorter than ten throws.
		if (enrolled_list.get(position).getApplyDate() != null) {
			holder.enrolled_data.setText(enrolled_list.get(position)
					.getApplyDate().substring(0, 10));
		} else {
			// Clears the text so a recycled row does not show the previous applicant's date.
			holder.enrolled_data.setText("");
		}

		// 设置名字
		holder.enrolled_name.setText(enrolled_list.get(position).getApplyUser().getName());
		// 设置状态
		if (enrolled_list.get(position).getHiringStatus().equals("0")) {
			// A status other than 0, 1 or 2 leaves the text from whatever row this view last
			// showed.
			holder.enrolled_state.setText("已报名"); // 0报名 1查看 2录用
		} else if (enrolled_list.get(position).getHiringStatus().equals("2")) {
			holder.enrolled_state.setText("已录用");
		} else if (enrolled_list.get(position).getHiringStatus().equals("1")) {
			holder.enrolled_state.setText("简历已被查看");
		}
		//消息按钮
		holder.enrolled_message.setOnClickListener(new View.OnClickListener() {
			// Listeners are rebuilt on every bind and capture the final position, so they always
			// act on the row now shown.
			private Intent intent; 
			@Override
			public void onClick(View v) {
				// Chat opens only for hired applicants; the extras carry the logged-in user as
				// sender, the applicant as receiver, and the work ID.
				if (!enrolled_list.get(position).getHiringStatus().equals("2")) {
					PublicMethod.showToastMessage(activity, "此人尚未被录用");
				} else {
					intent = new Intent(activity, MessageChatActivity.class);
					intent.putExtra("CreateUserID", PreferenceUtils.getUser().getUserID());
					intent.putExtra("RecevieUserID", enrolled_list.get(position)
							.getApplyUser().getId());
					intent.putExtra("DataId", enrolled_list.get(position)
							.getWork().getId());
					activity.startActivity(intent);
				}

			}
		});
		//电话按钮
		holder.enrolled_phone.setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				if (enrolled_list.get(position).getHiringStatus().equals("2")) {
					// ACTION_DIAL only fills in the dialer with a tel: URI; the user still places
					// the call.
					intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"
							+ enrolled_list.get(position).getApplyUserPhone()));
					activity.startActivity(intent);

				} else {
					PublicMethod.showToastMessage(activity, "此人尚未被录用");
				}
			}
		});
		// Even an empty listener makes the name clickable, so taps on the name are consumed here
		// and do not open the profile.
		holder.enrolled_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		//奖金发送
		holder.enrolled_money.setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				// This parses as (hired and posting "2") or posting "3", so with posting status
				// "3" any row's control would open the bonus screen. Extras pass count as the
				// string "1" and state as the int 1.
				if ((enrolled_list.get(position).getHiringStatus().equals("2") && status.equals("2")) || status.equals("3")) {
					intent = new Intent(activity,BonusesActivity.class);
					intent.putExtra("WorkId", enrolled_list.get(position).getWork().getId());
					intent.putExtra("name", enrolled_list.get(position).getApplyUser().getName());
					intent.putExtra("count", "1");
					intent.putExtra("id", enrolled_list.get(position).getApplyUser().getId());
					intent.putExtra("state", 1);
					activity.startActivity(intent);
				}else {
					PublicMethod.showToastMessage(activity, "工作尚未完成");
				}
				
			}
		});
		// 跳到详细个人信息界面
		convertView.setOnClickListener(new View.OnClickListener() {
			// Only the publisher can open an applicant's resume; other users' taps do nothing.
			private Intent intent;

			@Override
			public void onClick(View v) {
				if (PreferenceUtils.getUser().getUserID() != null
						&& PreferenceUtils.getUser().getUserID()
								.equals(pulishUser)) {
					intent = new Intent(activity, PersonInfoActivity.class);
					intent.putExtra("Flag", "eresume");
					// 工作id
					intent.putExtra("workId", enrolled_list.get(position)
							.getWork().getId());
					// 接收人id
					intent.putExtra("appUser_id", enrolled_list.get(position)
							.getApplyUser().getId());
					intent.putExtra("id", enrolled_list.get(position).getId());
					intent.putExtra("status", status);
					if (enrolled_list.get(position).getHiringStatus()
							.equals("0")) {
						// Marks on the activity that an application still in status "0" was
						// opened.
						activity.tag = true;
					}
					activity.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * flag true replaces the contents, while false appends, e.g. to add a further page; a null
	 * list argument throws from addAll.
	 */
	public void setData(List<EnrolledPeople> enrolled_user, boolean flag) {
		if (flag && enrolled_list != null) {
			enrolled_list.clear();
		}
		enrolled_list.addAll(enrolled_user);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		CircleText enrolled_surname;
		TextView enrolled_name, enrolled_state, enrolled_data, enrolled_money;
		ImageView enrolled_message, enrolled_phone;
	}
}
