/*
 * Data source that WheelView reads for item count and item text on each draw.
 */
package com.garrotor.api.controls.wheel;

/**
 * 滚轮的数据源
 */
public interface WheelAdapter {

	int getItemsCount();

	/**
	 * 第index项的文字；越界时返回null
	 */
	String getItem(int index);
}
