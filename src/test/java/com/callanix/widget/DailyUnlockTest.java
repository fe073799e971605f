/*
 * Checks the daily design unlock. Launching MainActivity schedules one daily alarm. Firing that
 * alarm raises unlockedKey and posts notification 100, which opens the designs screen. Once every
 * design is unlocked, the alarm changes nothing. Robolectric's shadow alarm and notification
 * managers let the tests fire the alarm and read what was posted.
 */
package com.callanix.widget;

import static com.callanix.widget.AppTestSupport.idleFor;
import static com.callanix.widget.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DailyUnlockTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The launch schedules the alarm and fireAlarm delivers its broadcast. Idling runs the queued
     * main-thread work, so the receiver has finished before the caller asserts.
     */
    private static void fireTheAlarm() {
        Robolectric.setupActivity(MainActivity.class);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchSchedulesTheDailyAlarmOnce() {
        Robolectric.setupActivity(MainActivity.class);
        ShadowAlarmManager.ScheduledAlarm first = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, first.getIntervalMs());

        // The clock moves forward a minute before the second launch. If the alarm were scheduled
        // again, its trigger time would be a minute later. An equal trigger time and a count of
        // one show that it was kept.
        idleFor(60_000);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(first.getTriggerAtMs(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void theAlarmUnlocksTheNextDesignAndItsNotificationOpensTheDesigns() throws Exception {
        fireTheAlarm();

        // unlockedKey goes from 0 to 1.
        assertEquals(1, prefs().getInt("unlockedKey", 0));
        Notification notification = notifications().getNotification(100);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AllDesignsActivity.class.getName(), opened.getComponent().getClassName());

        AllDesignsActivity designs = Robolectric.buildActivity(AllDesignsActivity.class, opened).setup().get();
        // Position 2 is the third design. Its lock is hidden because the base count of 2 plus the
        // bonus of 1 now covers all three designs.
        View lastRow = designs.listView.getAdapter().getView(2, null, designs.listView);
        assertEquals(View.GONE, lastRow.findViewById(R.id.lockR).getVisibility());
        // The notification is gone once the designs screen has opened.
        assertNull(notifications().getNotification(100));
    }

    @Test
    public void withEveryDesignUnlockedTheAlarmPostsNothing() {
        // A bonus of 1 plus the base of 2 already equals the three designs, so the receiver
        // returns before writing anything or notifying.
        prefs().edit().putInt("unlockedKey", 1).commit();
        fireTheAlarm();

        assertEquals(1, prefs().getInt("unlockedKey", 0));
        assertEquals(0, notifications().size());
    }
}
