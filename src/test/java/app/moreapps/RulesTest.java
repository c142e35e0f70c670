/*
 * Pins down rule helpers. NumberGenerator.calculateScore combines today's date, its two int
 * arguments, and optional gender and birthday preferences, and randomExcluding draws from an open
 * range with exclusions. ProfileDialogs' zodiac sign is checked at sign boundaries, and
 * LocaleUtil's language checks on a build with no listed languages.
 */
package app.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

import money.tarot.reading.hd.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void calculateScoreAndRandomExcluding() {
        NumberGenerator generator = new NumberGenerator(1, 1, prefs);
        Calendar today = Calendar.getInstance();
        // The date part is year + 1-based month * 2 + day * 10, and arguments 2 and 5 add 2 * 4 +
        // 5 plus a fixed 3, so 16 more than the date part.
        int base = today.get(Calendar.YEAR) + (today.get(Calendar.MONTH) + 1) * 2
                + today.get(Calendar.DAY_OF_MONTH) * 10 + 2 * 4 + 5 + 3;
        assertEquals(base, generator.calculateScore(2, 5, prefs));
        prefs.edit().putString("gender", "male").commit();
        // Gender "male" adds 40 when no birthday is stored.
        assertEquals(base + 40, generator.calculateScore(2, 5, prefs));
        prefs.edit().putString("gender", "female").putInt("birthdayyear", 1990)
                .putInt("birthdaymonth", 2).putInt("birthdayday", 15).commit();
        // Gender "female" adds 30, and the stored birthday adds 1990 + 6 + 15 + 5 for year 1990,
        // month 2, day 15.
        assertEquals(base + 30 + 1990 + 6 + 15 + 5, generator.calculateScore(2, 5, prefs));

        // Over 500 draws, both ends 0 and 21 must stay excluded, and 3, 7 and 12 must never
        // appear.
        for (int i = 0; i < 500; i++) {
            int n = generator.randomExcluding(0, 3, 7, 12, 21);
            assertTrue(n > 0 && n < 21 && n != 3 && n != 7 && n != 12);
        }
    }

    @Test
    public void zodiacSignAtBoundaries() {
        // {0-based month, day, expected sign}
        int[][] cases = {{11, 21, R.string.zodiacsign8}, {11, 22, R.string.zodiacsign9},
                {0, 19, R.string.zodiacsign9}, {0, 20, R.string.zodiacsign10},
                {2, 20, R.string.zodiacsign11}, {2, 21, R.string.zodiacsign0},
                {9, 21, R.string.zodiacsign6}, {9, 22, R.string.zodiacsign7}};
        // Each pair is the last day of one sign and the first day of the next; months are 0-based
        // as in Calendar, so 11 is the twelfth month.
        for (int[] c : cases) {
            // Both fields are overwritten for every case, so no case depends on the one before.
            prefs.edit().putInt("birthdaymonth", c[0]).putInt("birthdayday", c[1]).commit();
            assertEquals(context.getString(c[2]), ProfileDialogs.getZodiacSign(context, prefs));
        }
    }

    @Test
    public void blankHiddenLanguagesMatchNothing() {
        // Even "en" is rejected and currentLanguage returns an empty string, so no language passes
        // these checks.
        assertFalse(LocaleUtil.isSupportedLanguage("en"));
        assertFalse(LocaleUtil.isSupportedLanguage(""));
        assertFalse(LocaleUtil.isSupportedLanguage("e"));
        assertEquals("", LocaleUtil.currentLanguage());
    }
}
