/*
 * Tests RemoteSourceLoader. Its static cachedSource holds the downloaded JSON array of reading
 * texts, and resolveText maps a group, a reading type and a card id to one entry's body, falling
 * back to the caller's error text. All tests share that static field, so each one loads or sets it
 * first and clears any fake value it leaves.
 */
package app.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.cards.CardDeck.ReadingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSourceLoaderTest {

    /** Downloads the reading texts of a language from the publisher stand-in, as the app asks for them. */
    public static void loadSource(String language) throws InterruptedException {
        // Cleared first so the poll below waits for this download rather than seeing a value left
        // by another test.
        RemoteSourceLoader.cachedSource = null;
        // The request must be accepted; the loop then polls every 50 ms, up to about 15 s, for
        // cachedSource to be filled.
        assertTrue(RemoteSourceLoader.requestLoad("tarotreadinghd", language));
        for (int i = 0; i < 300 && RemoteSourceLoader.cachedSource == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("no source from the publisher stand-in", RemoteSourceLoader.cachedSource);
    }

    @Test
    public void downloadsTheSourceAndResolvesServedText() throws Exception {
        loadSource("");

        assertTrue(RemoteSourceLoader.cachedSource.startsWith("["));
        // FIVECARDS group 2 reads thousand 2, and card 4 is position 5, so this is entry 2005, The
        // Emperor.
        assertEquals("The Emperor now: structure marks the present.",
                RemoteSourceLoader.resolveText(2, ReadingType.FIVECARDS, 4, "error"));
    }

    @Test
    public void resolvesTheIdOfEachReadingTypeAndTheErrorTextWithoutSource() throws Exception {
        loadSource("");
        Map<Integer, String> bodies = new HashMap<>();
        JSONArray served = new JSONArray(RemoteSourceLoader.cachedSource);
        for (int i = 0; i < served.length(); i++) {
            JSONObject entry = served.getJSONObject(i);
            // Each entry keeps its numeric id under the key "" and its text under "body".
            bodies.put(entry.getInt(""), entry.getString("body"));
        }

        // card 6 is position 7; group g of each spread reads its own thousand
        int[][] thousands = { { 3, 5, 4 }, { 5, 4, 2 }, { 2, 1, 3 }, { 4, 1, 5 } };
        // Worked example: THREECARDS2 group 3 uses thousands[1][2] = 2, so card 6 reads entry 2 *
        // 1000 + 7 = 2007.
        ReadingType[] threeCards = { ReadingType.THREECARDS1, ReadingType.THREECARDS2, ReadingType.THREECARDS3,
                ReadingType.THREECARDS4 };
        for (int t = 0; t < threeCards.length; t++) {
            for (int group = 1; group <= 3; group++) {
                assertEquals(bodies.get(thousands[t][group - 1] * 1000 + 7),
                        RemoteSourceLoader.resolveText(group, threeCards[t], 6, "error"));
            }
        }
        // FIVECARDS maps group g straight to thousand g, and with card 6 ONECARD reads 10700 +
        // group, so group 5 gives 5007 and 10705.
        for (int group = 1; group <= 5; group++) {
            assertEquals(bodies.get(group * 1000 + 7), RemoteSourceLoader.resolveText(group, ReadingType.FIVECARDS, 6, "error"));
            assertEquals(bodies.get(10700 + group), RemoteSourceLoader.resolveText(group, ReadingType.ONECARD, 6, "error"));
        }

        // With no source, resolveText returns the error text passed in instead of throwing.
        RemoteSourceLoader.cachedSource = null;
        assertEquals("error", RemoteSourceLoader.resolveText(1, ReadingType.FIVECARDS, 6, "error"));
    }

    @Test
    public void aPrefixBeforeTheArrayIsSkippedAndASourceWithoutArrayGivesTheErrorText() {
        // Text before the opening bracket is skipped; FIVECARDS group 1 card 0 is entry 1 * 1000 +
        // 1 = 1001.
        RemoteSourceLoader.cachedSource = ")]}'\n[{\"\": 1001, \"body\": \"The Fool\"}]";
        assertEquals("The Fool", RemoteSourceLoader.resolveText(1, ReadingType.FIVECARDS, 0, "error"));

        RemoteSourceLoader.cachedSource = "{\"error\": \"not found\"}";
        assertEquals("error", RemoteSourceLoader.resolveText(1, ReadingType.FIVECARDS, 0, "error"));
        // Reset so the fake source does not carry into other tests in the same JVM.
        RemoteSourceLoader.cachedSource = null;
    }
}
