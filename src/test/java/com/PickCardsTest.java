/*
 * Drives PickCards through taps on card views. For a saved reading type, the header, holder labels
 * and number of visible holders follow the spread. Each pick hides its holder, moves the
 * instructions on and records the card in the "lc" history, and a tap after the last holder is
 * filled opens ReadCard with the cards as extras. Also covered: the FIVECARDS default, replaying
 * kept cards, and the back dialog.
 */
package com;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import money.tarot.reading.hd.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickCardsTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private PickCards open(String readingType) {
        // Committed before the activity is built, since the header is checked straight after
        // setup.
        prefs.edit().putString("currentreadingtype", readingType).commit();
        return Robolectric.buildActivity(PickCards.class).setup().get();
    }

    // Taps card view i and lets the flip and the move to the holder run to their end.
    private static void pick(PickCards pickCards, int i) {
        // Card views are found by the name "ivpickcardcard" + i, so i must name a card view that
        // exists in the layout.
        pickCards.findViewById(pickCards.getResources().getIdentifier("ivpickcardcard" + i, "id",
                pickCards.getPackageName())).performClick();
        // The paused looper runs the flip and move animations only as time is advanced; five
        // seconds lets them finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static String text(PickCards pickCards, int id) {
        return ((TextView) pickCards.findViewById(id)).getText().toString();
    }

    @Test
    public void aThreeCardPickFillsTheHoldersAndTheHistoryThenOpensReadCard() {
        PickCards pickCards = open("THREECARDS1");
        // THREECARDS1 uses button2Title, the same position Home gives it with bspread2.
        assertEquals(pickCards.getString(R.string.button2Title), text(pickCards, R.id.tvpickcardheader));
        assertEquals(pickCards.getString(R.string.THREECARDS1_1), text(pickCards, R.id.tvpickcardcardholder1));
        // A three-card spread hides the fourth holder entirely.
        assertEquals(View.GONE, pickCards.findViewById(R.id.llpickcardcardholder4).getVisibility());

        String[] instructions = { pickCards.getString(R.string.tvpickcardinstructionslabel2),
                pickCards.getString(R.string.tvpickcardinstructionslabel3),
                pickCards.getString(R.string.tvpickcardinstructionslabeldefault) };
        int[] holders = { R.id.ivpickcardcardholder1, R.id.ivpickcardcardholder2, R.id.ivpickcardcardholder3 };
        // After pick i, holder i turns invisible and the instruction advances; after the third
        // pick it shows the default label.
        for (int i = 0; i < 3; i++) {
            pick(pickCards, i);
            assertEquals(View.INVISIBLE, pickCards.findViewById(holders[i]).getVisibility());
            assertEquals(instructions[i], text(pickCards, R.id.tvpickcardinstructionslabel));
        }
        // Filling all three holders starts nothing yet; one more tap is needed.
        assertNull(shadowOf(pickCards).getNextStartedActivity());

        // Any further card tap, here view 10, opens ReadCard.
        pick(pickCards, 10);
        // History is newest first, so step n carries lc(4 - n): picks a, b, c give lc3 = a, lc2 =
        // b, lc1 = c, and cardidstep1 = a.
        Intent readCard = shadowOf(pickCards).getNextStartedActivity();
        assertEquals(ReadCard.class.getName(), readCard.getComponent().getClassName());
        // the newest pick is lc1, and no card comes twice
        assertEquals(prefs.getInt("lc3", -1), readCard.getIntExtra("cardidstep1", -1));
        assertEquals(prefs.getInt("lc2", -1), readCard.getIntExtra("cardidstep2", -1));
        assertEquals(prefs.getInt("lc1", -1), readCard.getIntExtra("cardidstep3", -1));
        assertNotEquals(prefs.getInt("lc1", -1), prefs.getInt("lc2", -1));
        assertNotEquals(prefs.getInt("lc2", -1), prefs.getInt("lc3", -1));
        assertNotEquals(prefs.getInt("lc1", -1), prefs.getInt("lc3", -1));
    }

    @Test
    public void withNoSavedTypeItIsAFiveCardSpreadWhoseHolderLabelsTakeTheHolderWidth() {
        // No reading type is stored, and PickCards shows button1Title, the five-card spread.
        PickCards pickCards = Robolectric.buildActivity(PickCards.class).setup().get();
        // Idling runs the posted layout work, so holder widths are measured before they are read.
        shadowOf(getMainLooper()).idle();

        assertEquals(pickCards.getString(R.string.button1Title), text(pickCards, R.id.tvpickcardheader));
        View holder = pickCards.findViewById(R.id.llpickcardcardholder5);
        assertTrue(holder.getWidth() > 0);
        // The holder label's max width equals the holder's measured width.
        assertEquals(holder.getWidth(), ((TextView) pickCards.findViewById(R.id.tvpickcardcardholder5)).getMaxWidth());
    }

    @Test
    public void keptCardsReplayTheHistoryOldestFirstAndLeaveItAsItIs() {
        // With keeppickedcards on, lc1 to lc5 are preset to 11 to 15.
        SharedPreferences.Editor editor = prefs.edit().putBoolean("keeppickedcards", true);
        for (int n = 1; n <= 5; n++) {
            editor.putInt("lc" + n, 10 + n);
        }
        editor.commit();
        PickCards pickCards = open("FIVECARDS");
        for (int i = 0; i < 5; i++) {
            pick(pickCards, i);
        }

        pick(pickCards, 20);
        Intent readCard = shadowOf(pickCards).getNextStartedActivity();
        // Replay is oldest first: step 1 gets lc5 = 15 and step 5 gets lc1 = 11, that is 16 -
        // step, while the stored history stays 11 to 15.
        for (int step = 1; step <= 5; step++) {
            assertEquals(16 - step, readCard.getIntExtra("cardidstep" + step, -1));
            assertEquals(10 + step, prefs.getInt("lc" + step, -1));
        }
    }

    @Test
    public void backAsksAndYesGoesHome() {
        PickCards pickCards = open("ONECARD");

        // Back raises a dialog, and tapping its bdialogbasicb1 button leads to Home.
        pickCards.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bdialogbasicb1).performClick();

        assertEquals(Home.class.getName(), shadowOf(pickCards).getNextStartedActivity().getComponent().getClassName());
    }
}
