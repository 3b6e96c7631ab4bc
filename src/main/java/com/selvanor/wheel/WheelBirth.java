/*
 * Builds a birthday picker from three wheels inside a given view: years from START_YEAR to the
 * current year, a cyclic month wheel and a cyclic day wheel whose length comes from days(). One
 * listener on the year and month wheels rebuilds the day adapter, and the day wheel's clamp keeps
 * the chosen day inside the new month. Set screenheight before calling initDateTimePicker, and
 * call that before days() or getTime(), since both read the wheels it looks up.
 */
package com.selvanor.wheel;

import android.view.View;

import com.quavovio.frame.R;

import java.util.Calendar;

import selvanor.wheel.widget.DateWheelView;
import selvanor.wheel.widget.OnWheelChangedListener;
import selvanor.wheel.widget.WheelView;
import selvanor.wheel.widget.adapters.DateWheelAdapter;

/**
 * 生日选择：年、月、日三个滚轮，日数随年月变化
 */
public class WheelBirth {
	/**
	 * Year index i means START_YEAR + i; days() and getTime() convert back the same way.
	 */
	private static int START_YEAR = 1940;
	private View view;
	private DateWheelView wv_year;
	private DateWheelView wv_month;
	private DateWheelView wv_day;
	public int screenheight;

	public WheelBirth(View view) {
		this.view = view;
	}

	/**
	 * month 从0开始（同Calendar.MONTH），day 从1开始
	 */
	public void initDateTimePicker(int year, int month, int day) {
		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		wv_year = (DateWheelView) view.findViewById(R.id.birth_year);
		wv_year.setAdapter(new DateWheelAdapter(START_YEAR, endYear));
		wv_year.setLabel("年");
		// The year wheel is not cyclic, so an earlier year clamps to index 0 and a later one to
		// the last index.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (DateWheelView) view.findViewById(R.id.birth_month);
		wv_month.setAdapter(new DateWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day = (DateWheelView) view.findViewById(R.id.birth_day);
		wv_day.setCyclic(true);
		// days() reads the year and month wheels, so they must be set up before this adapter is
		// built.
		wv_day.setAdapter(new DateWheelAdapter(1, days()));
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}

			@Override
			public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
				// On DateWheelView wheels only this overload runs. Example: day 31 with the month
				// moved to February 2001 gives 28 items, and setViewAdapter moves the day to index
				// 27.
				wv_day.setAdapter(new DateWheelAdapter(1, days()));
			}
		};
		// These listeners are added after the initial setCurrentItem calls, so those calls do not
		// rebuild the day adapter.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		// The integer division runs first, so a screenheight of 1920 gives 19 * 3 = 57 pixels. A
		// screenheight of 0 leaves TEXT_SIZE at 0, which WheelView treats as unset.
		int textSize = (screenheight / 100) * 3;
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
	}

	/** 所选年月的天数 */
	private int days() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 decide the
		// month's length.
		c.clear();
		// The month index is already 0-based like Calendar.MONTH: month index 1 with year index 60
		// is February 2000, which has 29 days.
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 如 1990-5-3 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		// Indices become 1-based here: year, month and day indices 50, 4 and 2 give 1990-5-3.
		sb.append(START_YEAR + wv_year.getCurrentItem()).append("-")
				.append(wv_month.getCurrentItem() + 1).append("-")
				.append(wv_day.getCurrentItem() + 1);
		return sb.toString();
	}
}
