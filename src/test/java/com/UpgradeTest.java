/*
 * Robolectric tests of the Upgrade activity's purchase handling, driven through the
 * BillingConnector stub. That stub answers every purchase with BILLING_UNAVAILABLE, and its test
 * hooks report a purchase or an already-owned item. Each billing answer is posted to the main
 * looper, so the billing tests idle the looper before they read the flags the activity writes to
 * default preferences: isp, plus keeppickedcards. Dialog titles are read back through
 * ShadowDialog, and the title helper expects each dialog to hold a TextView with the id tvtitle.
 */
package com;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;

import money.tarot.reading.hd.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvtitle)).getText().toString();
    }

    @Test
    public void theStoreAnswersUnpaidAndOnlyAPurchaseGrantsPro() {
        Upgrade upgrade = Robolectric.buildActivity(Upgrade.class).setup().get();

        // The stub answers this click with BILLING_UNAVAILABLE one post later, and the activity is
        // expected to show a retry toast and leave isp unset.
        upgrade.findViewById(R.id.bunlock_wrapper_upgrade).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Please retry in a few seconds.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isp", false));

        // billingClient is read as a field of the activity; the hook posts onProductsPurchased for
        // pro_version to the listener the activity registered.
        upgrade.billingClient.reportTestPurchase("pro_version");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(prefs.getBoolean("isp", false));
        assertTrue(prefs.getBoolean("keeppickedcards", false));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(upgrade.getString(R.string.youboughtprotitle), title(thanks));

        // The OK button of the thanks dialog is expected to restart at Splash.
        thanks.findViewById(R.id.bdialog_ok).performClick();
        assertEquals(Splash.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anItemAlreadyOwnedGrantsPro() {
        Upgrade upgrade = Robolectric.buildActivity(Upgrade.class).setup().get();

        // ITEM_ALREADY_OWNED arrives through onBillingError, yet it is expected to grant pro just
        // as a purchase does.
        upgrade.billingClient.reportTestItemAlreadyOwned();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(prefs.getBoolean("isp", false));
        assertEquals(upgrade.getString(R.string.youboughtprotitle), title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void offlineShowsTheNoConnectionDialog() {
        Upgrade upgrade = Robolectric.buildActivity(Upgrade.class).setup().get();
        // The network is removed after setup(), so only the click sees the device offline. The
        // looper is not idled, so the dialog must appear directly from the click.
        shadowOf(upgrade.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        upgrade.findViewById(R.id.bunlock_wrapper_upgrade).performClick();

        assertEquals(upgrade.getString(R.string.noconnectiontitle), title(ShadowDialog.getLatestDialog()));
        assertFalse(prefs.getBoolean("isp", false));
    }
}
