/*
 * Single-choice picker: a wheel offers the options for one profile field, chosen by the flag
 * string, and OK writes the chosen label into the given EditText. When setData supplied a map, OK
 * also writes a value for that field under the flag key. initString runs from init during onCreate
 * and fills models and the title. For most flags it also fills list with one label-to-code entry
 * per option, and the OK handler reads that entry by wheel index. status switches some flags to
 * alternative option arrays with 0-based codes. flag is required, because init calls flag.equals,
 * so a dialog needs one of the constructors that take a flag.
 */
package com.selvanor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovio.frame.R;
import com.selvanor.wheel.ScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selvanor.wheel.widget.WheelView;
import selvanor.wheel.widget.adapters.ArrayWheelAdapter;

public class ModelDialog extends AlertDialog {
	private Context context;
	private EditText edt;
	private ImageView check_img;
	private WheelView wheel;
	private String models[] = null;
	private TextView title;
	private String flag = null;
	/**
	 * Caller-owned result map set by setData. It may stay null, in which case OK only updates the
	 * EditText.
	 */
	private Map<String, Object> map;
	/**
	 * Holds one single-entry map per option, in models order, so list.get(i) holds the code for
	 * models[i]. This pairing relies on initString filling the list once.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Becomes true once setMap or setModelMap runs. It stays false for height, fund and zo_wage,
	 * which store label text instead of a code.
	 */
	private boolean mapFlag = false;
	private ScreenInfo screenInfo;
	/**
	 * Height bounds in centimetres, inclusive at both ends, giving 195 - 140 + 1 = 56 options.
	 */
	private int minHeight = 140;
	private int maxHeight = 195;
	private boolean status = false;

	public ModelDialog(Context context) {
		super(context);
	}

	public ModelDialog(Context context, EditText edt, int theme, String flag,
			ScreenInfo screenInfo) {
		super(context, theme);
		this.context = context;
		this.edt = edt;
		this.flag = flag;
		this.screenInfo = screenInfo;
	}

	public ModelDialog(Context context, EditText edt, int theme, String flag,
			ScreenInfo screenInfo, boolean status) {
		super(context, theme);
		this.context = context;
		this.edt = edt;
		this.flag = flag;
		this.screenInfo = screenInfo;
		this.status = status;
	}

