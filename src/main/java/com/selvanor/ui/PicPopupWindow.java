/*
 * Small popup, 90 dp square, whose two entries filter the member list by sex, load the result into
 * a BfjAdapter and then nudge the supplied scroll view. Each tap rebuilds both filtered lists from
 * list, so a list replaced through setList is used on the next tap.
 */
package com.selvanor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavovio.frame.R;
import com.selvanor.adapter.BfjAdapter;
import com.selvanor.bin.Member;
import com.selvanor.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class PicPopupWindow extends PopupWindow implements android.view.View.OnClickListener {

	private View MenuView;
	private TextView btn_boy, btn_girl;
	private ScrollView scrollView;
	private List<Member> list;
	private List<Member> listBoy = new ArrayList<Member>();
	private List<Member> listGirl = new ArrayList<Member>();
	private BfjAdapter adapter;

	public PicPopupWindow(Activity context, List<Member> list, BfjAdapter adapter) {
		super(context);
		this.list = list;
		this.adapter = adapter;
		initView(context);
		setContentView(MenuView);
		setWidth(Utility.dip2px(90, context));
		setHeight(Utility.dip2px(90, context));
		setFocusable(true);
		// A release above the top of menu_layout closes the popup, and returning true marks every
		// touch on this view as handled.
		MenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = MenuView.findViewById(R.id.menu_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	@SuppressLint("InflateParams")
	public void initView(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MenuView = inflater.inflate(R.layout.top_right, null);
		btn_boy = (TextView) MenuView.findViewById(R.id.tv_boy);
		btn_boy.setOnClickListener(this);
		btn_girl = (TextView) MenuView.findViewById(R.id.tv_girl);
		btn_girl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_boy:
			init();
			// The adapter receives this window's own listBoy or listGirl, which init clears and
			// refills on the next tap.
			adapter.setData(listBoy);
			break;
		case R.id.tv_girl:
			init();
			adapter.setData(listGirl);
			break;
		default:
			break;
		}
		// Runs for any id, including the default case.
		adapter.notifyDataSetChanged();
		// setScrollView must be called before any tap, because the scroll view is used after every
		// click.
		scrollView.smoothScrollBy(0, 0);
	}

	private void init() {
		// rebuild the filtered lists so repeated clicks don't duplicate entries
		listBoy.clear();
		listGirl.clear();
		for (Member member : list) {
			// A sex value of 1 goes to listBoy; every other value, including 0 or unknown codes,
			// goes to listGirl.
			if (member.getSex() == 1) {
				listBoy.add(member);
			} else {
				listGirl.add(member);
			}
		}
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * Replaces the source used by the next filter; the list given to the constructor is not merged
	 * with it.
	 */
	public void setList(List<Member> list) {
		this.list = list;
	}
}
