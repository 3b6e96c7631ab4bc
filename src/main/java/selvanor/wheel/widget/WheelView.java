/*
 * A vertical picker view that draws adapter items around a centred selection and steps the
 * selection one item for each item height dragged. currentItem is the only selection state:
 * setCurrentItem wraps or clamps it and notifies listeners, and setViewAdapter clamps it without
 * notifying. onTouchEvent turns drag distance into setCurrentItem calls, while offset shifts the
 * rows drawn. TEXT_SIZE decides the item height and the measured size.
 */
package selvanor.wheel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import selvanor.wheel.widget.adapters.WheelAdapter;

/**
 * 滚轮：上下拖动一项的高度切换一项，选中项居中显示
 */
public class WheelView extends View {
	/** 文字大小（像素），未设置时按屏幕密度取默认值 */
	public int TEXT_SIZE;
	protected WheelAdapter adapter;
	protected String label;
	protected boolean cyclic;
	protected List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem;
	/**
	 * Number of rows shown at once; onMeasure makes the view this many item heights tall.
	 */
	private int visibleItems = 5;
	private float lastY;
	/**
	 * Drag distance not yet turned into item steps; onDraw shifts every row by it.
	 */
	private float offset;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 新数据较少时，停在最后一项
		if (currentItem >= adapter.getItemsCount()) {
			// No listener is notified of this change, and an empty adapter gives index 0.
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Adding count before the second modulo maps negative indices into range: index -1
			// with 12 items gives 11.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners hear only real changes, so setting the current index again does nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChanged(old, index);
			invalidate();
		}
	}

	protected void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener l : listeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	private float textSize() {
		// A TEXT_SIZE of 0 or less falls back to 18 scaled pixels.
		return TEXT_SIZE > 0 ? TEXT_SIZE : 18 * getResources().getDisplayMetrics().scaledDensity;
	}

	private int itemHeight() {
		// Each row is twice the text size tall, leaving half a text height above and below the
		// glyphs.
		return (int) (textSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
		int width = resolveSize((int) (textSize() * 4), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int h = itemHeight();
		float center = getHeight() / 2f;
		paint.setTextSize(textSize());
		// ascent is negative and descent positive, so this offset centres the glyphs on each row's
		// y position.
		float base = -(paint.ascent() + paint.descent()) / 2;
		// One extra row is drawn past each end so that rows sliding in during a drag show up: with
		// 5 visible items, i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, center + i * h + offset + base, paint);
		}
		paint.setColor(Color.LTGRAY);
		// The two lines mark the selected row's band, one item height around the centre.
		canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, paint);
		canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, paint);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int h = itemHeight();
			// 向下拖动一项高度选上一项，向上拖动选下一项
			while (offset >= h / 2f && (cyclic || currentItem > 0)) {
				offset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (offset <= -h / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
				offset += h;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		default:
			// Up, cancel and any other action snap the rows back by dropping the partial drag.
			offset = 0;
			invalidate();
			break;
		}
		// Returning true for the down event as well keeps the rest of the gesture coming to this
		// view.
		return true;
	}
}
