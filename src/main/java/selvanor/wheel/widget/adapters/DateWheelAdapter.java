/*
 * Wheel data for a consecutive run of integers, with both ends included.
 */
package selvanor.wheel.widget.adapters;

/**
 * 数字滚轮：第i项为 minValue + i
 */
public class DateWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public DateWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so (1, 12) gives 12 items and (1, 31) gives 31.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(minValue + index);
	}
}
