/*
 * Plain JUnit checks for library helpers that need no Android runtime: MD5 text output, month
 * lengths with leap-year rules, and wheel adapters returning null past their ends.
 */
package com.garrotor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.Utils;

import org.junit.Test;

public class PlainLibraryTest {

	@Test
	public void md5IsLowerCaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.ecode("abc"));
	}

	@Test
	public void monthLengthsFollowLeapYears() {
		// Century years are leap years only when divisible by 400, which is why the 1900 and 2000
		// cases differ.
		assertEquals(29, Utils.getYearMonthDays(2024, 2));
		assertEquals(28, Utils.getYearMonthDays(2023, 2));
		assertEquals(28, Utils.getYearMonthDays(1900, 2));
		assertEquals(29, Utils.getYearMonthDays(2000, 2));
		assertEquals(30, Utils.getYearMonthDays(2023, 4));
		assertEquals(31, Utils.getYearMonthDays(2023, 12));
	}

	@Test
	public void wheelAdaptersGiveNullOutsideTheirItems() {
		NumericWheelAdapter points = new NumericWheelAdapter(0, 7);
		assertEquals(8, points.getItemsCount());
		// The range 0 to 7 gives 8 items at indexes 0 to 7, so index 8 is past the end; -1 is
		// before the start.
		assertNull(points.getItem(8));
		assertNull(new ArrayWheelAdapter<String>(new String[] { "7:00" }).getItem(-1));
	}
}
