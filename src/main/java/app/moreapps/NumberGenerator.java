/*
 * Computes an integer score from the stored profile, the current date and two call inputs. It also
 * draws random indexes from 0 to 21, optionally avoiding up to five values, with a fresh Random
 * for each draw.
 */
package app.moreapps;

import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Random;

public class NumberGenerator {

    public static int baseNumber = 888;

    public NumberGenerator(int spreadCode, int cardsPicked, SharedPreferences prefs) {

        calculateScore(spreadCode, cardsPicked, prefs);
    }

    //---sum of profile, date and input factors
    public int calculateScore(int spreadCode, int cardsPicked, SharedPreferences prefs) {

        int genderval = 0;
        int birthyearval = 0;
        // Female is tested first because "female" also contains "male"; an unset gender reads as
        // "?" and adds 0.
        if (prefs.getString("gender", "?").contains("female")) {
            genderval = 30;
        } else if (prefs.getString("gender", "?").contains("male")) {
            genderval = 40;
        }
        // Birth month is the stored 0-based index, so year Y, month m and day d add Y + 3m + d +
        // 5; with no stored year this term stays 0.
        if (prefs.getInt("birthdayyear", -1) != -1) {
            //---sum
            birthyearval = prefs.getInt("birthdayyear", -1) + prefs.getInt("birthdaymonth", -1) * 3 + prefs.getInt("birthdayday", -1) + 5;
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The current month is shifted to count from 1, so the date term is year + 2 times month +
        // 10 times day; day 15 alone adds 150.
        int monthOfYear = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        int currentdate = year + monthOfYear * 2 + dayOfMonth * 10;

        //---sum
        // cardsPicked gets 3 added rather than being scaled: inputs 2 and 5 contribute 8 + 8.
        return genderval + birthyearval + currentdate +
                (spreadCode * 4) + (cardsPicked + 3);
    }

    //---random number
    public int randomExcluding(int exc1, int exc2, int exc3, int exc4, int exc5) {
        Random random = new Random();
        int num = random.nextInt(22);
        // At most five of the 22 values are excluded, so the loop ends; arguments outside 0 to 21
        // exclude nothing.
        while (num == exc1 || num == exc2 || num == exc3 || num == exc4 || num == exc5) {
            num = random.nextInt(22);
        }
        return num;
    }

    //---random number
    public int randomNumber() {
        Random random = new Random();
        int num = random.nextInt(22);
        return num;
    }

}