	private void init() {
		title = (TextView) findViewById(R.id.dialog_model_title);
		initString(flag);
		Button ok = (Button) findViewById(R.id.dialog_model_ok);
		ok.setOnClickListener(new DialogBtnOnclickListener());
		Button cancel = (Button) findViewById(R.id.dialog_model_cancel);
		cancel.setOnClickListener(new DialogBtnOnclickListener());
		wheel = (WheelView) findViewById(R.id.model);
		if (flag.equals("marriage") || flag.equals("sex")) {
			wheel.setVisibleItems(5);
		} else {
			wheel.setVisibleItems(5);
		}
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, models));
		// The wheel starts at the first option, so a value already in the EditText is not
		// preselected.
		wheel.setCurrentItem(0);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_model);
		setCanceledOnTouchOutside(true);
		init();
		getWindow().setLayout(screenInfo.getWidth(),
				LayoutParams.WRAP_CONTENT);
	}

	public void initString(String flag) {
		if (flag.equals("height")) {
			// Builds the labels "140" to "195"; index 30 gives "170".
			models = new String[maxHeight - minHeight + 1];
			for (int i = 0; i < (maxHeight - minHeight) + 1; i++) {
				models[i] = String.valueOf(minHeight + i);
			}
			title.setText(R.string.height);
		}
		if (flag.equals("edulevel")) {
			// With status true this field uses activity_diploma with 0-based codes; otherwise it
			// uses activity_edulevel with 1-based codes.
			if (status) {
				models = context.getResources().getStringArray(
						R.array.activity_diploma);
				setModelMap();
			} else {
				models = context.getResources().getStringArray(
						R.array.activity_edulevel);
				setMap();
			}
			title.setText(R.string.diploma);
		}
		if (flag.equals("marriage")) {
			if (status) {
				models = context.getResources().getStringArray(
						R.array.activity_mrg);
				setModelMap();
			} else {
				models = context.getResources().getStringArray(
						R.array.activity_marrige);
				setMap();
			}
			title.setText(R.string.marriage);
		}
		if (flag.equals("wage")) {
			if (status) {
				models = context.getResources().getStringArray(
						R.array.activity_wages);
				setModelMap();
			} else {
				models = context.getResources().getStringArray(
						R.array.activity_salary);
				setMap();
			}
			title.setText(R.string.salary);
		}
		if (flag.equals("sex")) {
			models = context.getResources().getStringArray(R.array.activity_sex);
			setMap();
			title.setText(R.string.sex);
		}
		if (flag.equals("buy_type")) {
			models = context.getResources().getStringArray(R.array.activity_buy);
			setMap();
			title.setText(R.string.buy);
		}
		if (flag.equals("religion")) {
			models = context.getResources().getStringArray(
					R.array.activity_religion);
			setMap();
			title.setText(R.string.religion);
		}
		if (flag.equals("zodiac")) {
			models = context.getResources().getStringArray(
					R.array.activity_animal);
			setMap();
			title.setText(R.string.animal);
		}
		if (flag.equals("constellation")) {
			models = context.getResources().getStringArray(
					R.array.activity_constel);
			setMap();
			title.setText(R.string.constel);
		}
		if (flag.equals("smoking")) {
			models = context.getResources().getStringArray(
					R.array.activity_habit);
			setMap();
			title.setText(R.string.smoke);
		}
		if (flag.equals("drinking")) {
			models = context.getResources().getStringArray(
					R.array.activity_habit);
			setMap();
			title.setText(R.string.wine);
		}

		if (flag.equals("have_fc")) {
			models = context.getResources().getStringArray(
					R.array.activity_child);
			setMap();
			title.setText(R.string.have_fc);
		}
		if (flag.equals("child")) {
			models = context.getResources().getStringArray(
					R.array.activity_child);
			setMap();
			title.setText(R.string.child);
		}
		if (flag.equals("character")) {
			models = context.getResources().getStringArray(
					R.array.activity_character);
			setMap();
			title.setText(R.string.style);
		}
		if (flag.equals("fund")) {
			// fund builds no code map, so OK stores the label itself.
			models = context.getResources().getStringArray(
					R.array.activity_fund);
			title.setText(R.string.fund);
		}
		// 征婚信息
		if (flag.equals("zo_height")) {
			models = context.getResources().getStringArray(
					R.array.activity_height);
			setMap();
			title.setText(R.string.height);
		}
		if (flag.equals("zo_edulevel")) {
			models = context.getResources().getStringArray(
					R.array.activity_diploma);
			setModelMap();
			title.setText(R.string.diploma);
		}
		if (flag.equals("zo_have_house")) {
			models = context.getResources().getStringArray(
					R.array.activity_limit);
			setModelMap();
			title.setText(R.string.have_fc);
		}
		if (flag.equals("zo_wage")) {
			// zo_wage also skips the code map; the OK handler trims its label instead.
			models = context.getResources().getStringArray(
					R.array.activity_wage);
			title.setText(R.string.salary);
		}
		if (flag.equals("zo_marriage")) {
			models = context.getResources().getStringArray(R.array.activity_mrg);
			setModelMap();
			title.setText(R.string.marriage);
		}
		if (flag.equals("zo_have_child")) {
			models = context.getResources().getStringArray(
					R.array.activity_limit);
			setModelMap();
			title.setText(R.string.child);
		}
	}

	/**
	 * Codes are 0-based position strings: the third option is stored as "2".
	 */
	private void setModelMap() {
		mapFlag = true;
		Map<String, Object> map = null;
		for (int i = 0; i < models.length; i++) {
			map = new HashMap<String, Object>();
			map.put(models[i], String.valueOf(i));
			list.add(map);
		}
	}

	/**
	 * Codes are 1-based: the third option is stored as "3", so this path never produces the code
	 * "0".
	 */
	private void setMap() {
		mapFlag = true;
		Map<String, Object> map = null;
		for (int i = 0; i < models.length; i++) {
			map = new HashMap<String, Object>();
			map.put(models[i], String.valueOf(i + 1));
			list.add(map);
		}
	}

	private class DialogBtnOnclickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_model_ok:
				if (flag.equals("height")) {
					// Only the displayed text for height gets the "cm" suffix; the map still
					// receives the bare number, such as "170".
					edt.setText(models[wheel.getCurrentItem()] + "cm");
				} else {
					edt.setText(models[wheel.getCurrentItem()]);
				}

				// In status mode, picking the literal label compared here removes the field from
				// the map instead of storing a value. The dismiss and break then skip both the map
				// write and showing check_img.
				if (status) {
					if (models[wheel.getCurrentItem()].equals("不限")) {
						if (map != null) {
							if (map.containsKey(flag)) {
								map.remove(flag);
							}
						}
						dismiss();
						break;
					}
				}
				if (map != null) {
					if (mapFlag) {
						// Looks up the code by wheel index and label; for a 1-based list, the
						// second option stores "2".
						map.put(flag,
								list.get(wheel.getCurrentItem()).get(
										models[wheel.getCurrentItem()]));
					} else if (flag.equals("zo_wage")) {
						String wage = models[wheel.getCurrentItem()];
						if (wage.equals("不限")) {
							map.put(flag, "0");
						} else {
							// Drops the last two characters of the label, so a label "3000ab"
							// would be stored as "3000"; the literal compared above stores "0"
							// instead.
							map.put(flag, wage.substring(0, wage.length() - 2));
						}

					} else {
						map.put(flag, models[wheel.getCurrentItem()]);
					}
				}
				if (check_img != null) {
					// Optional marker image set through setImageView, shown after a normal OK.
					check_img.setVisibility(View.VISIBLE);
				}
				dismiss();
				break;
			case R.id.dialog_model_cancel:
				dismiss();
				break;
			}
		}
	}

	public void setData(Map<String, Object> map) {
		this.map = map;
	}

	public void setImageView(ImageView img) {
		this.check_img = img;
	}

}
