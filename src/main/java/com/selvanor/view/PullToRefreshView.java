/*
 * A vertical LinearLayout whose first child is a built-in header, pushed above the top by a
 * negative margin equal to its height, and whose second child is the scrollable content. A
 * downward drag past the touch slop is taken from the content, but only while the content is at
 * its top and no refresh is running. The header then follows half the drag, and releasing it once
 * fully shown starts a refresh. Until onHeaderRefreshComplete runs, mRefreshing stays true and all
 * touches here are ignored.
 */
package com.selvanor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新：内容（列表、表格或ScrollView）已在顶部时继续下拉，拉出头部并松手即通知刷新，
 * 刷新完成后调用onHeaderRefreshComplete收起头部。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private LinearLayout mHeaderView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private int mHeaderViewHeight;
	private float mLastY;
	private boolean mRefreshing;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Header height is 60 dp in pixels, for example 120 at density 2, and its negative is the
		// hidden margin.
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgressBar.setVisibility(GONE);
		mHeaderView.addView(mHeaderProgressBar);
		mHeaderTextView = new TextView(context);
		mHeaderTextView.setText("下拉刷新");
		mHeaderView.addView(mHeaderTextView);
		mHeaderUpdateTextView = new TextView(context);
		mHeaderView.addView(mHeaderUpdateTextView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/** 内容已滚到顶部（或没有内容） */
	private boolean isContentTop() {
		// Child 0 is the header, so child 1 is the content; canScrollVertically(-1) being false
		// means nothing remains above.
		return getChildCount() < 2 || !getChildAt(1).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is stored here because, once a move is intercepted, onTouchEvent
			// receives no down event of its own.
			mLastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Taking the gesture only for downward moves leaves sideways and upward scrolling to
			// the content.
			return !mRefreshing && e.getRawY() - mLastY > mTouchSlop && isContentTop();
		default:
			break;
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mRefreshing) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The margin follows half of the total drag from the down point. With a 120 px header,
			// a 100 px drag gives -70 and a 240 px drag reaches 0, the release threshold; the max
			// keeps the header from rising past hidden.
			int topMargin = Math.max(-mHeaderViewHeight,
					(int) (-mHeaderViewHeight + (e.getRawY() - mLastY) / 2));
			setHeaderTopMargin(topMargin);
			mHeaderTextView.setText(topMargin >= 0 ? "松开后刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL share this: a fully shown header refreshes, and anything less slides
			// back to hidden.
			if (getHeaderTopMargin() >= 0) {
				headerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}

	/** 展开头部并通知刷新 */
	private void headerRefreshing() {
		// Set before the listener runs, so touches during its work are ignored.
		mRefreshing = true;
		setHeaderTopMargin(0);
		mHeaderTextView.setText("正在刷新...");
		mHeaderProgressBar.setVisibility(VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderTextView.setText("下拉刷新");
		mHeaderProgressBar.setVisibility(GONE);
		mRefreshing = false;
	}

	/** 收起头部，并显示最近更新时间 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		mHeaderUpdateTextView.setText(lastUpdated);
		onHeaderRefreshComplete();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public TextView getmHeaderUpdateTextView() {
		return mHeaderUpdateTextView;
	}

	public String formatDateTime(long time) {
		return "最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/** 隐藏头部的更新时间行 */
	public void setHideHeadViewTop(boolean hide) {
		mHeaderUpdateTextView.setVisibility(hide ? GONE : VISIBLE);
	}

	/**
	 * 本控件只有下拉头部，没有上拉加载的底部视图，因此不显示底部是它的唯一状态
	 */
	public void setShowFooterView(boolean show) {
	}
}
