/*
 * Shows a two-button confirmation dialog with a title and message and forwards the button presses
 * to an OperateDialogListener.
 */
package com.ixtaro.tennis.nb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.OperateDialogListener;

public class OperateDialog {

	private Context context;
	private Dialog mDialog;

	public OperateDialog(){}
	
	public OperateDialog(Context context) {
		this.context = context;
	}
	
	public void show(String title,String content,String btn1Text,String btn2Text,
			final OperateDialogListener listener){
		// Built only on the first call, which binds the title, content, labels and listener; later
		// calls reshow that same dialog and ignore their arguments.
		if(mDialog==null){
			mDialog = new Dialog(context, R.style.point_dialog_style);
			mDialog.setContentView(R.layout.ui_dialog_operate);
			TextView dialogTitleTV=(TextView) mDialog.findViewById(R.id.dialogTitleTV);
			TextView dialogContentTV=(TextView) mDialog.findViewById(R.id.dialogContentTV);
			Button cancelBtn=(Button) mDialog.findViewById(R.id.cancelBtn);
			Button sureBtn=(Button) mDialog.findViewById(R.id.sureBtn);
			dialogTitleTV.setText(title);
			dialogContentTV.setText(content);
			cancelBtn.setText(btn1Text);
			sureBtn.setText(btn2Text);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each button closes the dialog before invoking its callback, so the callback
					// runs after the dismissal; cancelBtn maps to cancel and sureBtn to sure.
					mDialog.dismiss();
					listener.cancel();
				}
			});
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					listener.sure();
				}
			});
		}
		mDialog.show();
	}
	
}
