package selvanor.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvanor.swipelistview.*;
import com.selvanor.view.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import selvanor.wheel.widget.adapters.DateWheelAdapter;

@RunWith(RobolectricTestRunner.class)
public class WidgetScratchTest {
	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
	final int[] got = { -1 };

	@Test
	public void all() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		SwipeMenuListView list = new SwipeMenuListView(a, null);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		list.setMenuCreator(new SwipeMenuCreator() {
			public void create(SwipeMenu menu) {
				SwipeMenuItem i = new SwipeMenuItem(a);
				i.setBackground(android.R.color.holo_red_dark);
				i.setWidth(100);
				menu.addMenuItem(i);
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				got[0] = position * 10 + index;
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(300, 300));
		WheelView wheel = new DateWheelView(a, null);
		((DateWheelView) wheel).setAdapter(new DateWheelAdapter(1, 31));
		wheel.TEXT_SIZE = 20;
		root.addView(wheel, new LinearLayout.LayoutParams(100, 200));
		PullToRefreshView pull = new PullToRefreshView(a, null);
		ListView inner = new ListView(a);
		inner.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "x", "y" }));
		pull.addView(inner, new LinearLayout.LayoutParams(-1, -1));
		root.addView(pull, new LinearLayout.LayoutParams(300, 300));
		final int[] refreshed = { 0 };
		pull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				refreshed[0]++;
			}
		});
		a.setContentView(root);
		ShadowLooper.idleMainLooper();
		System.out.println("list children " + list.getChildCount() + " h=" + list.getChildAt(1).getHeight() + " top=" + list.getChildAt(1).getTop());
		View row1 = list.getChildAt(1);
		float y = row1.getTop() + row1.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 250, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_MOVE, 120, y);
		touch(list, MotionEvent.ACTION_UP, 120, y);
		System.out.println("scrollX=" + row1.getScrollX());
		assertEquals(100, row1.getScrollX());
		((ViewGroup) ((ViewGroup) row1).getChildAt(1)).getChildAt(0).performClick();
		assertEquals(10, got[0]);
		assertEquals(0, row1.getScrollX());
		// plain click still goes to item click
		final int[] clicked = { -1 };
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> p, View v, int pos, long id) {
				clicked[0] = pos;
				assertTrue(v instanceof SwipeMenuLayout);
			}
		});
		touch(list, MotionEvent.ACTION_DOWN, 150, y);
		touch(list, MotionEvent.ACTION_UP, 150, y);
		ShadowLooper.idleMainLooper();
		System.out.println("clicked=" + clicked[0]);
		// wheel drag
		System.out.println("wheel h=" + wheel.getHeight());
		touch(wheel, MotionEvent.ACTION_DOWN, 50, 150);
		touch(wheel, MotionEvent.ACTION_MOVE, 50, 120);
		touch(wheel, MotionEvent.ACTION_MOVE, 50, 30);
		touch(wheel, MotionEvent.ACTION_UP, 50, 30);
		System.out.println("wheel item=" + wheel.getCurrentItem());
		// pull
		touch(pull, MotionEvent.ACTION_DOWN, 50, 20);
		touch(pull, MotionEvent.ACTION_MOVE, 50, 60);
		touch(pull, MotionEvent.ACTION_MOVE, 50, 200);
		touch(pull, MotionEvent.ACTION_UP, 50, 200);
		System.out.println("refreshed=" + refreshed[0]);
		pull.onHeaderRefreshComplete(pull.formatDateTime(0));
		System.out.println(pull.getmHeaderUpdateTextView().getText());
	}
}
