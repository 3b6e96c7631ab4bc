/*
 * Shows each array element as its String.valueOf text, with the array length as the item count.
 */
package selvanor.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// A null element shows as "null".
		return String.valueOf(items[index]);
	}
}
