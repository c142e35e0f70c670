/*
 * Handles the alarm broadcast by building and posting one notification that opens Splash. It then
 * calls Settings.scheduleNotification with the default preferences, so each alarm sets the one
 * after it.
 */
package tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.Settings;
import com.Splash;

import money.tarot.reading.hd.daily.R;

/**
 * Fired by the alarm that Settings.scheduleNotification sets: posts the daily notification and
 * arms the next day's.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "daily";
	/**
	 * A fixed id, so a new notification replaces the previous one if it is still shown.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder;
		// From Android O a notification must name a channel; creating a channel whose id already
		// exists adds no second channel, so this runs on every alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notifManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		Intent openApp = new Intent(context, Splash.class);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for Splash;
		// FLAG_IMMUTABLE stops receivers from altering its intent, and recent Android versions
		// require a mutability flag.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openApp,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// setAutoCancel removes the notification once the user taps it.
		builder.setSmallIcon(R.drawable.icon_all)
				.setContentTitle(context.getString(R.string.notiftitle))
				.setContentText(context.getString(R.string.notifbody))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		notifManager.notify(NOTIFICATION_ID, builder.build());

		Settings.scheduleNotification(context, PreferenceManager.getDefaultSharedPreferences(context));
	}
}
