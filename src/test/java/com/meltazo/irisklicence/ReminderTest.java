/*
 * Robolectric tests of the expiry reminders that Ultil.scheduler sets as alarms. They check which
 * stage the first alarm takes for a given time to expiry, how firing an alarm schedules the next
 * stage together with a same-day notification alarm, and how cancelling an item removes only that
 * item's alarms. setUp fixes Static.UPDATES at 15 and the preferred notification time at 23:59.
 * firstReminder clears all earlier alarms, so each check sees only the one alarm it scheduled.
 */
package com.meltazo.irisklicence;

import static com.meltazo.irisklicence.AppTestSupport.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private static final long HOUR = 60 * 60 * 1000L;
	private static final long DAY = 24 * HOUR;
	private AlarmManager alarmManager;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		alarmManager = (AlarmManager) AppTestSupport.context().getSystemService(Context.ALARM_SERVICE);
		alarms = shadowOf(alarmManager);
		Static.UPDATES = 15;
		// A time of 23:59 is still ahead for most of the day, so the notification alarm set on
		// firing lands later today, within one DAY.
		preferences().edit().putString("hour", "23").putString("min", "59").commit();
	}

	static Intent intentOf(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/** Schedules the first reminder for an expiry this many days ahead and returns its alarm. */
	private ScheduledAlarm firstReminder(int days) {
		// Earlier alarms are cancelled so that exactly one alarm remains, which the size check
		// below requires.
		alarms.getScheduledAlarms().forEach(alarm -> alarmManager.cancel(alarm.operation));
		// Expiry is passed in hours (days * 24), for item id 7.
		Ultil.scheduler(AppTestSupport.context(), days * 24L, "Forklift", 7);
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		return scheduled.get(0);
	}

	private void fire(ScheduledAlarm alarm) {
		alarms.fireAlarm(alarm);
		// Idling the main looper runs the work the fired alarm posted, so the new alarms or the
		// notification exist before assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFirstReminderIsTheFirstPointStillAheadOfTheExpiry() {
		// Each row gives the days to expiry, the expected stage, and the expected days until the
		// first alarm. For example, 200 days gives stage 5 with the alarm about 109 days ahead
		// (200 - 91), and 20 days gives stage 2 about 10 days ahead.
		int[][] bands = { { 200, 5, 200 - 91 }, { 75, 4, 75 - 61 }, { 45, 3, 45 - 30 }, { 20, 2, 10 }, { 5, 1, 5 } };
		for (int[] band : bands) {
			ScheduledAlarm alarm = firstReminder(band[0]);
			Intent reminder = intentOf(alarm);
			assertEquals(String.valueOf(band[1]), reminder.getStringExtra("type"));
			// With item id 7, the expected id is 70 plus the stage, for example "75" for stage 5.
			assertEquals(String.valueOf(70 + band[1]), reminder.getStringExtra("id"));
			assertEquals("Forklift", reminder.getStringExtra("name"));
			long days = (alarm.triggerAtTime - System.currentTimeMillis()) / DAY;
			// A margin of three days allows for the whole-day rounding of the division and for the
			// time of day the alarm is set to.
			assertTrue(band[0] + " days: first reminder in " + days, Math.abs(days - band[2]) <= 3);
		}
	}

	@Test
	public void eachReminderSchedulesTheNextAndTodaysNotificationThatShowsTheItemAndOpensThePin() {
		fire(firstReminder(200));
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		Intent next = intentOf(scheduled.get(1));
		assertEquals("4", next.getStringExtra("type"));
		assertEquals("74", next.getStringExtra("id"));
		// The stage-4 follow-up is more than 27 days away, while the notification alarm at index 0
		// fires within a day.
		assertTrue(scheduled.get(1).triggerAtTime - System.currentTimeMillis() > 27 * DAY);
		Intent notify = intentOf(scheduled.get(0));
		assertEquals("1", notify.getStringExtra("case"));
		assertEquals("Forklift  will be expiring 3 month.", notify.getStringExtra("mes"));
		assertTrue(scheduled.get(0).triggerAtTime - System.currentTimeMillis() < DAY);

		fire(scheduled.get(0));
		NotificationManager manager = (NotificationManager) AppTestSupport.context()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under id 75, the id extra of the stage-5 reminder that was
		// fired.
		Notification notification = shadowOf(manager).getNotification(75);
		assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
		assertEquals(PasscodeActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Firing the notification alarm leaves only the stage-4 reminder scheduled.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void noNotificationWhenTheTickIsOffAndTomorrowsOnceTodaysTimeHasPassed() {
		// Clearing the 0x08 bit leaves 7. With that value, firing schedules only the next stage
		// and no notification alarm.
		Static.UPDATES = 15 & ~0x08;
		fire(firstReminder(200));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals("4", intentOf(alarms.getScheduledAlarms().get(0)).getStringExtra("type"));

		Static.UPDATES = 15;
		// With the preferred time at 00:00, today's time has already passed, so the notification
		// alarm is set for midnight tomorrow, which is still less than a day away.
		preferences().edit().putString("hour", "0").putString("min", "0").commit();
		fire(firstReminder(200));
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		assertEquals("1", intentOf(scheduled.get(0)).getStringExtra("case"));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(scheduled.get(0).triggerAtTime);
		assertEquals(0, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		assertTrue(scheduled.get(0).triggerAtTime - System.currentTimeMillis() < DAY);
	}

	@Test
	public void cancellingAnItemRemovesEveryOneOfItsReminders() {
		Ultil.scheduler(AppTestSupport.context(), 200 * 24L, "Forklift", 7);
		Ultil.scheduler(AppTestSupport.context(), 20 * 24L, "Crane", 8);
		// Cancelling item 7 must leave item 8's reminder in place.
		Ultil.cancleAllScheduler(AppTestSupport.context(), 7);
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals("Crane", intentOf(scheduled.get(0)).getStringExtra("name"));
	}
}
