/*
 * Builds a dialog with year, month and day wheels and keeps a text label showing the chosen date
 * in the 年月日 form. create must run first: it fills the year list, selects a starting year and
 * builds the month and day lists for it. Turning the year wheel rebuilds both lists, and turning
 * the month wheel rebuilds the day list for that month's length. Whenever any wheel stops
 * scrolling, the label and selectTime are rebuilt from the three current indexes. The confirm
 * button hands selectTime and the edit code to the DoClick listener, which must be set before the
 * button is pressed.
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
import com.fenrenex.congxin.utils.Utils;
import com.fenrenex.congxin.wheel.widget.AbstractWheelTextAdapter;
import com.fenrenex.congxin.wheel.widget.OnWheelChangedListener;
import com.fenrenex.congxin.wheel.widget.OnWheelScrollListener;
import com.fenrenex.congxin.wheel.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CusDataWheel {

	private Dialog dialog;
	private Activity context;
	private WheelView startWheelYear;
	private WheelView wheel_monthdata;

	private WheelView startWheelMonth;
	private WheelView startWheelDay;
	private Button button_sure;
	private DoClick doclick;
	private TextView text_start_time;
	private String[] start_month;
	private String selectTime;
	private String[] start_day;
	/**
	 * Sized for the default range of 96 years, from the current year minus 65 up to the current
	 * year plus 30.
	 */
	private String[] years = new String[96];
	private int currentsMonth, currentsDay;
	private int current_year;// 当前年份
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy");

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * Read only in create, so setIsMinor must be called before create to take effect.
	 */
	private boolean isMinor = false;
	/**
	 * Passed through unchanged to DoClick.MakeSure so the caller can tell which field the date is
	 * for.
	 */
	private int DataEdit;

	public void create(Activity context,int DataEdit) {
		this.context = context;
        this.DataEdit = DataEdit;
		dialog = new Dialog(context, R.style.transcutestyle);

		CusDataWheel cus = new CusDataWheel();
		View view = LayoutInflater.from(context).inflate(R.layout.data_dialog,
				null);
		dialog.setContentView(view);
		startWheelYear = (WheelView) view.findViewById(R.id.wheel_year);
		startWheelMonth = (WheelView) view.findViewById(R.id.wheel_month);
		startWheelDay = (WheelView) view.findViewById(R.id.wheel_day);
		text_start_time = (TextView) view.findViewById(R.id.text_start_time);
		button_sure = (Button) view.findViewById(R.id.button_sure);

		Date date = new Date();
		selectTime = sdf3.format(date);
		text_start_time.setText(selectTime);
		Calendar calendar = Calendar.getInstance();
		current_year = calendar.get(Calendar.YEAR);
		// In minor mode the list holds 50 years, from the current year minus 65 up to the current
		// year minus 16, and index 49 is that last year.
		if (isMinor) {
			years = new String[50];
			for (int i = 0; i < 50; i++) {
				String yearStr = (current_year + i - 65) + "";
				years[i] = yearStr;
				Utils.print("==========>"+yearStr);
			}
			Utils.print("cccccccccccccccccc"+years.length);
		} else {
			// Both loops apply the same formula, so index 65 holds the current year; for example,
			// index 0 is the current year minus 65 and index 95 is the current year plus 30.
			for (int i = 0; i < 66; i++) {
				String yearStr = (current_year + i - 65) + "";
				years[i] = yearStr;
			}
			for (int i = 66; i < 96; i++) {
				String yearStr = (current_year + i - 65) + "";
				years[i] = yearStr;
			}
		}

		startWheelYear.setCyclic(true);
		startWheelYear.setVisibleItems(3);
		startWheelYear.setViewAdapter(cus.new YearWheelAdpater(context, years));
		if (isMinor) {
			// changeStartYear is called directly here because the year change listener is only
			// added below.
			startWheelYear.setCurrentItem(49);
			changeStartYear(49);
		} else {
			startWheelYear.setCurrentItem(65);
			changeStartYear(65);
		}
		startWheelYear.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changeStartYear(newValue);
			}
		});
		startWheelYear.addScrollingListener(startScrollListener);
		startWheelMonth.addScrollingListener(startScrollListener);
		startWheelDay.addScrollingListener(startScrollListener);
		startWheelMonth.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changeStartDay(oldValue, newValue);
			}
		});

		button_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// doclick must have been set through setClickListener before this is pressed.
				doclick.MakeSure(selectTime, DataEdit);
			}
		});
		dialog.show();
	}

	/**
	 * For any year other than the current one, parsing yyyy yields 1 January, so the wheels land
	 * on month 01 and day 01 and the day list has 31 entries. For the current year today's date is
	 * used, so the month and day wheels land on today and the day list matches this month's
	 * length.
	 */
	protected void changeStartYear(int item) {
		String year = years[item];

		try {
			Date date;
			if (Utils.isEmpty(year)
					|| !year.equals(current_year + "")) {
				date = sdf0.parse(year);
			} else {
				date = new Date();
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			currentsMonth = calendar.get(Calendar.MONTH);
			currentsDay = calendar.get(Calendar.DAY_OF_MONTH);
			int days = calendar.getActualMaximum(Calendar.DATE);
			Utils.print("日期：" + currentsDay);
			Utils.print("月份：" + currentsMonth);
			// Month labels are always 01 to 12; only the selected index depends on the year.
			start_month = new String[12];
			String month = "";
			for (int i = 0; i < start_month.length; i++) {
				int m = i + 1;
				if (m < 10) {
					month = "0" + m;
				} else {
					month = "" + m;
				}

				start_month[i] = month;

			}

			String days1 = "";
			start_day = new String[days];
			for (int i = 0; i < days; i++) {
				int d = i + 1;
				if (d < 10) {
					days1 = "0" + d;
				} else {
					days1 = "" + d;
				}

				start_day[i] = days1;
			}

			startWheelMonth.setCyclic(true);
			startWheelMonth.setVisibleItems(3);

			startWheelDay.setCyclic(true);
			startWheelDay.setVisibleItems(3);
			CusDataWheel cus = new CusDataWheel();
			startWheelMonth.setViewAdapter(cus.new MonthWheelAdpater(context,
					start_month));
			startWheelMonth.setCurrentItem(currentsMonth);
			startWheelDay.setViewAdapter(cus.new DayWheelAdpater(context,
					start_day));
			// Day wheel indexes start at 0 while DAY_OF_MONTH starts at 1.
			startWheelDay.setCurrentItem(currentsDay - 1);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * item is the new month index. The day list is rebuilt for that month in the year currently
	 * selected, so month 02 in a leap year gives 29 entries.
	 */
	protected void changeStartDay(int oldItem, int item) {
		try {
			String year = years[startWheelYear.getCurrentItem()];
			String month = start_month[item];
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月");
			Date date = sdf2.parse(year + "年" + month + "月");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			int days = calendar.getActualMaximum(Calendar.DATE);
			Utils.print("最大天数" + days);

			String days1 = "";
			boolean isRun = false;
			// the previously selected day, not the previous month index
			int lastDayItem = startWheelDay.getCurrentItem();
			Utils.print("上次选中天数" + (lastDayItem + 1));
			// Read before the day wheel is reset. For example, if day 31 was selected and the new
			// month has 30 days, the wheel moves to index 29, the last day.
			if (lastDayItem + 1 > days) {
				isRun = true;
			} else {
				isRun = false;
			}
			start_day = new String[days];
			for (int i = 0; i < days; i++) {
				// Setting DAY_OF_YEAR to i + 1, with i below days (at most 31), stays in January,
				// so each label is just i + 1 padded to two digits; a 30-day month gives 01 to 30.
				calendar.set(Calendar.DAY_OF_YEAR, i + 1);
				int i1 = calendar.get(Calendar.MONTH) + 1;
				int days2 = calendar.get(Calendar.DATE);
				System.out.println("year:------>" + calendar.get(Calendar.DATE));
				if (days2 < 10) {
					days1 = "0" + days2;
				} else {
					days1 = "" + days2;
				}
				start_day[i] = days1;
			}
			startWheelDay.setCyclic(true);
			startWheelDay.setVisibleItems(3);
			CusDataWheel cus = new CusDataWheel();
			startWheelDay.setViewAdapter(cus.new DayWheelAdpater(context,
					start_day));
			// Keeps the previous day index when it still fits and otherwise clamps to the last
			// day.
			startWheelDay.setCurrentItem(isRun ? days - 1 : startWheelDay
					.getCurrentItem());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}

	public void cancle(Context context) {
		dialog.cancel();
	}

	/**
	 * Each adapter shows the given string array, one entry per wheel item, with the array length
	 * as the item count.
	 */
	class YearWheelAdpater extends AbstractWheelTextAdapter {
		private String[] dataParams;

		public YearWheelAdpater(Context context, String[] dataParam) {
			super(context, R.layout.wheel_item_year, 0);
			setItemTextResource(R.id.text_year);
			this.dataParams = dataParam;
		}

		public int getItemsCount() {
			return dataParams.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return dataParams[index];
		}

	}

	class MonthWheelAdpater extends AbstractWheelTextAdapter {
		private String[] dataParams;

		public MonthWheelAdpater(Context context, String[] dataParam) {
			super(context, R.layout.wheel_item_date, 0);
			setItemTextResource(R.id.text_day);
			this.dataParams = dataParam;
			Utils.print("月==" + dataParams.length);
		}

		public int getItemsCount() {
			return dataParams.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return dataParams[index];
		}

	}

	class DayWheelAdpater extends AbstractWheelTextAdapter {
		private String[] dataParams;

		public DayWheelAdpater(Context context, String[] dataParam) {
			super(context, R.layout.wheel_item_date, 0);
			setItemTextResource(R.id.text_day);
			this.dataParams = dataParam;
		}

		/**
		 * Swaps the labels and notifies the wheel through notifyDataChangedEvent without building
		 * a new adapter.
		 */
		public void updateData(String[] dataParam) {
			this.dataParams = dataParam;
			notifyDataChangedEvent();
		}

		public int getItemsCount() {
			return dataParams.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return dataParams[index];
		}
	}

	public interface DoClick {
		public void MakeSure(String selectedTime,int DataEdit);
	}

	public void setClickListener(DoClick doclick) {
		this.doclick = doclick;
	}

	/**
	 * Expects the text as year-month-day with numeric parts, for example 1990-05-07; a missing
	 * part throws ArrayIndexOutOfBoundsException and a non-numeric one throws
	 * NumberFormatException.
	 */
	public void SetData(String data) {
		String[] datas = data.split("-");
		// Uses the default layout, where index = year - current year + 65, so a year three before
		// the current one lands on index 62.
		startWheelYear
				.setCurrentItem(Integer.parseInt(datas[0]) - current_year + 65);

		Calendar calendar = Calendar.getInstance();

		// The Date constructor counts years from 1900 and months from 0. Reading the calendar back
		// gives a zero-based month that fits the month wheel and a one-based day, hence the minus
		// 1 for the day wheel.
		Date date = new Date(Integer.parseInt(datas[0]) - 1900,
				Integer.parseInt(datas[1]) - 1, Integer.parseInt(datas[2]));
		calendar.setTime(date);
		currentsMonth = calendar.get(Calendar.MONTH);
		currentsDay = calendar.get(Calendar.DAY_OF_MONTH);
		startWheelMonth.setCurrentItem(currentsMonth);
		startWheelDay.setCurrentItem(currentsDay - 1);
		// The given text is stored as it is, so selectTime keeps the dash form until a wheel
		// finishes scrolling and rebuilds it.
		selectTime = data;
		text_start_time.setText(data);

	}

	public boolean getIsMinor() {
		return isMinor;
	}

	public void setIsMinor(boolean isMinor) {
		this.isMinor = isMinor;
	}

	/**
	 * One listener is shared by all three wheels and tells them apart by reference; any wheel that
	 * is neither the year nor the month wheel counts as the day wheel.
	 */
	private OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
		private boolean startYearScrollFinished;
		private boolean startMonthScrollFinished;
		private boolean startDayScrollFinished;

		@Override
		public void onScrollingStarted(WheelView wheel) {
			if (wheel == startWheelYear) { // 年
				startYearScrollFinished = false;
			} else if (wheel == startWheelMonth) { // 月
				startMonthScrollFinished = false;
			} else { // 日
				startDayScrollFinished = false;
			}
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (wheel == startWheelYear) {
				startYearScrollFinished = true;
			} else if (wheel == startWheelMonth) {
				startMonthScrollFinished = true;
			} else {
				startDayScrollFinished = true;
			}
			// The flag of the wheel that just stopped was set true above, so this check passes on
			// every finish. The label is then rebuilt from the three current indexes; for example,
			// month 02 and day 29 give a text ending in 02月29日.
			if (startYearScrollFinished || startMonthScrollFinished
					|| startDayScrollFinished) {
				String year = CusDataWheel.this.years[CusDataWheel.this.startWheelYear
						.getCurrentItem()];
				String month = CusDataWheel.this.start_month[CusDataWheel.this.startWheelMonth
						.getCurrentItem()];
				String day = CusDataWheel.this.start_day[CusDataWheel.this.startWheelDay
						.getCurrentItem()];
				selectTime = year + "年" + month + "月" + day + "日";
				text_start_time.setText(selectTime);
			}

		}
	};
}
