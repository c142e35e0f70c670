/*
 * A Robolectric test that calls AlarmReceiver.onReceive directly with the application context and
 * checks its two effects through shadows. Exactly one notification should be posted, and its
 * content intent should open Splash. A next alarm should be set in the future, and its operation
 * should target AlarmReceiver again.
 */
package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import com.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void postsTheNotificationThatOpensTheAppAndArmsTheNextOne() {
        Context context = RuntimeEnvironment.getApplication();

        // Called directly rather than broadcast, so no looper idling is needed before the checks.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Splash.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        ScheduledAlarm next = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Checks only that the trigger time is later than now, not which time it is.
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }
}
