/*
 * Tests the licence expiry reminders on Main, storing licences in the default shared preferences
 * with expiry dates counted in days from now. Licence slots are stored under indexed keys with a
 * LicenceCount. The tests check the wording for expired, today, tomorrow and later, the hidden
 * panel when nothing is due, refresh on resume, the date used after a resume, and counting across
 * a 23-hour day.
 */
package com.ixnolor.fishing;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Main's licence reminders, with expiry dates made relative to today. */
@RunWith(RobolectricTestRunner.class)
public class LicenceReminderTest {

	/**
	 * The same default preferences Main reads, so values written here are seen when Main starts.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Stores one NSW licence in slot i, expiring daysFromToday days from now. The month is stored
	 * as 1 to 12 because Calendar.MONTH starts at 0, and LicenceCount is overwritten with i, so
	 * the last call sets it.
	 */
	private void store(int i, String name, int daysFromToday) {
		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.DAY_OF_YEAR, daysFromToday);
		prefs.edit().putString("LicenceName_" + i, name).putString("LicenceState_" + i, "NSW")
				.putString("LicenceType_" + i, "Recreational Fishing Licence")
				.putInt("LicenceExpiryDay_" + i, expiry.get(Calendar.DAY_OF_MONTH))
				.putInt("LicenceExpiryMonth_" + i, expiry.get(Calendar.MONTH) + 1)
				.putInt("LicenceExpiryYear_" + i, expiry.get(Calendar.YEAR)).putInt("LicenceCount", i).commit();
	}

	@Test
	public void showsExpiredTodayTomorrowAndInNDaysLines() {
		// Slot 3 is left empty while the count ends at 5, so the reminder must skip a gap: the
		// four lines come out in slot order, one per stored licence.
		store(1, "Ann", -3);
		store(2, "Bo", 0);
		store(4, "Cy", 1);
		store(5, "Di", 13);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
		// Puts a non-zero millisecond into Main's expiry calendar before onCreate runs; the
		// expected lines show the day counts are unchanged by it.
		controller.get().licenceExpiryDateTime.set(Calendar.MILLISECOND, 999);
		Main main = controller.setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.notifications_container).getVisibility());
		String lic = "\u2022 The NSW Recreational Fishing Licence for ";
		assertEquals(lic + "Ann has expired.\n" + lic + "Bo expires today.\n" + lic + "Cy will expire tomorrow.\n"
				+ lic + "Di will expire in 13 days.",
				((TextView) main.findViewById(R.id.notification_label)).getText().toString());
	}

	/**
	 * An expiry 14 days away gives no reminder, so the panel starts GONE, while 13 days does
	 * produce one in the test above. A licence added later appears after pause and resume without
	 * recreating the activity.
	 */
	@Test
	public void panelIsHiddenWithoutRemindersAndRefreshedOnResume() {
		store(1, "Ann", 14);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		View panel = main.get().findViewById(R.id.notifications_container);
		assertEquals(View.GONE, panel.getVisibility());
		store(2, "Bo", 0);
		main.pause().resume();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("\u2022 The NSW Recreational Fishing Licence for Bo expires today.",
				((TextView) main.get().findViewById(R.id.notification_label)).getText().toString());
	}

	/**
	 * Moves Main's current date back a day as if the screen had been opened yesterday. After
	 * resume the licence still expires "today", so resume counts from the day it runs, not the day
	 * the screen opened.
	 */
	@Test
	public void resumeOnALaterDayCountsFromThatDay() {
		store(1, "Ann", 0);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		main.get().currentDateTime.add(Calendar.DAY_OF_YEAR, -1); // the screen was opened yesterday
		main.pause().resume();
		assertEquals("\u2022 The NSW Recreational Fishing Licence for Ann expires today.",
				((TextView) main.get().findViewById(R.id.notification_label)).getText().toString());
	}

	@Test
	public void countsTomorrowAcrossTheStartOfDaylightSaving() {
		TimeZone zone = TimeZone.getDefault();
		// Takes today's date at the zone's raw offset of GMT+10 so the day used for the transition
		// matches the zone installed below.
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+10"));
		int month = today.get(Calendar.MONTH);
		// clocks go forward an hour at 2 am today, so today is 23 hours long
		TimeZone.setDefault(new SimpleTimeZone(10 * 3600000, "DST", month, today.get(Calendar.DAY_OF_MONTH), 0, 7200000,
				(month + 6) % 12, 1, 0, 7200000));
		try {
			// Tomorrow's expiry is less than 24 hours of clock time past today's midnight, yet it
			// must still read as tomorrow.
			store(1, "Ann", 1);
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			assertEquals("\u2022 The NSW Recreational Fishing Licence for Ann will expire tomorrow.",
					((TextView) main.findViewById(R.id.notification_label)).getText().toString());
		} finally {
			// Restores the default zone even if the assertion fails, because the default is shared
			// by every later test in the JVM.
			TimeZone.setDefault(zone);
		}
	}
}
