/*
 * Pair of callbacks, accept and refuse, each given the view that was clicked.
 */
package com.ixtaro.tennis.nb.listener;

import android.view.View;

/**
 * 
 * 约战条目点击事件监听
 *
 */

public interface DekaronRecordItemClickListener {
	public void accept(View v);
	public void refuse(View v);
}
