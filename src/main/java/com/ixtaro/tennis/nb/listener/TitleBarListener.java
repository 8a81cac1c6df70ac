/*
 * Title bar callback with one handler each for left, center and right.
 */
package com.ixtaro.tennis.nb.listener;

/**
 * 标题监听
 * 
 *
 */

public interface TitleBarListener {

	public void left();

	public void center();

	public void right();
}
