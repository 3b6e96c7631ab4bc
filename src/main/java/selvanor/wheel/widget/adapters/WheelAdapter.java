/*
 * Contract for wheel data: an item count, and the text at each index from 0 to count minus 1.
 */
package selvanor.wheel.widget.adapters;

/**
 * 滚轮数据
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
