/*
 * Shows a single message in a dialog that the back key or an outside touch can close.
 */
package com.ixtaro.tennis.nb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;

public class PointDialog {

	private Context context;
	private Dialog mDialog;
	
	public PointDialog(Context context){
		this.context = context;
	}
	
	public void show(String content){
		// The dialog is created once and reused, but the message text is set again on every show
		// call.
		if(mDialog==null){
			mDialog = new Dialog(context, R.style.point_dialog_style);
			mDialog.setContentView(R.layout.ui_dialog_point);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
		}
		TextView dialogContentTV=(TextView) mDialog.findViewById(R.id.dialogContentTV);
		dialogContentTV.setText(content);
		mDialog.show();
	}
	
	public void dismiss(){
		if(mDialog!=null){
			mDialog.dismiss();
		}
	}
	
}
