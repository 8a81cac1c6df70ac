/*
 * Reads the current date and time from the default Calendar and time zone, and supplies a
 * month-length rule.
 */
package com.garrotor.api.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class Utils {

	/**
	 * 当前年份
	 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前的月(1-12)、日、星期(Calendar.DAY_OF_WEEK，1为星期日)
	 */
	public static int[] getMonthDayWeek() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1.
		return new int[] { c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK) };
	}

	/**
	 * 当前年份中某月的天数
	 */
	public static int getMonthDays(int month) {
		return getYearMonthDays(getYear(), month);
	}

	/**
	 * 某年某月的天数
	 */
	public static int getYearMonthDays(int year, int month) {
		switch (month) {
		case 2:
			// Century years are leap only when divisible by 400.
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			// Also returned for any month number outside 1-12.
			return 31;
		}
	}

	/**
	 * 当前整点，如 "7:00"、"15:00"
	 */
	public static String getNowHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":00";
	}

	/**
	 * 按格式返回当前时间
	 */
	public static String getNowDate(String pattern) {
		// Builds a new formatter on each call; an invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
