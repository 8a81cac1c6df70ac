/*
 * Item click callback that receives the item position and the clicked view.
 */
package com.ixtaro.tennis.nb.listener;

import android.view.View;

/**系统消息多选条目点击监听
 *
 *
 *
 */
public interface OnSwipeItemClickListener {
    void onItemClick(int position, View v);
}
