/*
 * Builds a 42-cell month grid once, in the constructor. The target month is the given date shifted
 * by jumpYear and jumpMonth. Leading cells hold the last days of the previous month and trailing
 * cells the first days of the next month. getView greys cells outside startPosition..endPosition,
 * circles days that have a Schedule and gives the selected cell the filled circle. setData swaps
 * the schedule list and copies the selected day's text into the supplied EditText.
 */
package com.selvanor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovio.frame.R;
import com.selvanor.bin.Schedule;

import java.util.Calendar;
import java.util.List;

/**
 * 日历网格：6行7列，前后补上月与下月的日期，有行程的日期加圈，选中的日期加实圈
 */
public class CalendarViewAdapter extends BaseAdapter {
	private Context context;
	private List<Schedule> schedules;
	private EditText rili_edt;
	/**
	 * Six rows of seven columns. The week starts on Sunday, because DAY_OF_WEEK 1 maps to column
	 * 0.
	 */
	private String[] dayNumber = new String[42];
	private int showYear, showMonth;
	private int startPosition, endPosition;
	private int currentFlag = -1;

	public CalendarViewAdapter(Context context, Resources rs, int jumpMonth,
			int jumpYear, int year_c, int month_c, int day_c,
			List<Schedule> schedules, EditText rili_edt) {
		this.context = context;
		this.schedules = schedules;
		this.rili_edt = rili_edt;
		Calendar calendar = Calendar.getInstance();
		// Calendar normalizes months that overflow: month_c 12 with jumpMonth 1 sets month index
		// 12, which becomes January of the next year.
		calendar.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = calendar.get(Calendar.YEAR);
		showMonth = calendar.get(Calendar.MONTH) + 1;
		// Gives the column of day 1. A month that starts on a Wednesday has DAY_OF_WEEK 4, so
		// startPosition is 3.
		startPosition = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// Index of the month's last day; a 31-day month that starts at column 3 ends at index 33.
		endPosition = startPosition + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
		// Stepping back one month from day 1 gives the previous month's length, which the leading
		// cells need.
		calendar.add(Calendar.MONTH, -1);
		int lastDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dayNumber.length; i++) {
			// Example with startPosition 3, a 30-day previous month and endPosition 33: cells 0 to
			// 2 get 28, 29 and 30, cell 3 gets 1, and cell 34 gets 1 of the next month.
			if (i < startPosition)
				dayNumber[i] = String.valueOf(lastDays - startPosition + 1 + i);
			else if (i <= endPosition)
				dayNumber[i] = String.valueOf(i - startPosition + 1);
			else
				dayNumber[i] = String.valueOf(i - endPosition);
		}
		// 当前月默认选中今天
		if (showYear == year_c && showMonth == month_c)
			currentFlag = startPosition + day_c - 1;
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		textView.setText(dayNumber[position]);
		textView.setTextColor(position < startPosition || position > endPosition ? Color.LTGRAY : Color.BLACK);
		// The background is cleared first because convertView may be a recycled cell that still
		// shows a circle.
		textView.setBackgroundResource(0);
		if (getSchedule(position) != null)
			textView.setBackgroundResource(R.drawable.circle);
		// This is checked after the schedule circle, so the selected style wins on a day that also
		// has a schedule.
		if (position == currentFlag)
			textView.setBackgroundResource(R.drawable.circleon);
		return convertView;
	}

	/** 该格子当天的行程，没有或不在本月为null */
	public Schedule getSchedule(int position) {
		// This test also catches a currentFlag of -1, so setData reads nothing while no cell is
		// selected.
		if (position < startPosition || position > endPosition)
			return null;
		int day = position - startPosition + 1;
		// If a day has several schedules, the first match in the list wins.
		for (Schedule schedule : schedules) {
			if (schedule.getYear() == showYear && schedule.getMonth() == showMonth && schedule.getDay() == day)
				return schedule;
		}
		return null;
	}

	/** 更新行程，并显示选中日期的行程 */
	public void setData(List<Schedule> schedules) {
		this.schedules = schedules;
		Schedule schedule = getSchedule(currentFlag);
		// If the selected day has no schedule, the EditText keeps whatever text it already had.
		if (schedule != null)
			rili_edt.setText(Html.fromHtml(schedule.getContext()));
		notifyDataSetChanged();
	}

	/**
	 * Returns only the day-number text. For leading or trailing cells that is a day of the
	 * neighbouring month, which callers can tell apart with getStartPositon and getEndPosition.
	 */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	/**
	 * Does not redraw; call notifyDataSetChanged or setData after changing the selection.
	 */
	public void setCurrentFlag(int currentFlag) {
		this.currentFlag = currentFlag;
	}

	public int getStartPositon() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}
}
