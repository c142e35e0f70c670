/*
 * Walks ReadCard through its steps. The intent carries the picked card ids as cardidstep1 onward.
 * Each step shows the header, card name, keywords, images and served reading text, and the next
 * button opens the following step, then Upgrade for a non-pro user or Home for a pro one. Without
 * a loaded source the body shows the no-connection text, and its dialog returns Home and reloads.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.moreapps.RemoteSourceLoader;
import app.moreapps.RemoteSourceLoaderTest;

import money.tarot.reading.hd.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadCardTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static ReadCard open(Intent intent) {
        return Robolectric.buildActivity(ReadCard.class, intent).setup().get();
    }

    /**
     * Extras are 1-based: pickedCards(5, 7, 9) gives cardidstep1 = 5, cardidstep2 = 7, cardidstep3
     * = 9.
     */
    private static Intent pickedCards(int... cardIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadCard.class);
        for (int step = 1; step <= cardIds.length; step++) {
            intent.putExtra("cardidstep" + step, cardIds[step - 1]);
        }
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps next and returns the intent ReadCard tried to start, or null if it started none.
     */
    private static Intent next(ReadCard readCard) {
        readCard.findViewById(R.id.bnextcard).performClick();
        return shadowOf(readCard).getNextStartedActivity();
    }

    @Test
    public void stepsShowEachCardWithItsServedTextThenANonProUserGoesToUpgrade() throws Exception {
        // The texts come from RemoteSourceLoader's shared static cache, so it is loaded before any
        // ReadCard is built.
        RemoteSourceLoaderTest.loadSource("");
        // isp is left unset, so this is the non-pro path with the ad view shown.
        prefs.edit().putString("currentreadingtype", "THREECARDS1").putInt("numsessions", 2).commit();

        ReadCard step1 = open(pickedCards(5, 7, 9));
        assertEquals(step1.getString(R.string.THREECARDS1_1), text(step1, R.id.tvshowcardheader));
        // Card 5 shows The Hierophant, with keywords from the keywords5 resource.
        assertEquals("The Hierophant", text(step1, R.id.tvshowcardinfotitle));
        assertEquals(step1.getString(R.string.keywords5), text(step1, R.id.tvshowcardinfokeywords));
        assertEquals("The Hierophant ahead: tradition awaits you.", text(step1, R.id.tvshowcardreadingbody));
        assertNotNull(((ImageView) step1.findViewById(R.id.ivshowcardpic)).getDrawable());
        assertNotNull(((ImageView) step1.findViewById(R.id.ivshowcardinfoastro)).getDrawable());
        assertEquals(View.VISIBLE, step1.findViewById(R.id.adView).getVisibility());

        // The intent from the next button already carries what step 2 needs, so it is fed straight
        // into a new ReadCard.
        ReadCard step2 = open(next(step1));
        assertEquals("The Chariot", text(step2, R.id.tvshowcardinfotitle));
        assertEquals("The Chariot as advice: let willpower guide you.", text(step2, R.id.tvshowcardreadingbody));

        ReadCard step3 = open(next(step2));
        assertEquals(step3.getString(R.string.THREECARDS1_3), text(step3, R.id.tvshowcardheader));
        assertEquals("The Hermit at heart: reflection moves your feelings.", text(step3, R.id.tvshowcardreadingbody));
        // After the last of the three steps a non-pro user is sent to Upgrade.
        assertEquals(Upgrade.class.getName(), next(step3).getComponent().getClassName());
    }

    @Test
    public void aOneCardReadingShowsFiveSuggestionsAndAProUserEndsAtHome() throws Exception {
        RemoteSourceLoaderTest.loadSource("");
        // isp true is the pro path: the ad view is gone and the final next goes Home.
        prefs.edit().putString("currentreadingtype", "ONECARD").putBoolean("isp", true).putInt("numsessions", 2).commit();

        ReadCard readCard = open(pickedCards(2));

        // ONECARD hides the single body and fills five suggestion bodies instead.
        assertEquals(View.GONE, readCard.findViewById(R.id.tvshowcardreadingbody).getVisibility());
        assertEquals(View.GONE, readCard.findViewById(R.id.adView).getVisibility());
        assertEquals("The High Priestess: trust intuition today.", text(readCard, R.id.tvshowcardsuggestionsbody1));
        assertEquals("The High Priestess: intuition opens a new door.", text(readCard, R.id.tvshowcardsuggestionsbody5));
        assertEquals(Home.class.getName(), next(readCard).getComponent().getClassName());
    }

    @Test
    public void withoutSourceTheDialogAsksForAReloadAndGoesHome() throws Exception {
        // With the cache cleared, the body falls back to the no-connection text, and the dialog's
        // ok button both opens Home and starts a reload.
        RemoteSourceLoader.cachedSource = null;
        prefs.edit().putString("currentreadingtype", "FIVECARDS").commit();
        ReadCard readCard = open(pickedCards(0, 1, 2, 3, 4));

        assertEquals(readCard.getString(R.string.noconnectionbody), text(readCard, R.id.tvshowcardreadingbody));
        ShadowDialog.getLatestDialog().findViewById(R.id.bdialog_ok).performClick();

        assertEquals(Home.class.getName(), shadowOf(readCard).getNextStartedActivity().getComponent().getClassName());
        // Polls up to about 15 s for the reload that the ok tap started.
        for (int i = 0; i < 300 && RemoteSourceLoader.cachedSource == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(RemoteSourceLoader.cachedSource.startsWith("["));
    }
}
