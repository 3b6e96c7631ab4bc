/*
 * Age-range picker dialog: two wheels list the labels 20岁 to 80岁 with a fixed "~" wheel between
 * them. OK writes the two labels, joined by "-", into the given EditText and, if setDate supplied
 * a map, stores the numeric ages under "minage" and "maxage". Cancel dismisses without writing
 * anything. Nothing forces the minimum to be below the maximum.
 */
package com.selvanor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.quavovio.frame.R;
import com.selvanor.wheel.ScreenInfo;

import java.util.Map;

import selvanor.wheel.widget.WheelView;
import selvanor.wheel.widget.adapters.ArrayWheelAdapter;

public class HeightDialog extends AlertDialog {

    private static int MIN_AGE = 20;
    private static int MAX_AGE = 80;
    /**
     * 61 labels; index i holds MIN_AGE + i, so index 5 is "25岁".
     */
    private String[] ageStr = new String[MAX_AGE - MIN_AGE + 1];
    private String[] mid = new String[]{"~"};
    private WheelView min_age, max_age, to_age;
    private Context context;
    private Map<String, Object> map;
    private Button cancel_btn, ok_btn;
    private EditText edt_age;
    private ScreenInfo screenInfo;

    public HeightDialog(Context context, int theme, EditText edt_age, ScreenInfo screenInfo) {
        super(context, theme);
        this.context = context;
        this.edt_age = edt_age;
        this.screenInfo = screenInfo;

        // Labels are built in the constructor so they exist before onCreate attaches them to the
        // wheels.
        for (int i = 0; i < MAX_AGE - MIN_AGE + 1; i++) {
            ageStr[i] = MIN_AGE + i + "岁";
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_age);
        setCanceledOnTouchOutside(true);
        initView();
        // Sizing the window after setContentView makes it the full screen width, with height
        // fitting the content.
        getWindow().setLayout(screenInfo.getWidth(), LayoutParams.WRAP_CONTENT);

    }

    private void initView() {
        // 完成和取消按钮的监听
        ok_btn = (Button) findViewById(R.id.dialog_button_ok);
        ok_btn.setOnClickListener(new DialogBtnOnclickListener());
        cancel_btn = (Button) findViewById(R.id.dialog_button_cancel);
        cancel_btn.setOnClickListener(new DialogBtnOnclickListener());

        // 年龄滚轮控件
        min_age = (WheelView) findViewById(R.id.min_age);
        min_age.setViewAdapter(new ArrayWheelAdapter<String>(context, ageStr));
        min_age.setVisibleItems(5);

        to_age = (WheelView) findViewById(R.id.to_age);
        to_age.setViewAdapter(new ArrayWheelAdapter<String>(context, mid));

        max_age = (WheelView) findViewById(R.id.max_age);
        max_age.setViewAdapter(new ArrayWheelAdapter<String>(context, ageStr));
        max_age.setVisibleItems(5);
    }

    private class DialogBtnOnclickListener implements
            android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_button_cancel:
                    dismiss();
                    break;
                case R.id.dialog_button_ok:
                    edt_age.setText(getAge());
                    // The map is optional; the wheel index is turned back into an age by adding
                    // MIN_AGE, so item 0 stores 20.
                    if (map != null) {
                        map.put("minage",
                                min_age.getCurrentItem() + MIN_AGE);
                        map.put("maxage",
                                max_age.getCurrentItem() + MIN_AGE);
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Needs the wheels from initView, so it works only after the dialog has been created; for
     * example, items 0 and 10 give "20岁-30岁".
     */
    public String getAge() {
        StringBuffer sb = new StringBuffer();
        sb.append(ageStr[min_age.getCurrentItem()]).append("-")
                .append(ageStr[max_age.getCurrentItem()]);
        return sb.toString();
    }

    /**
     * Must be called before OK is pressed for the numeric ages to be stored.
     */
    public void setDate(Map<String, Object> map) {
        this.map = map;
    }
}
