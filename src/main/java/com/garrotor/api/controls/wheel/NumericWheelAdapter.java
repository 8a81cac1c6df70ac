/*
 * Produces wheel items arithmetically without storing them.
 */
package com.garrotor.api.controls.wheel;

/**
 * min到max(含)的整数，第index项为 min+index，不补零
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Example: min 1 and max 12 give 12 items, with item 0 as "1"; a max below min gives no
		// items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}
}
