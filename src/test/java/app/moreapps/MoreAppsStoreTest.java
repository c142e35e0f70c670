/*
 * Exercises MoreAppsStore with a served configuration and without one. refreshFromServer fills
 * SharedPreferences asynchronously, after which titles, links, font names, typefaces and icons are
 * read back. An empty store gives empty titles, the homepage resource as link, the "astro" font,
 * and a dialog gate that refuses every fourth call.
 */
package app.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import money.tarot.reading.hd.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void refreshStoresTheServedConfigAndReadsItBack() throws Exception {
        new FontLoader(context);
        MoreAppsStore store = new MoreAppsStore(context);
        store.refreshFromServer();
        // The fetch runs off the test thread, so this polls every 50 ms, up to 300 times or about
        // 15 s, until key "moreappstitle3" leaves its "none" default.
        for (int i = 0; i < 300 && prefs.getString("moreappstitle3", "none").equals("none"); i++) {
            Thread.sleep(50);
        }

        assertTrue(store.isMoreAppsComplete());
        assertEquals("Star Signs", store.getTitle(0));
        assertEquals("http://publisher.example/apps/moonphases", store.getUri(1));
        assertEquals("meta", store.getFont(1));
        // Font name "meta" maps to FontLoader.fontMetamorphous, and entry 2 gets fontTrajan;
        // assertSame requires the very same static instances.
        assertSame(FontLoader.fontMetamorphous, store.getTypeface(1));
        assertSame(FontLoader.fontTrajan, store.getTypeface(2));
        assertNotNull(store.getIcon(0));
    }

    @Test
    public void withoutConfigItFallsBackAndTheDialogSkipsEveryFourthCall() {
        MoreAppsStore store = new MoreAppsStore(context);

        assertFalse(store.isMoreAppsComplete());
        assertEquals("", store.getTitle(0));
        assertEquals(context.getString(R.string.redappzhomepage), store.getUri(0));
        assertEquals("astro", store.getFont(0));
        // Calls 1 to 8 expect true, true, true, false, true, true, true, false, a count modulo 4
        // kept across calls.
        for (int call = 1; call <= 8; call++) {
            assertEquals(call % 4 != 0, store.shouldShowDialog());
        }
    }
}
