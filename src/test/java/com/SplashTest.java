/*
 * Robolectric tests of the Splash activity's launch flow, driven through the default shared
 * preferences, the main looper's clock and the ConnectivityManager shadow. Each test builds the
 * activity with setup(), advances the main looper by AppFlags.splashDelay so that delayed work
 * runs, then clicks the loading label and checks which activity is started next. The stored
 * numsessions count chooses the path. On a first session the label is expected to turn into a
 * continue prompt. On a later session an interstitial is expected, and its dismissal opens Home.
 * Offline, the ad load is expected to be retried until nothing is left pending.
 */
package com;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;


import app.moreapps.FontLoader;

import config.AppFlags;

import java.time.Duration;

import money.tarot.reading.hd.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void countsTheSessionAndContinuesToHomeAfterTheDelay() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView label = splash.findViewById(R.id.tvsplashloading);

        // A launch from an unset count, read as 0, should leave 1 stored.
        assertEquals(1, prefs.getInt("numsessions", 0));
        // By the end of setup() the fonts are expected in FontLoader's static fields.
        assertNotNull(FontLoader.fontTrajan);
        assertNotNull(FontLoader.fontMetamorphous);
        // A click before the delay has passed is expected to start nothing.
        label.performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Moves the main looper clock forward by exactly the splash delay, so that tasks posted
        // with that delay run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AppFlags.splashDelay));
        assertEquals(splash.getString(R.string.splash_subtitlecontinue), label.getText().toString());
        // Back is expected to be ignored on the splash, so the activity keeps running.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        label.performClick();
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aReturningUserSeesTheInterstitialWhoseDismissalOpensHome() {
        // A stored count of 1 makes this launch a returning session.
        prefs.edit().putInt("numsessions", 1).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AppFlags.splashDelay));
        assertTrue(splash.interstitialAd != null);
        // The InterstitialAd stub shows and dismisses in one call, so this click is expected to
        // lead straight to Home.
        splash.findViewById(R.id.tvsplashloading).performClick();

        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineTheInterstitialIsRetriedAFewTimesAndTheContinueButtonOpensHome() {
        prefs.edit().putInt("numsessions", 1).commit();
        // With no active network, the InterstitialAd stub fails each load 500 ms after it is
        // requested.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        // Four splash delays leave room for several retries, each failing 500 ms after its
        // request.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AppFlags.splashDelay * 4));
        splash.findViewById(R.id.tvsplashloading).performClick();

        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // no ad request is left pending
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }
}
