/*
 * Adapts a fixed array to WheelAdapter; the array is held, not copied, so later changes to it show
 * on the wheel.
 */
package com.garrotor.api.controls.wheel;

/**
 * 数组数据源，每项显示其toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
}
