/*
 * Provides a full-screen popup that offers to take a photo with the camera or pick one from the
 * album. The class is its own click listener for both entries. Each entry dismisses the popup and
 * then hands the activity to PhotoUtils.openCamera or openAlbum. The back key or a touch on the
 * root view closes it.
 */
package com.ixtaro.tennis.nb.controls;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.garrotor.api.utils.PhotoUtils;

public class UploadImagePopup implements View.OnClickListener{

	private Activity mActivity;
	/**
	 * Public so callers can reach the PopupWindow directly.
	 */
	public PopupWindow uploadPopup;
	private View view;
	private TextView cameraTV,ablumTV;

	public UploadImagePopup(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		this.initPopupWindow();
	}

	private void initPopupWindow() {
		view = LayoutInflater.from(mActivity).inflate(
				R.layout.ui_pop_upload_image, null);
		// Uses MATCH_PARENT with focusable set to true, so the popup covers the screen and gets
		// the back key.
		uploadPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		uploadPopup.setBackgroundDrawable(new PaintDrawable(0));
		uploadPopup.setTouchable(true);
		uploadPopup.setOutsideTouchable(true);

		view.setFocusableInTouchMode(true);// 确保键盘出发的事件分发到本身而不是父控件
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isDismiss = false;
				// Only BACK is consumed. Other keys pass on unhandled.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissPopup();
					isDismiss = true;
				}
				return isDismiss;
			}
		});
		// Touches on the area outside the two entries close the popup.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopup();
				return true;
			}
		});
		cameraTV = (TextView)view.findViewById(R.id.cameraTV);
		ablumTV = (TextView)view.findViewById(R.id.ablumTV);
		cameraTV.setOnClickListener(this);
		ablumTV.setOnClickListener(this);
	}


	public void showPopup() {
		uploadPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void dismissPopup() {
		if (null != uploadPopup || uploadPopup.isShowing()) {
			uploadPopup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, and ids other than the two entries are ignored. The popup is
		// dismissed before PhotoUtils is called.
		int $id = v.getId();
		if ($id == R.id.cameraTV) {
			dismissPopup();
			PhotoUtils.openCamera(mActivity);
		} else if ($id == R.id.ablumTV) {
			dismissPopup();
			PhotoUtils.openAlbum(mActivity);
		}
	}

}
