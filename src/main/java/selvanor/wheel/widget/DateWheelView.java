/*
 * Exposes WheelView's adapter, label and cyclic settings as setters, and reports selection changes
 * through the DateWheelView overload of OnWheelChangedListener.
 */
package selvanor.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

import selvanor.wheel.widget.adapters.WheelAdapter;

/**
 * 日期/数字滚轮，可循环，选中项旁显示单位
 */
public class DateWheelView extends WheelView {

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		setViewAdapter(adapter);
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	@Override
	protected void notifyChanged(int oldValue, int newValue) {
		// Because this is typed DateWheelView here, Java picks the onChanged(DateWheelView, ...)
		// overload, which is the one WheelBirth's listener fills in.
		for (OnWheelChangedListener l : listeners) {
			l.onChanged(this, oldValue, newValue);
		}
	}
}
