/*
 * Shows a month calendar of schedule entries inside a supplied layout and lets the user view, add,
 * edit, delete and publish them through blocking server requests. The constructor records today's
 * date, then init binds the widgets and builds a CalendarViewAdapter that shares the schedules
 * list. initView must follow init: it wires the listeners, switches between the editable
 * own-calendar mode and the read-only mode, and calls load. Every request reuses the single map
 * field, so keys such as token, uid, id, time, title and is_richeng stay in it between calls.
 */
package com.selvanor.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.frame.AddriliActivity;
import com.quavovio.frame.R;
import com.selvanor.adapter.CalendarViewAdapter;
import com.selvanor.application.SelvanorApplication;
import com.selvanor.asyntask.DemoAsynTask;
import com.selvanor.bin.Member;
import com.selvanor.bin.ResultMessage;
import com.selvanor.bin.Schedule;
import com.selvanor.ui.FragmentPage4;
import com.selvanor.util.JsonUtilty;
import com.selvanor.util.T;
import com.selvanor.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class Stroke implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Hint shown in the entry box when viewing another member's calendar (flag not 0); My_rili is
	 * the hint for the user's own calendar.
	 */
	private static final String Ta_rili = "该会员当日暂无公开的行程";
	private static final String My_rili = "您当天未有行程安排";
	private Context context = null;
	/**
	 * Month offset from today's month that the adapter displays; showPreviousMonth and
	 * showNextMonth change it by one, and jumpYear is never changed here.
	 */
	private int jumpMonth = 0;      //每次滑动，增加或减去一个月,默认为0（即显示当前月）
	private int jumpYear = 0;       //年份偏移,默认为0(即当前年)
	FragmentPage4 fragment;
	/**
	 * Day picked by the last grid tap, compared against Schedule year, month and day to find that
	 * day's entry for display, add, delete and save.
	 */
	private int curentYear;
	private int curentMonth;
	private int curentDay;
	private CalendarViewAdapter adapter = null;
	private GridView gridView = null;
	private TextView dateText = null;
	/**
	 * Today's date as numbers, set once in the constructor; every adapter is built from these plus
	 * jumpMonth.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Date sent as "time" when no entry exists for the chosen day; starts as today in yyyy-MM-dd
	 * and is replaced by the tapped day's text.
	 */
	private String currentDate = "";
	private EditText rili_edt;
	private Button edt_btn;
	private Button save_btn;
	/**
	 * The same list object is handed to every adapter, so clearing or refilling it changes what
	 * the grid shows.
	 */
	private List<Schedule> schedules = new ArrayList<Schedule>();
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * 0 selects the editable own-calendar mode in initView; any other value selects the read-only
	 * view of another member.
	 */
	private int flag;
	private View view;
	private String result;
	private Member member;
	private SelvanorApplication mApplication;
	@SuppressLint("SimpleDateFormat")
	public Stroke() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date); // 当期日期
		// Splitting the yyyy-MM-dd text on "-" gives year, month and day in that order, so
		// Integer.parseInt drops the month and day zero padding.
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		curentYear = year_c;
		curentMonth = month_c;
		curentDay = day_c;
	}

	/**
	 * Runs the no-argument constructor first so the date fields are set before init builds the
	 * adapter from them.
	 */
	public Stroke(Context context, View rili, int flag) {
		this();
		this.context = context;
		this.view = rili;
		this.flag = flag;
		mApplication = SelvanorApplication.getInstance();
		// The device ID goes into the shared map as "token", so every later request carries it.
		map.put("token", mApplication.getDevice_ID());
		init();           //初始化界面
	}

	/**
	 * Blocks the calling thread until the request ends because get() waits on the task. The list
	 * is replaced only when the result is non-empty and its result code is 1. Otherwise the list
	 * keeps its current contents, which are empty right after a delete.
	 */
	public void load() {
		DemoAsynTask task = new DemoAsynTask(context, "https://www.app.example/index.php?m=appinterface&c=richeng&a=index");
		try {
			result = (String) task.execute(new Map[]{map}).get();
			if (result != null && !result.equals("")) {
				ResultMessage resultMessage = JsonUtilty.getResultMessage(result);
				int resultCode = resultMessage.getResultCode();
				if (resultCode == 1) {
					List<Schedule> schedulesList = JsonUtilty.getSchedules(result);
					schedules.clear();
					schedules.addAll(schedulesList);
					// Hands the refreshed list to the current adapter; an adapter built earlier
					// for another month does not receive it.
					adapter.setData(schedules);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before initView and before any month change, because those use the adapter, the
	 * grid and the buttons looked up here.
	 */
	public void init() {

		dateText = (TextView) view.findViewById(R.id.rili_date);
		ImageView prevMonth = (ImageView) view.findViewById(R.id.rili_left);
		prevMonth.setOnClickListener(this);

		ImageView nextMonth = (ImageView)view.findViewById(R.id.rili_right);
		nextMonth.setOnClickListener(this);
		edt_btn = (Button) view.findViewById(R.id.richeng_edt);
		save_btn = (Button) view.findViewById(R.id.richeng_save);
		rili_edt = (EditText) view.findViewById(R.id.rili_edt);
		chexkBox = (CheckBox) view.findViewById(R.id.rili_checkBox);
		
		gridView = (GridView) view.findViewById(R.id.rili_grid_view);
		adapter = new CalendarViewAdapter(context, context.getResources(),
				jumpMonth, jumpYear, year_c, month_c, day_c ,schedules,rili_edt);
		gridView.setAdapter(adapter);
		// The grid's height is recalculated from its cells each time an adapter is set, here and
		// after every month change.
		Utility.setGridViewHeightBasedOnChildren(gridView);
		addTextToTopTextView(dateText);
	}

	private CheckBox chexkBox;
	/**
	 * Needs a non-null member: for flag 0 it is read from the application, otherwise setMember
	 * must have supplied it, since its uid is added to the request map.
	 */
	public void initView() {
		chexkBox.setOnCheckedChangeListener(this);
		if (flag == 0) {
			member = SelvanorApplication.getInstance().getMember();
			Button add = (Button) view.findViewById(R.id.rili_add);
			add.setOnClickListener(this);
			add = (Button) view.findViewById(R.id.rili_delete);
			add.setOnClickListener(this);
			edt_btn.setOnClickListener(this);
			save_btn.setOnClickListener(this);
			rili_edt.setHint(My_rili);
			if (member.getIs_richeng() == 1) {
				chexkBox.setChecked(true);
			}else {
				chexkBox.setChecked(false);
			}
			
		} else {
			// With "uid" in the map, load asks for that member's schedules instead of the user's
			// own.
			map.put("uid", member.getUid());
			chexkBox.setVisibility(View.GONE);
			edt_btn.setVisibility(View.GONE);
			save_btn.setVisibility(View.GONE);
			rili_edt.setHint(Ta_rili);
			(view.findViewById(R.id.rili_add)).setVisibility(View.GONE);
			(view.findViewById(R.id.rili_delete)).setVisibility(View.GONE);
		}
		// Fetches schedules only after the map holds the mode's parameters, so the first load
		// already uses the uid in read-only mode.
		load();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Clearing first means a day with no matching schedule shows an empty box with the
				// mode's hint.
				rili_edt.setText("");
				final String showYear = adapter.getShowYear();
				final String showMonth = adapter.getShowMonth();
				// The tapped cell's text is taken up to the first dot as the day number.
				final String scheduleDay = adapter.getDateByClickItem(position).split("\\.")[0];
				int startPositon = adapter.getStartPositon();
				curentYear = Integer.parseInt(showYear);
				curentMonth = Integer.parseInt(showMonth);
				curentDay = Integer.parseInt(scheduleDay);
				int endPosition = adapter.getEndPosition();
				// Cells from startPositon to endPosition belong to the shown month; taps before or
				// after them change the month instead of selecting a day.
				if (position >= startPositon && position <= endPosition) {
					for (Schedule schedule : schedules) {
						if (schedule.getYear() == curentYear && schedule.getMonth() == curentMonth && schedule.getDay() == curentDay) {
							rili_edt.setText(Html.fromHtml(schedule.getContext()));
						}
					}
					// The date is built from the adapter's year and month strings plus the day
					// part, with "-" between them.
					currentDate = new StringBuffer().append(showYear).append("-").append(showMonth).append("-").append(scheduleDay).toString();
					// 选中项
					adapter.setCurrentFlag(position);
					// 刷新数据
					adapter.notifyDataSetChanged();

				} else if (position < startPositon) {
					// 过去日期，左边日期
					showPreviousMonth();
				} else if (position > endPosition ) {
				    showNextMonth();
				} else{
					 Toast.makeText(context, "No", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	// 滑动和点击时的切换
	private void showPreviousMonth() {
		// 上一个月
		jumpMonth--;
		// 设置日历清空，重载日历
		adapter = new CalendarViewAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, schedules, rili_edt);
		// 设置日历数据
		gridView.setAdapter(adapter);
		Utility.setGridViewHeightBasedOnChildren(gridView);
		addTextToTopTextView(dateText);
	}
	private void showNextMonth() {

		// 下一个月
		jumpMonth++;
		// 设置日历清空，重载日历
		adapter = new CalendarViewAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, schedules, rili_edt);
		// 设置日历数据
		gridView.setAdapter(adapter);
		Utility.setGridViewHeightBasedOnChildren(gridView);
		addTextToTopTextView(dateText);
	}
	/**
	 * Handles the month arrows, the add, edit, save and delete buttons; only flag 0 registers the
	 * last four.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rili_left: {
			setAlpha(v);
			showPreviousMonth();
			break;
		}
		case R.id.rili_right: {
			setAlpha(v);
			showNextMonth();
			break;
		}
		// Opens AddriliActivity with flag 5 and request code 5 through the fragment, so
		// setFragmment must have been called.
		case R.id.rili_add: {
			Intent intent = new Intent();
			intent.setClass(context, AddriliActivity.class);
			intent.putExtra("flag", 5);
		
			// If the box holds text and a schedule matches the chosen day, "time" is rebuilt from
			// the numeric fields without padding and "id" names that entry. If the box is empty,
			// only currentDate is sent.
			if (rili_edt.getText().toString().trim() != null && !rili_edt.getText().toString().trim().equals("")) {
				for (Schedule schedule : schedules) {
					if (schedule.getYear() == curentYear && schedule.getMonth() == curentMonth && schedule.getDay() == curentDay) {
						intent.putExtra("time", new StringBuffer().append(curentYear).append("-").append(curentMonth).append("-").append(curentDay).toString());
						intent.putExtra("id", schedule.getId());
					}
				}
			} else {
				intent.putExtra("time", currentDate);
			}
			fragment.startActivityForResult(intent, 5);
			break;
		}
		// Editing is allowed only when the box already shows an entry; the save button then
		// replaces the edit button.
		case R.id.richeng_edt: {
			if (TextUtils.isEmpty(rili_edt.getText().toString())) {
				T.showShort(context, "您还没添加行程，无法编辑");
			} else {
				rili_edt.setFocusable(true);
				rili_edt.setFocusableInTouchMode(true);
				rili_edt.requestFocus();
				edt_btn.setVisibility(View.INVISIBLE);
				save_btn.setVisibility(View.VISIBLE);
			}
			break;
		}
		// The box is locked and the buttons are swapped back before save runs.
		case R.id.richeng_save:{	
			rili_edt.setFocusable(false);
			edt_btn.setVisibility(View.VISIBLE);
			save_btn.setVisibility(View.INVISIBLE);
			save();
			break;
		}
		// Asks for confirmation only when the box shows an entry; with an empty box nothing
		// happens.
		case R.id.rili_delete: {
			if (rili_edt.getText().toString().trim() != null && !rili_edt.getText().toString().trim().equals("")) {
			new AlertDialog.Builder(context).setTitle("删除记录").setPositiveButton("删除",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								// 只删除当天的第一条行程
								outer: for (Schedule schedule : schedules) {
									if (schedule.getYear() == curentYear && schedule.getMonth() == curentMonth && schedule.getDay() == curentDay) {
										// The id is left in the shared map after this request;
										// save removes it before choosing its own.
										map.put("id", schedule.getId());
										DemoAsynTask task = new DemoAsynTask(context,	"https://www.app.example/index.php?m=appinterface&c=richeng&a=del");
										String result = (String) task.execute(new Map[]{map}).get();
										// A null result shows a network error and stops, leaving
										// the list unchanged.
										if (result == null) {
											Toast.makeText(context, "删除失败请检查网络",	Toast.LENGTH_LONG).show();
											break outer;
										}
										ResultMessage resultMessage = JsonUtilty.getResultMessage(result);
										int resultCode = resultMessage.getResultCode();
										if (resultCode == 1) {
											T.showShort(context,resultMessage.getResultMessage());
											rili_edt.setText("");
											// The list is emptied before load refetches it, so a
											// failed reload leaves the grid with no schedules.
											schedules.clear();
											load();
										}
										break outer;
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								Toast.makeText(context, "删除失败",Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Does nothing when the box is empty. It sends the box text as "title" with the chosen day's
	 * "time", plus the matching entry's "id" when one exists. On result code 1 the first matching
	 * local entry gets the new text without a reload.
	 */
	private void save() {
		if (!TextUtils.isEmpty(rili_edt.getText().toString())) {
			map.put("time", currentDate);
			// Clears any id left by a delete so a day without an entry is not sent with that stale
			// id.
			map.remove("id");
			outer: for (Schedule schedule : schedules) {
				if (schedule.getYear() == curentYear && schedule.getMonth() == curentMonth && schedule.getDay() == curentDay) {
					// For an existing entry the date is rebuilt from numbers, so a month of 3 is
					// sent as "3" rather than the padded "03" of the constructor's date.
					map.put("time",new StringBuffer().append(curentYear).append("-").append(curentMonth).append("-").append(curentDay).toString());
					map.put("id", schedule.getId());
					break outer;
				}
			}
			map.put("title", rili_edt.getText().toString());
			try {
				// Any failure, including a null result from the task, ends in the catch block,
				// which shows a save error.
				String result = (String) new DemoAsynTask(context, "https://www.app.example/index.php?m=appinterface&c=richeng&a=save").execute(new Map[]{map}).get();
				ResultMessage resultMessage = JsonUtilty.getResultMessage(result);
				int resultCode = resultMessage.getResultCode();
				if (resultCode == 1) {
					T.showShort(context, resultMessage.getResultMessage());
					outer:for (Schedule schedule : schedules) {
						if (schedule.getYear() == curentYear && schedule.getMonth() == curentMonth && schedule.getDay() == curentDay) {
							schedule.setContext(rili_edt.getText().toString());
							break outer;
						}
					}
				}
				
			} catch (Exception e) {
				T.showShort(context, "保存失败");
			} 
		} 
	}
	public void setAlpha(View v) {
		Animation alphaAction = AnimationUtils.loadAnimation(context,
				R.anim.alpha_action);
		v.startAnimation(alphaAction);
	}

	// 添加头部的年份和月份信息
	public void addTextToTopTextView(TextView view) {
		// Reads the year and month from the current adapter, so it must run after each adapter is
		// replaced.
		StringBuffer sb = new StringBuffer();
		sb.append(adapter.getShowYear() + "年").append(adapter.getShowMonth() + "月");
		view.setText(sb.toString());
	}

	public void setFragmment(FragmentPage4 fragment) {
		this.fragment = fragment;
	}

	/**
	 * Any change of the checkbox sends the public setting right away: checked sends 1, unchecked
	 * sends 0.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			setPublic(1);
			
		}else {
			setPublic(0);
		}
	}

	/**
	 * The value stays in the shared map as "is_richeng". The member copy and the application's
	 * member are updated only on result code 1, so a failed request leaves the checkbox and the
	 * stored member out of step.
	 */
	private void setPublic(int i) {
		map.put("is_richeng", i);
		try {
			DemoAsynTask task = new DemoAsynTask(context, "https://www.app.example/index.php?m=appinterface&c=member&a=savezl");
			String result = (String) task.execute(new Map[]{map}).get();
			ResultMessage resultMessage = JsonUtilty.getResultMessage(result);
			int resultCode = resultMessage.getResultCode();
			if (resultCode == 1) {
				member.setIs_richeng(i);
				SelvanorApplication.getInstance().setMember(member);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void setMember(Member member) {
		this.member = member;
	}
}
