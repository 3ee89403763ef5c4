/*
 * Checks both output forms of DateUtils.toToday, and that SpTools' two argument orders share one
 * preference store.
 */
package com.brireto.tong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void toTodayShowsTimeForTodayAndDayOtherwise() throws Exception {
		// Built at run time so the first case is always today and shows HH:mm; the 2015 date shows
		// MM-dd.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("08:05", DateUtils.toToday(today + " 08:05:09"));
		assertEquals("03-04", DateUtils.toToday("2015-03-04 08:05:09"));
	}

	@Test
	public void bothCallFormsShareOneStore() {
		Context context = RuntimeEnvironment.getApplication();
		// Written with the context last and read with it first, so two separate stores would fail
		// here.
		SpTools.putString("k", "v", context);
		assertEquals("v", SpTools.getString(context, "k", null));
		SpTools.setBoolean(context, "b", true);
		assertTrue(SpTools.getBoolean("b", false, context));
	}
}
