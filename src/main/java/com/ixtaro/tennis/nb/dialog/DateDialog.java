/*
 * Shows a year/month/day wheel picker in a dialog and reports each selection to an
 * OnDateDialogListener, along with whether the date is before today. show stores the listener and
 * calls init. init builds the dialog, sets the wheel adapters, selects the start date through
 * setNowDate and only then attaches change listeners. Every wheel change reads all three wheels,
 * classifies the date in justDate, then has updateDate clamp the day and resize the day wheel.
 */
package com.ixtaro.tennis.nb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.ixtaro.tennis.nb.R;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.utils.Utils;

public class DateDialog {

	private Dialog mDialog;
	private Context context;
	private WheelView yearWheelView, monthWheelView, dayWheelView;
	/**
	 * Bounds handed to the year wheel's NumericWheelAdapter; the one-argument constructor sets
	 * them two years either side of the current year.
	 */
	private int minYear, maxYear;

	private OnDateDialogListener mDateDialogListener = null;

	public DateDialog(Context context) {
		this.context = context;
		minYear = Utils.getYear() - 2;
		maxYear = Utils.getYear() + 2;
	}

	public DateDialog(Context context, int minYear, int maxYear) {
		this.context = context;
		this.minYear = minYear;
		this.maxYear = maxYear;
		// An inverted range is not swapped but replaced by the current year and the next one.
		if (minYear > maxYear) {
			this.minYear = Utils.getYear();
			this.maxYear = Utils.getYear() + 1;
		}
	}

