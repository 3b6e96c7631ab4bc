/*
 * Builds an age-range picker from a lower and an upper wheel that span MIN_AGE to MAX_AGE, with a
 * separator wheel between them. Moving the lower wheel rebuilds the upper wheel so that it starts
 * at the chosen lower age. getTime formats the two ages as a range. The constructor only stores
 * the view, so initView must be called afterwards, once screenheight is set.
 */
package com.selvanor.wheel;

import android.view.View;

import com.quavovio.frame.R;

import selvanor.wheel.widget.DateWheelView;
import selvanor.wheel.widget.OnWheelChangedListener;
import selvanor.wheel.widget.WheelView;
import selvanor.wheel.widget.adapters.DateWheelAdapter;

public class WheelAge {
    private DateWheelView min_age;
    private DateWheelView to_age;
    private DateWheelView max_age;
    private static int MIN_AGE = 20;
    private static int MAX_AGE = 80;
    /** Age of the maximum wheel's item 0: MIN_AGE until the listener rebuilds that wheel. */
    private int maxAgeStart = MIN_AGE;
    private boolean hasSelectTime;
    private View view;
    public int screenheight;

    public WheelAge(View view) {
        this.view = view;
        setView(view);
    }

    public void initView() {
        min_age = (DateWheelView) view.findViewById(R.id.min_age);
        min_age.setAdapter(new DateWheelAdapter(MIN_AGE,MAX_AGE));
        min_age.setLabel("岁");
        // Item 5 on a wheel starting at MIN_AGE is age 25; the upper wheel starts there too.
        min_age.setCurrentItem(5);

        to_age = (DateWheelView) view.findViewById(R.id.to_age);
        to_age.setLabel("~");

        max_age = (DateWheelView) view.findViewById(R.id.max_age);
        max_age.setAdapter(new DateWheelAdapter(MIN_AGE,MAX_AGE));
        max_age.setLabel("岁");
        max_age.setCurrentItem(5);

        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }

            @Override
            public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
                // Item 0 leaves the upper wheel untouched, so moving the lower wheel back to
                // MIN_AGE keeps the last maxAgeStart. Example: lower item 5 gives maxAgeStart 25
                // and an upper wheel from 25 to 80.
                if(min_age.getCurrentItem()>0) {
                    maxAgeStart = min_age.getCurrentItem()+MIN_AGE;
                    max_age.setAdapter(new DateWheelAdapter(maxAgeStart,MAX_AGE));
                }
            }
        };
        min_age.addChangingListener(wheelListener);

        int textSize = 0;
        if (hasSelectTime){
            // Integer division comes first: a screenheight of 1920 gives 19, so the size is 57
            // here or 76 below.
            textSize = (screenheight/100)*3;
        }else{
            textSize = (screenheight/100)*4;
        }
        to_age.TEXT_SIZE = textSize;
        max_age.TEXT_SIZE = textSize;
        min_age.TEXT_SIZE = textSize;
    }
    public String getTime(){
        StringBuffer sb = new StringBuffer();
        // Each index is added to its wheel's first age; with the upper wheel rebuilt from 25, its
        // item 10 reads as 35.
        sb.append(min_age.getCurrentItem()+MIN_AGE)
                .append("岁")
                .append("~")
                .append(max_age.getCurrentItem()+maxAgeStart)
                .append("岁");
        return sb.toString();
    }
    public DateWheelView getMin_age() {
        return min_age;
    }

    public void setMin_age(DateWheelView min_age) {
        this.min_age = min_age;
    }

    public DateWheelView getMax_age() {
        return max_age;
    }

    public void setMax_age(DateWheelView max_age) {
        this.max_age = max_age;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
