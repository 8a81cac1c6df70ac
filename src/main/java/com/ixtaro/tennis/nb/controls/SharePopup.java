/*
 * Provides a full-screen share chooser in a PopupWindow. The constructor inflates the layout and
 * wires dismissal by the back key or by a touch on the root view. init(listener) must be called
 * before the user can pick an entry, because it installs the click handlers. Each of the four
 * entries dismisses the popup and then calls its matching SharePopListener method.
 */
package com.ixtaro.tennis.nb.controls;

import android.content.Context;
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
import com.ixtaro.tennis.nb.listener.SharePopListener;

public class SharePopup {

	private Context mContext;
	private PopupWindow sharePopup;
	private View view;
	private TextView shareToTcTV,shareToWxTV,shareToWxFriendTV,shareToCollectionTV;

	public SharePopup(Context mContext) {
		super();
		this.mContext = mContext;
		this.initPopupWindow();
	}

	private void initPopupWindow() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.ui_pop_share, null);
		// Uses MATCH_PARENT in both directions with focusable set to true, so the popup covers the
		// screen and receives key events.
		sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Sets a transparent background: the PaintDrawable is created with colour 0.
		sharePopup.setBackgroundDrawable(new PaintDrawable(0));
		sharePopup.setTouchable(true);
		sharePopup.setOutsideTouchable(true);

		view.setFocusableInTouchMode(true);// 确保键盘出发的事件分发到本身而不是父控件
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isDismiss = false;
				// Only BACK is consumed. Other keys return false so they pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissPopup();
					isDismiss = true;
				}
				return isDismiss;
			}
		});
		// Any touch that reaches the root view, such as on the area around the entries, closes the
		// popup and is consumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopup();
				return true;
			}
		});
		shareToTcTV = (TextView)view.findViewById(R.id.shareToTcTV);
		shareToWxTV = (TextView)view.findViewById(R.id.shareToWxTV);
		shareToWxFriendTV = (TextView)view.findViewById(R.id.shareToWxFriendTV);
		shareToCollectionTV = (TextView)view.findViewById(R.id.shareToCollectionTV);
	}
	
	/**
	 * The listener is captured by all four handlers and must be non-null when an entry is clicked.
	 * Calling init again replaces the earlier handlers.
	 */
	public void init(final SharePopListener sharePopListener){
		shareToTcTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
				sharePopListener.shareToTc();
			}
		});
		shareToWxTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
				sharePopListener.shareToWx();
			}
		});
		shareToWxFriendTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
				sharePopListener.shareToWxFriends();
			}
		});
		shareToCollectionTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissPopup();
				sharePopListener.shareToCollectionBox();
			}
		});
	}

	public void showPopup() {
		// Centred on screen with zero offset.
		sharePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void dismissPopup() {
		if (null != sharePopup || sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}
}
