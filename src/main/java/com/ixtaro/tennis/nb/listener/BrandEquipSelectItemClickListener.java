/*
 * Callback that receives the clicked view through its toEquip method.
 */
package com.ixtaro.tennis.nb.listener;

import android.view.View;

/**品牌装备选择条目点击监听
 *
 *
 *
 */
public interface BrandEquipSelectItemClickListener {
    void toEquip(View v);
}
