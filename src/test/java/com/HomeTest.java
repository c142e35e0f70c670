/*
 * Checks Home's wiring. A spread button stores its reading type and opens PickCards, the settings
 * button opens Settings, and the notification alarm is scheduled only while the "notification"
 * preference is true.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import money.tarot.reading.hd.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void aSpreadButtonStoresItsTypeAndOpensPickCards() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        // bspread3 is bound to THREECARDS2, and the stored string is the enum name.
        home.findViewById(R.id.bspread3).performClick();
        assertEquals("THREECARDS2", prefs.getString("currentreadingtype", null));
        // getNextStartedActivity removes the captured intent, so the next call sees only the
        // Settings start.
        assertEquals(PickCards.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.bsettings).performClick();
        assertEquals(Settings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void schedulesTheDailyNotificationOnlyWhileItIsOn() {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // Set before Home is built, because onCreate reads it once.
        prefs.edit().putBoolean("notification", false).commit();
        Robolectric.buildActivity(Home.class).setup();
        assertNull(alarms.getNextScheduledAlarm());

        prefs.edit().putBoolean("notification", true).commit();
        // The first Home left no alarm, so a non-null alarm here can only come from this Home
        // built with the flag true.
        Robolectric.buildActivity(Home.class).setup();
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