	private void init(final String mYear, final String mMonth, final String mDay) {
		mDialog = new Dialog(context, R.style.public_dialog_style);
		mDialog.setContentView(R.layout.ui_dialog_date);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		yearWheelView = (WheelView) mDialog.findViewById(R.id.yearWheelView);
		monthWheelView = (WheelView) mDialog.findViewById(R.id.monthWheelView);
		dayWheelView = (WheelView) mDialog.findViewById(R.id.dayWheelView);

		yearWheelView.setLineColor("#18ddff");
		yearWheelView.setCyclic(false);
		yearWheelView.setValueTextColor(context.getResources().getColor(R.color.public_text_color));
		yearWheelView.setItemsTextColor(context.getResources().getColor(R.color.white));
		monthWheelView.setLineColor("#18ddff");
		monthWheelView.setCyclic(true);
		monthWheelView.setValueTextColor(context.getResources().getColor(R.color.public_text_color));
		monthWheelView.setItemsTextColor(context.getResources().getColor(R.color.white));
		dayWheelView.setLineColor("#18ddff");
		dayWheelView.setCyclic(true);
		dayWheelView.setValueTextColor(context.getResources().getColor(R.color.public_text_color));
		dayWheelView.setItemsTextColor(context.getResources().getColor(R.color.white));

		yearWheelView.setAdapter(new NumericWheelAdapter(minYear, maxYear));
		monthWheelView.setAdapter(new NumericWheelAdapter(1, 12));
		// Provisional day range built from element 0 of getMonthDayWeek, which setNowDate also
		// uses as the default month; setNowDate replaces this adapter immediately.
		int nowMd = Utils.getMonthDays(Utils.getMonthDayWeek()[0]);
		dayWheelView.setAdapter(new NumericWheelAdapter(1, nowMd));

		// Runs before any change listener is attached, so the start date is reported only by the
		// justDate call at the end of setNowDate.
		setNowDate(mYear, mMonth, mDay);

		yearWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The moved wheel is read at newValue and the other two at their current items;
				// the three listeners differ only in which wheel that is.
				String year = yearWheelView.getAdapter().getItem(newValue);
				String month = monthWheelView.getAdapter().getItem(
						monthWheelView.getCurrentItem());
				String day = dayWheelView.getAdapter().getItem(
						dayWheelView.getCurrentItem());
				// justDate runs first, so when updateDate then clamps the day, the listener has
				// already received the out-of-range date.
				justDate(year, month, day);
				updateDate(year, month, day);
			}
		});

		monthWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String year = yearWheelView.getAdapter().getItem(
						yearWheelView.getCurrentItem());
				String tempMonth = monthWheelView.getAdapter().getItem(newValue);
				String day = dayWheelView.getAdapter().getItem(
						dayWheelView.getCurrentItem());
				justDate(year, tempMonth, day);
				updateDate(year, tempMonth, day);
			}
		});

		dayWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String year = yearWheelView.getAdapter().getItem(
						yearWheelView.getCurrentItem());
				String month = monthWheelView.getAdapter().getItem(
						monthWheelView.getCurrentItem());
				String tempDay = dayWheelView.getAdapter().getItem(newValue);
				justDate(year, month, tempDay);
				updateDate(year, month, tempDay);
			}
		});

		mDialog.show();

	}

	/**
	 * isPast is true only for a date strictly before today, comparing year, then month, then day;
	 * today itself is not past. For example, in the current year with getMonthDayWeek giving 5 and
	 * 10, month 5 day 9 gives true and month 5 day 10 gives false.
	 */
	private void justDate(String year, String month, String day) {
		if (string2int(year) == Utils.getYear()) {
			if (string2int(month) == Utils.getMonthDayWeek()[0]) {
				if (string2int(day) < Utils.getMonthDayWeek()[1]) {
					if (mDateDialogListener != null) {
						mDateDialogListener.onDate(true, year, month, day);
					}
				} else {
					if (mDateDialogListener != null) {
						mDateDialogListener.onDate(false, year, month, day);
					}
				}
			} else if (string2int(month) < Utils.getMonthDayWeek()[0]) {
				if (mDateDialogListener != null) {
					mDateDialogListener.onDate(true, year, month, day);
				}
			} else {
				if (mDateDialogListener != null) {
					mDateDialogListener.onDate(false, year, month, day);
				}
			}
		} else if (string2int(year) < Utils.getYear()) {
			if (mDateDialogListener != null) {
				mDateDialogListener.onDate(true, year, month, day);
			}
		} else {
			if (mDateDialogListener != null) {
				mDateDialogListener.onDate(false, year, month, day);
			}
		}
	}

	/**
	 * 联动处理
	 * 
	 * @param year
	 * @param month
	 */
	private void updateDate(String year, String month, String day) {
		int maxDay = Utils.getYearMonthDays(string2int(year), string2int(month));
		// For example, day 31 with a month whose maxDay is 30: the listener gets onDate(false,
		// year, month, 30), the wheel moves to index 29 while the longer adapter is still set, and
		// justDate then reports the real isPast for day 30.
		if(string2int(day)>maxDay){
			if (mDateDialogListener != null) {
				mDateDialogListener.onDate(false, year, month, ""+maxDay);
			}
			dayWheelView.setCurrentItem(maxDay-1);
			justDate(year, month, ""+maxDay);
		}
		// Rebuilt on every change, even when no clamping was needed.
		dayWheelView.setAdapter(new NumericWheelAdapter(1, maxDay));
	}

	/**
	 * 设置当前的时间
	 */
	private void setNowDate(String mYear, String mMonth, String mDay) {
		// Null or empty arguments fall back to today's parts.
		if (TextUtils.isEmpty(mYear)) {
			mYear = Utils.getYear() + "";
		}
		// Exact string match against the adapter items; a year outside minYear to maxYear leaves
		// the wheel where it was.
		for (int i = 0; i < yearWheelView.getAdapter().getItemsCount(); i++) {
			if (mYear.equals(yearWheelView.getAdapter().getItem(i))) {
				yearWheelView.setCurrentItem(i);
			}
		}
		if (TextUtils.isEmpty(mMonth)) {
			mMonth = Utils.getMonthDayWeek()[0] + "";
		}
		// Matches the text of 1 to 12, so a padded value such as 05 selects nothing, while
		// string2int below still reads it as 5.
		for (int i = 1; i <= 12; i++) {
			if (mMonth.equals(i + "")) {
				monthWheelView.setCurrentItem(i - 1);
			}
		}
		// Sized from the month alone via getMonthDays, whereas updateDate uses year and month.
		int monthDays = Utils.getMonthDays(string2int(mMonth));
		dayWheelView.setAdapter(new NumericWheelAdapter(1, monthDays));
		if (TextUtils.isEmpty(mDay)) {
			mDay = Utils.getMonthDayWeek()[1] + "";
		}
		for (int i = 0; i < dayWheelView.getAdapter().getItemsCount(); i++) {
			if (mDay.equals(dayWheelView.getAdapter().getItem(i))) {
				dayWheelView.setCurrentItem(i);
			}
		}
		// isPast says whether the date that was set is earlier than today.
		justDate(mYear, mMonth, mDay);
	}

	/**
	 * Returns 0 for null, empty or non-numeric text after printing the stack trace, so a bad value
	 * looks the same as 0 to callers.
	 */
	private int string2int(String str) {
		int s = 0;
		try {
			s = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public void show(OnDateDialogListener mDateDialogListener) {
		// Empty strings make setNowDate start on today's date.
		show("", "", "", mDateDialogListener);
	}

	public void show(String year, String month, String day,
			OnDateDialogListener mDateDialogListener) {
		// Set before init so the initial justDate in setNowDate already reaches this listener.
		this.mDateDialogListener = mDateDialogListener;
		// Every call builds a new Dialog and replaces mDialog, so dismiss and isShowing act only
		// on the latest one.
		init(year, month, day);
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	/**
	 * Replaces the listener for later wheel changes; a following show call overwrites it again.
	 */
	public void setDateListener(OnDateDialogListener mDateDialogListener) {
		this.mDateDialogListener = mDateDialogListener;
	}

	public interface OnDateDialogListener {
		public void onDate(boolean isPast, String year, String month,
				String day);
	}

}
