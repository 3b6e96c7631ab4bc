/*
 * Builds a date-and-time picker with month, day, hour and minute wheels, while the year stays
 * fixed to the calendar's year. initDateTime copies the calendar into the year-to-minute fields
 * and then builds the wheels. A month change resizes the day wheel for long months, short months
 * and February. Any wheel change rewrites the TextView with the formatted time and a weekday label
 * from getWeek. getTime writes the shared sb field that the listeners pass to getWeek, and getWeek
 * resets the shared calendar to the parsed date.
 */
package com.selvanor.wheel;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.quavovio.frame.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import selvanor.wheel.widget.DateWheelView;
import selvanor.wheel.widget.OnWheelChangedListener;
import selvanor.wheel.widget.WheelView;
import selvanor.wheel.widget.adapters.DateWheelAdapter;

/** 格式化日期 */
public class WheelTime {

    public DateWheelView wv_hour;
	public DateWheelView wv_month;
	public DateWheelView wv_day;

    public DateWheelView wv_minute;
	private Calendar calendar;
	private TextView time;

	/**
	 * Values read from the calendar in initDateTime; month is 0-based like Calendar.MONTH, and
	 * isCanSetDate and getWeek compare the wheels against these.
	 */
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	
	/** 是否需要选择时间 */
	private boolean hasSelectTime ;
	/**
	 * Last string built by getTime or getStringTime; the listeners read it right after calling
	 * getTime.
	 */
	private StringBuffer sb ;
	
	private View view;
	public int screenheight;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Sets calendar, which initDateTime and getWeek read; the other constructor starts it at now.
	 */
	public WheelTime(View view,Calendar calendar) {
		this.calendar = calendar;
		this.view = view;
		hasSelectTime = false;
		setView(view);
	}
	/**
	 * Starts from the current time; hasSelectTime is read by initDateTimePicker for text size and
	 * by getTime.
	 */
	public WheelTime(View view,boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		this.calendar = Calendar.getInstance();
		setView(view);
	}

	/**
	 * Must run before anything that reads the wheels, since the wheels are only looked up and
	 * given adapters in initDateTimePicker.
	 */
	public void initDateTime(){
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		initDateTimePicker();
	}
	public void initDateTimePicker(){
		time = (TextView) view.findViewById(R.id.yuehui_time);
		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10",	"12" };
		String[] months_little = new String[] { "4", "6", "9", "11" };
		
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		wv_month = (DateWheelView) view.findViewById(R.id.date_month);
		wv_month.setAdapter(new DateWheelAdapter(1,12));
		 wv_month.setCyclic(true);
		 wv_month.setLabel("月");
		 // Calendar months are 0-based, matching the month wheel's item indexes; month + 1 below
		 // gives the 1-12 number that the month lists hold.
		 wv_month.setCurrentItem(month);
		 wv_day = (DateWheelView) view.findViewById(R.id.date_day);
		 wv_day.setCyclic(true);
		//判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new DateWheelAdapter(1,31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new DateWheelAdapter(1,30));
		} else {
			// A year is a leap year if it is divisible by 4 but not by 100, or divisible by 400; a
			// year divisible by 100 but not by 400 gets 28 days.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new DateWheelAdapter(1,29));
			else
				wv_day.setAdapter(new DateWheelAdapter(1,28));
		}
		 wv_day.setLabel("日");
		 wv_day.setCurrentItem(day - 1);
		 
		 wv_hour = (DateWheelView) view.findViewById(R.id.date_hour);
		 wv_hour.setAdapter(new DateWheelAdapter(0,23));
		 wv_hour.setCyclic(true);
		 wv_hour.setLabel("时");
		 wv_hour.setCurrentItem(hour);
		 
