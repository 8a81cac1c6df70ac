/*
 * Wraps a full-screen dialog that plays a frame animation while shown. The dialog is built once in
 * the constructor; show restarts the animation and shows the dialog, and dismiss stops the
 * animation and closes it.
 */
package com.ixtaro.tennis.nb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.R;

public class LoadingDialog {

	private Dialog mDialog;
	private Context context;

	private ImageView loadingIV;

	public LoadingDialog(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		mDialog = new Dialog(context, R.style.full_screen_halt_transparent_style);
		mDialog.setContentView(R.layout.ui_dialog_loading);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		loadingIV = (ImageView) mDialog.findViewById(R.id.loadingIV);
	}

	public void show() {
		// The cast below relies on this resource being an animation-list that yields an
		// AnimationDrawable.
		loadingIV.setImageResource(R.drawable.loading_animation_list);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingIV
				.getDrawable();
		animationDrawable.start();
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingIV
				.getDrawable();
		animationDrawable.stop();
		// Called without a showing check, unlike show.
		mDialog.dismiss();
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}
}
