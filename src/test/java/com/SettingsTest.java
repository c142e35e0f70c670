/*
 * Covers Settings' dialogs and actions. A language row stores its locale, switches the resources,
 * resets the style set, restarts Splash and reloads the reading texts in that language. The
 * profile dialogs save gender and birthdate and name the zodiac sign, and share offers a chooser.
 * The notification dialog toggles and reschedules the alarm and stores a new time, and the upgrade
 * buttons depend on the isp flag.
 */
package com;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.cards.CardDeck.ReadingType;
import app.moreapps.RemoteSourceLoader;
import app.moreapps.RemoteSourceLoaderTest;

import java.util.Calendar;

import money.tarot.reading.hd.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static Settings open() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /**
     * Returns the newest dialog, which is the one this tap opened only if the button opens a
     * dialog.
     */
    private static Dialog tap(Settings settings, int buttonId) {
        settings.findViewById(buttonId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aLanguageRowStoresTheLanguageReloadsItsTextsAndRestartsSplash() throws Exception {
        // Loads the default texts first so entry 1001, FIVECARDS group 1 card 0, can be compared
        // before and after the switch.
        RemoteSourceLoaderTest.loadSource("");
        String english = RemoteSourceLoader.resolveText(1, ReadingType.FIVECARDS, 0, "error");
        // Starts from a style set other than marseille1760, so the reset on a language change
        // shows.
        prefs.edit().putString("currentstyleset", "other").commit();
        Settings settings = open();

        // lllanguage1 stores "de", and the activity's configuration locale follows at once.
        tap(settings, R.id.bchangelanguage).findViewById(R.id.lllanguage1).performClick();

        assertEquals("de", prefs.getString("languagelocale", null));
        assertEquals("de", settings.getResources().getConfiguration().locale.getLanguage());
        assertEquals("marseille1760", prefs.getString("currentstyleset", null));
        assertEquals(Splash.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(settings.getString(R.string.languageupdated), ShadowToast.getTextOfLatestToast());
        // The new texts arrive asynchronously; this waits up to about 15 s for entry 1001 to
        // differ from the text loaded first.
        for (int i = 0; i < 300 && english.equals(RemoteSourceLoader.resolveText(1, ReadingType.FIVECARDS, 0, "error")); i++) {
            Thread.sleep(50);
        }
        assertEquals("Der Narr in der Vergangenheit: Neubeginn pr\u00e4gte deinen Weg.",
                RemoteSourceLoader.resolveText(1, ReadingType.FIVECARDS, 0, "error"));
    }

    @Test
    public void theProfileDialogsStoreGenderAndBirthdateAndNameTheSign() {
        Settings settings = open();
        Dialog details = tap(settings, R.id.zodiacprofile);

        // The gender button opens a second dialog; choosing female stores "female" and relabels
        // the button in the details dialog, which stays open.
        details.findViewById(R.id.bdetailsgender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rldetailsgenderfemale).performClick();
        assertEquals("female", prefs.getString("gender", null));
        assertEquals(settings.getString(R.string.detailsgenderfemale), text(details, R.id.bdetailsgender));

        details.findViewById(R.id.bdetailsbirthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date listener is called directly; month 2 is 0-based, the third month, and is stored
        // unchanged, and with day 25 the toast names Aries.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(null, 1990, 2, 25);
        assertEquals(1990, prefs.getInt("birthdayyear", -1));
        assertEquals(2, prefs.getInt("birthdaymonth", -1));
        assertEquals(25, prefs.getInt("birthdayday", -1));
        assertEquals("Your zodiac sign is Aries", ShadowToast.getTextOfLatestToast());
        // Once a date is set, the button no longer shows the "?" placeholder.
        assertNotEquals("?", text(details, R.id.bdetailsbirthdate));

        details.findViewById(R.id.bsave).performClick();
        assertEquals(settings.getString(R.string.detailsprofileupdated), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("refreshdailyindex", false));
    }

    @Test
    public void shareOffersAChooserWithTheAppLink() {
        Settings settings = open();
        // Registers a send target so the package manager resolves ACTION_SEND with text/plain; the
        // chooser's inner intent is then tied to that package.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.mail";
        target.activityInfo.name = "org.example.mail.Send";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), target);

        settings.findViewById(R.id.bshare).performClick();

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.mail", offered.getPackage());
        assertEquals("\n" + settings.getString(R.string.ownDynaLink), offered.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theNotificationToggleCancelsAndRearmsAndANewTimeIsStoredAndShown() {
        Settings settings = open();
        ShadowAlarmManager alarms = shadowOf(settings.getSystemService(AlarmManager.class));
        // Arms an alarm first, so the toggle's cancel shows as the alarm disappearing.
        Settings.scheduleNotification(settings, prefs);
        Dialog dialog = tap(settings, R.id.bnotification);
        View toggle = dialog.findViewById(R.id.btogglenotif);

        // The preference starts at its default of on, so one tap turns it off.
        toggle.performClick();
        assertEquals(false, prefs.getBoolean("notification", true));
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tvtime).getVisibility());
        assertEquals(R.drawable.off, shadowOf(toggle.getBackground()).getCreatedFromResId());

        // A second tap turns it back on and re-arms the alarm without reopening the dialog.
        toggle.performClick();
        assertEquals(true, prefs.getBoolean("notification", false));
        assertNotNull(alarms.getNextScheduledAlarm());
        assertEquals(R.drawable.on, shadowOf(toggle.getBackground()).getCreatedFromResId());

        dialog.findViewById(R.id.bchangetime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 7:05 and the positive button confirms it; idling runs whatever the
        // confirmation posted to the main looper before the checks.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(7, prefs.getInt("notifhour", -1));
        assertEquals(5, prefs.getInt("notifmin", -1));
        // Minutes are zero-padded and hours are not, so 7 and 5 show as "7:05".
        assertEquals("7:05", text(dialog, R.id.tvtime));
        // Read in the default time zone, the rescheduled alarm falls on the new hour and minute.
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, alarm.get(Calendar.MINUTE));
    }

    @Test
    public void upgradeButtonOpensUpgradeForNonProUsersAndIsGoneForPro() {
        Settings settings = open();
        // Default prefs hold no isp, so this is the non-pro layout.
        settings.findViewById(R.id.bbuy_unlock_more).performClick();
        assertEquals(Upgrade.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        prefs.edit().putBoolean("isp", true).commit();
        Settings pro = open();
        // For a pro user both purchase buttons are absent from the view tree, not just hidden.
        assertNull(pro.findViewById(R.id.bbuy_unlock_more));
        assertNull(pro.findViewById(R.id.b_lock_open_more));
    }
}
