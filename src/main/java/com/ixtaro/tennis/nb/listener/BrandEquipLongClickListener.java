/*
 * Callback for a long press on an item, given its view, position and key.
 */
package com.ixtaro.tennis.nb.listener;

import android.view.View;

/**品牌装备条目长按监听
 *
 */
public interface BrandEquipLongClickListener {
    void onItemLongClick(View v, int position, String key);
}
