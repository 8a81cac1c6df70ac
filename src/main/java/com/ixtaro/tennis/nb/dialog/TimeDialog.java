/*
 * Shows a cyclic wheel of time strings in a dialog and reports each selection change to an
 * OnTimeDialogListener as the item's text. show stores the listener before init builds the dialog,
 * and init then preselects the item that equals the given time.
 */
package com.ixtaro.tennis.nb.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ixtaro.tennis.nb.R;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;

public class TimeDialog
{
	private Context context;
	private Dialog mDialog;
	/**
	 * Choices on the wheel; the one-argument constructor fills hourly values from 7:00 to 22:00.
	 */
	private String[] times;
	private WheelView timeWheelView;
	private ArrayWheelAdapter timeAdapter;
	
	public TimeDialog(Context context)
	{
		this.context = context;
		times = new String[]{"7:00", "8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00"};
	}
	public TimeDialog(Context context, String[] times)
	{
		this.context = context;
		this.times = times;
	}
	
	/**
	 * Builds a fresh Dialog on each call, replacing whatever mDialog held, so dismiss and
	 * isShowing act on the latest one.
	 */
	private void init(String mTime)
	{
		mDialog = new Dialog(context, R.style.public_dialog_style);
		mDialog.setContentView(R.layout.ui_dialog_time);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		timeWheelView = (WheelView)mDialog.findViewById(R.id.timeWheelView);
		
		timeAdapter = new ArrayWheelAdapter(times);
		
		timeWheelView.setLineColor("#18ddff");
		timeWheelView.setCyclic(true);
		timeWheelView.setValueTextColor(context.getResources().getColor(R.color.public_text_color));
		timeWheelView.setItemsTextColor(context.getResources().getColor(R.color.white));
		
		timeWheelView.setAdapter(timeAdapter);
		timeWheelView.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) 
			{
				// The listener field is read when the wheel changes, so setTimeListener also takes
				// effect on a dialog already open.
				String time = timeWheelView.getAdapter().getItem(newValue);
				
				if(mOnTimeDialogListener != null)
					mOnTimeDialogListener.onTime(time);
			}
		});
		
		// Selects the item whose text equals mTime exactly; with no match the wheel stays at the
		// position the adapter gave it.
		for(int i=0; i<timeWheelView.getAdapter().getItemsCount(); i++)
		{
			if(mTime.equals(timeWheelView.getAdapter().getItem(i)))
			{
				timeWheelView.setCurrentItem(i);
			}
		}
		
		mDialog.show();
	}
	
	private OnTimeDialogListener mOnTimeDialogListener = null;
	
	public void show(OnTimeDialogListener onTimeDialogListener)
	{
		show("", onTimeDialogListener);
	}
	
	public void show(String time, OnTimeDialogListener onTimeDialogListener)
	{
		mOnTimeDialogListener = onTimeDialogListener;
		
		init(time);
	}
	
	public void dismiss()
	{
		if(mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}
	
	public boolean isShowing()
	{
		if(mDialog != null && mDialog.isShowing())
			return true;
		else
			return false;
	}
	
	public void setTimeListener(OnTimeDialogListener onTimeDialogListener)
	{
		this.mOnTimeDialogListener = onTimeDialogListener;
	}
	
	public interface OnTimeDialogListener
	{
		public void onTime(String time);
	}
}