		 wv_minute = (DateWheelView) view.findViewById(R.id.date_minute);
		 wv_minute.setCurrentItem(minute);
		 wv_minute.setAdapter(new DateWheelAdapter(0,59));
	     wv_minute.setCyclic(true);
	        wv_minute.setLabel("分");
	        wv_minute.setCurrentItem(30);
	        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
	        	
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					
				}
				
				@Override
				public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
	                // February's length is checked against the fixed year field, not a wheel.
	                int month_num = newValue + 1;
	                //判断大小月及是否闰年,用来确定"日"的数据
	                if (list_big.contains(	String.valueOf(month_num))) {
	                    wv_day.setAdapter(new DateWheelAdapter(1,31));
	                } else if (list_little.contains(String	.valueOf(month_num))) {
	                    wv_day.setAdapter(new DateWheelAdapter(1,30));
	                } else {
	                    if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
	                        wv_day.setAdapter(new DateWheelAdapter(1,29));
	                    else
	                        wv_day.setAdapter(new DateWheelAdapter(1,28));
	                }
	                
	                // getTime runs before sb.toString() is evaluated, because Java evaluates the
	                // left operand of + first, so getWeek sees the freshly built string.
	                time.setText(getTime() + getWeek(sb.toString()));
				}
			};
		    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
			}

			@Override
			public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
                 time.setText(getTime() +getWeek(sb.toString()));
			}
		};
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener);
		wv_hour.addChangingListener(wheelListener);
		wv_minute.addChangingListener(wheelListener);

			 int textSize = 0;
			 // screenheight is divided by 100 first with integer division: 1280 gives 12, so the
			 // size is 36 here or 48 below.
			 if (hasSelectTime){
				 textSize = (screenheight/100)*3;
			 }else{
				 textSize = (screenheight/100)*4;
			 }
			wv_day.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_hour.TEXT_SIZE = textSize;
			wv_minute.TEXT_SIZE =textSize;
			StringBuffer buffer = new StringBuffer();
			buffer.append(year)
					.append("-")
					.append(month+1)
					.append("-")
					.append(day)
					.append(" ")
					.append(hour)
					.append(":")
					.append(minute)
					.append(" ");
		// getWeek parses only the leading year-month-day part of buffer. While the wheels still
		// hold the calendar's month and day, it returns the today label.
		String week = getWeek(buffer.toString());
		time.setText(buffer.toString()+" "+week);
		
	}
	public String getTime(){
		sb = new StringBuffer();
		// Each branch appends year-month-day hour:minute with unpadded numbers, adding 1 to the
		// month and day items; month item 0 and day item 4 give month 1, day 5.
		if(!hasSelectTime){
	          sb.append(year).append("-")
	                   .append(wv_month.getCurrentItem()+1).append("-")
	                   .append(wv_day.getCurrentItem() + 1).append(" ")
	                   .append(wv_hour.getCurrentItem()+":")
	                   .append(wv_minute.getCurrentItem());
	         }else{
	        	 sb.append(year).append("-").append(wv_month.getCurrentItem()+1).append("-")
	        	   .append(wv_day.getCurrentItem() + 1).append(" ")
	        	   .append(wv_hour.getCurrentItem()+":").append(wv_minute.getCurrentItem());
	         }
		return sb.toString();
	}
	public String getStringTime(){
		// Same fields with Chinese unit suffixes; this also replaces sb.
		sb = new StringBuffer();
		sb.append(year).append("年")
          .append(wv_month.getCurrentItem()+1).append("月")
          .append(wv_day.getCurrentItem() + 1).append("日")
          .append(wv_hour.getCurrentItem()+"时")
          .append(wv_minute.getCurrentItem()+"分");
		
		return sb.toString();
	}
	/**
	 * 判断日期是否能设置
	 */
	public boolean isCanSetDate(){
                // Returns true only for a later month, or the same month with a later day, or the
                // same month and day with a later hour than the stored values; minutes and year
                // are ignored. Example: with month 4, day 10 and hour 9 stored, month item 4, day
                // item 9 and hour 9 give false, while hour 10 gives true.
                boolean couldSetDate = false;
                if (wv_month.getCurrentItem()+1 >= month+1){
                    if (wv_month.getCurrentItem()+1 > month+1){
                        couldSetDate = true;
                    }else{
                        if (wv_day.getCurrentItem()+1 >=day){
                            if (wv_day.getCurrentItem()+1 >day ){
                                couldSetDate = true;
                            }else{
                                if (wv_hour.getCurrentItem() >hour ){
                                    couldSetDate = true;
                                }
                            }
                        }else{
                            couldSetDate = false;
                        }
                    }
                }else{
                    couldSetDate = false;
                }
                return couldSetDate;
    }

    @SuppressLint("SimpleDateFormat")
    private String getWeek(String sb) {
    	String Week = "";
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	try {
			// DateFormat.parse reads from the start of the text and ignores the trailing time. On
			// a ParseException the calendar keeps its previous date, so the weekday shown is that
			// date's.
			calendar.setTime(format .parse(sb.trim()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	// The today label depends only on the month and day matching the stored values, not on the
    	// year.
    	if(month+1 == wv_month.getCurrentItem()+1 && day == wv_day.getCurrentItem()+1){
    		Week +="今天";
    	}else{
    	// Exactly one of these seven checks matches, since DAY_OF_WEEK is always one of the seven
    	// constants.
    	if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) Week +="周天";
    	if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) Week +="周一";
    	if(calendar.get(Calendar.DAY_OF_WEEK) ==Calendar.TUESDAY) Week +="周二";
    	if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) Week +="周三";
    	if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) Week +="周四";
    	if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) Week +="周五";
    	if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) Week +="周六";
    	}
    	return Week;
	}
	
	public DateWheelView getWv_hour() {
		return wv_hour;
	}

	public void setWv_hour(DateWheelView wv_hour) {
		this.wv_hour = wv_hour;
	}
	
}
