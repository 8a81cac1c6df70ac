/*
 * Shows a toast with a custom layout that holds the given text. One static Toast is reused, so
 * each call swaps in a new view and duration instead of creating another toast.
 */
package com.ixtaro.tennis.nb.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.tennis.nb.R;

public class IToast {
	
	/**
	 * Created lazily with the first caller's context and kept for every later call.
	 */
	private static Toast mToast;	
	
	public static void showText(Context mContext, CharSequence text, int duration) {
		LayoutInflater $inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View $myToastRoot = $inflater.inflate(R.layout.ui_controls_toast, null);
		TextView $content = (TextView)$myToastRoot.findViewById(R.id.toastContentTV);
		// A null text shows a fixed fallback message instead.
		$content.setText(text==null?"数据错误":text);
		if (mToast==null) {
			mToast = new Toast(mContext);
		}
		mToast.setView($myToastRoot);
		mToast.setDuration(duration);
		mToast.show();
	}

}
