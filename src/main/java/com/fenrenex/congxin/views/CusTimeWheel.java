/*
 * Shows a dialog with two cyclic wheels for picking an hour (00–23) and a minute (00–59), starting
 * at the current clock time, and hands the picked "HH:mm" string back through OnClick. create must
 * run first, because it builds the dialog, wheels and labels that SetData and cancle later use.
 * selectTime is the shared state: create seeds it from the clock, SetData overwrites it, the
 * scroll listener rebuilds it from both wheel positions, and the confirm button passes it on with
 * workEditTime. The two inner adapters feed the prepared label arrays to the wheels.
 */
package com.fenrenex.congxin.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.wheel.widget.AbstractWheelTextAdapter;
import com.fenrenex.congxin.wheel.widget.OnWheelScrollListener;
import com.fenrenex.congxin.wheel.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 仿ios滑动选择时间
 * */
@SuppressLint("SimpleDateFormat")
public class CusTimeWheel {

	private Activity context;
	private Dialog dialog;
	/**
	 * Hour and minute wheels, found under the layout ids wheel_year and wheel_month.
	 */
	private WheelView startWheelhour, startWheelminute;
	/**
	 * Zero-padded labels whose array index equals their numeric value, so a wheel position maps
	 * straight to an hour or minute.
	 */
	private String[] hours, minuts;
	private TextView text_start_time;
	/**
	 * Last picked time in "HH:mm" form; this is what the confirm button reports.
	 */
	private String selectTime;
	/**
	 * Caller-supplied value returned unchanged with the time, so one OnClick can tell which field
	 * the pick belongs to.
	 */
	private int workEditTime;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy年"),
			sdf3 = new SimpleDateFormat("HH:mm");
	private TextView hour;
	private TextView minute;
	private Button button_sure;
	private OnClick onclick;
	private String[] item;

	/**
	 * Builds and shows the dialog; SetData and cancle depend on the views and dialog assigned
	 * here.
	 */
	public void create(Activity context, int workEditTime) {

		this.context = context;
		this.workEditTime = workEditTime;
		dialog = new Dialog(context, R.style.transcutestyle);
		View view = LayoutInflater.from(context).inflate(R.layout.data_dialog,
				null);
		dialog.setContentView(view);
		startWheelhour = (WheelView) view.findViewById(R.id.wheel_year);
		// The layout's third wheel is hidden so only two columns show.
		view.findViewById(R.id.wheel_day).setVisibility(View.GONE);
		startWheelminute = (WheelView) view.findViewById(R.id.wheel_month);
		text_start_time = (TextView) view.findViewById(R.id.text_start_time);
		hour = (TextView) view.findViewById(R.id.hour);
		minute = (TextView) view.findViewById(R.id.minute);
		button_sure = (Button) view.findViewById(R.id.button_sure);
		hour.setVisibility(View.VISIBLE);
		minute.setVisibility(View.VISIBLE);
		Date date = new Date();
		selectTime = sdf3.format(date);
		text_start_time.setText(selectTime);
		String exe = sdf3.format(date);
		// For a clock of 09:05, item is ["09","05"], and parseInt below gives wheel positions 9
		// and 5.
		item = exe.split(":");

		hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			// Pads single digits so every label has two characters: 7 becomes "07", 15 stays "15".
			if (i < 10) {
				hours[i] = "0" + i;
			} else {
				hours[i] = i + "";
			}
		}
		// Cyclic, so scrolling past 23 wraps to 00 (and past 59 to 00 for minutes).
		startWheelhour.setCyclic(true);
		startWheelhour.setVisibleItems(3);
		startWheelhour.setViewAdapter(new HoursWheelAdpater(context, hours));
		startWheelhour.setCurrentItem(Integer.parseInt(item[0]));

