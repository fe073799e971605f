package com.callanix.widget.helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.callanix.widget.AllDesignsActivity;
import com.callanix.widget.R;

/**
 * Unlocks one more design a day, and tells the user with notification 100, which opens the
 * designs screen.
 */
public class AlarmService extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 100;

    /**
     * Set only by the one-argument constructor, which startAlarm needs.
     */
    private Context context;

    /** For the system, which delivers the alarm's broadcast. */
    public AlarmService() {
    }

    public AlarmService(Context context) {
        this.context = context;
    }

    /** Sets an inexact daily alarm that sends this receiver a broadcast. */
    public void startAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The fixed request code 0 and FLAG_UPDATE_CURRENT make another call replace this alarm
        // instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake the device. The first broadcast comes about a day after this call.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Counts only the designs that this alarm has unlocked.
        int unlocked = sharedPreferences.getInt("unlockedKey", 0);
        // The same count as on the designs screen: the bonus plus the base of number_unlocked.
        int numOfUnlocked = unlocked + Integer.parseInt(context.getString(R.string.number_unlocked));
        // For example, with a base of 2 and 3 designs, the first alarm unlocks the third, and
        // later alarms stop here without posting anything.
        if (numOfUnlocked >= context.getResources().getStringArray(R.array.designFont).length) {
            return;
        }
        // commit writes the count before the notification is posted.
        sharedPreferences.edit().putInt("unlockedKey", unlocked + 1).commit();

        // Request code 0 reuses one pending intent for every such notification.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AllDesignsActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.newDesignUnlocked))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
}
