/*
 * Callback asking its listener to delete the image behind a given view.
 */
package com.ixtaro.tennis.nb.listener;

import android.view.View;

public interface ShareImageViewListener {

	public void deleteShareImage(View v);
}