		minuts = new String[60];
		for (int i = 0; i < minuts.length; i++) {
			if (i < 10) {
				minuts[i] = "0" + i;
			} else {
				minuts[i] = i + "";
			}
		}
		startWheelminute.setCyclic(true);
		startWheelminute.setVisibleItems(3);
		startWheelminute
				.setViewAdapter(new MinutesWheelAdpater(context, minuts));
		startWheelminute.setCurrentItem(Integer.parseInt(item[1]));

		// One listener instance serves both wheels and tells them apart by reference.
		startWheelhour.addScrollingListener(startScrollListener);
		startWheelminute.addScrollingListener(startScrollListener);

		// 确定按钮事件监听
		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onclick has no null check, so setOnClickListener must be called before the
				// button is tapped; the dialog stays open here.
				onclick.MakeTime(selectTime, workEditTime);
			}
		});
		dialog.show();
	}

	public void cancle(Context context) {

		// Fails with a NullPointerException if create has not run, since dialog is only assigned
		// there.
		dialog.cancel();
	}

	public void setData() {

	}

	/**
	 * 点击确定返回时间
	 * */
	public void setOnClickListener(OnClick onclick) {
		this.onclick = onclick;
	}

	public interface OnClick {
		public void MakeTime(String time, int workEditTime);
	}

	/**
	 * 设置初始时间
	 * */
	public void SetData(String times) {
		// Expects "H:mm" or "HH:mm": "18:30" gives hour 18 and minute 30, which are also the wheel
		// positions; no colon throws ArrayIndexOutOfBoundsException, non-digits throw
		// NumberFormatException.
		String[] time = times.split(":");
		int hour = Integer.parseInt(time[0]);
		int minute = Integer.parseInt(time[1]);
		// The raw string is kept as given, so "8:30" is reported unpadded until a wheel is
		// scrolled.
		selectTime = times;
		startWheelhour.setCurrentItem(hour);
		startWheelminute.setCurrentItem(minute);
		text_start_time.setText(times);
	}

	private OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
		private boolean startYearScrollFinished;
		private boolean startDayScrollFinished;

		@Override
		public void onScrollingStarted(WheelView wheel) {
			if (wheel == startWheelhour) {
				startYearScrollFinished = false;
			} else if (wheel == startWheelminute) {
				startDayScrollFinished = false;

			}
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (wheel == startWheelhour) {
				startYearScrollFinished = true;
			} else if (wheel == startWheelminute) {
				startDayScrollFinished = true;
			}

			// Each finished scroll sets its own wheel's flag just above, so this rebuilds the time
			// after either wheel stops, reading both positions: positions 7 and 5 give "07:05".
			if (startYearScrollFinished || startDayScrollFinished) {

				String hour = hours[startWheelhour.getCurrentItem()];
				String minute = minuts[startWheelminute.getCurrentItem()];
				selectTime = hour + ":" + minute;
				text_start_time.setText(selectTime);
			}
		}

	};

	/**
	 * Supplies minute labels using the wheel_item_date row layout, with the text shown in
	 * text_day.
	 */
	class MinutesWheelAdpater extends AbstractWheelTextAdapter {
		private String[] dataParams;

		public MinutesWheelAdpater(Context context, String[] dataParam) {
			super(context, R.layout.wheel_item_date, 0);
			setItemTextResource(R.id.text_day);
			this.dataParams = dataParam;
		}

		@Override
		public int getItemsCount() {
			return dataParams.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return dataParams[index];
		}
	}

	/**
	 * Supplies hour labels using the wheel_item_year row layout, with the text shown in text_year.
	 */
	class HoursWheelAdpater extends AbstractWheelTextAdapter {
		private String[] dataParams;

		public HoursWheelAdpater(Context context, String[] dataParam) {
			super(context, R.layout.wheel_item_year, 0);
			setItemTextResource(R.id.text_year);
			this.dataParams = dataParam;
		}

		@Override
		public int getItemsCount() {
			return dataParams.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return dataParams[index];
		}
	}
}
