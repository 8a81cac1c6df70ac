/*
 * Static helpers that create a new dialog or toast on each call, so separate calls share no dialog
 * state; each one forwards its arguments to the matching class.
 */
package com.ixtaro.tennis.nb.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ixtaro.tennis.nb.controls.IToast;
import com.ixtaro.tennis.nb.listener.OperateDialogListener;
import com.ixtaro.tennis.nb.listener.PushFeatResultListener;

public class UI {

	public static void showIToast(Context context, String text){
		IToast.showText(context, text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Null or empty content shows nothing.
	 */
	public static void showPointDialog(Context context, String content)
	{
		if(content != null && !content.isEmpty())
		{
			new PointDialog(context).show(content);
		}
	}
	
	/**
	 * Without side labels, the dialog keeps the label texts from its layout.
	 */
	public static void showPushFeatResultDialog(Activity context, int setptyNum, PushFeatResultListener listener)
	{
		new PushFeatResultDialog(context).show(setptyNum, listener);
	}
	
	public static void showPushFeatResultDialog(Activity context, int setptyNum, String leftS, String rightS, PushFeatResultListener listener)
	{
		new PushFeatResultDialog(context, leftS, rightS).show(setptyNum, listener);
	}
	
	public static void showOperateDialog(Context context, String title, String content, String btn1Text, String btn2Text, OperateDialogListener listener)
	{
		new OperateDialog(context).show(title, content, btn1Text, btn2Text, listener);
	}
	
	public static void showDateDialog(Context context, String year, String month, String day, DateDialog.OnDateDialogListener mDateDialogListener)
	{
		new DateDialog(context).show(year, month, day, mDateDialogListener);
	}
	
	public static void showTimeDialog(Context context, String time, TimeDialog.OnTimeDialogListener onTimeDialogListener)
	{
		new TimeDialog(context).show(time, onTimeDialogListener);
	}
	/**
	 * Calls TimeDialog.show with an empty time string, so the wheel is preselected only if an
	 * item's text equals that string.
	 */
	public static void showTimeDialog(Context context, TimeDialog.OnTimeDialogListener onTimeDialogListener)
	{
		new TimeDialog(context).show("", onTimeDialogListener);
	}
	
	/**
	 * Calls DateDialog.show with empty year, month and day strings.
	 */
	public static void showDateDialog(Context context, DateDialog.OnDateDialogListener mDateDialogListener)
	{
		new DateDialog(context).show("", "", "", mDateDialogListener);
	}
	
}
