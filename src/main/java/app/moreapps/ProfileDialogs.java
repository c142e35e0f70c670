/*
 * Builds a dialog that shows and edits the gender and birthdate stored in SharedPreferences, plus
 * helpers that turn those values into display text and a zodiac sign name. The two pickers write
 * and commit their choice at once. They then relabel the static buttons set by showDetailsDialog,
 * so they rely on that dialog having been shown first. Save only confirms and may set a refresh
 * flag, and Cancel just closes, leaving picker changes in place.
 */
package app.moreapps;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;

import money.tarot.reading.hd.daily.R;

public class ProfileDialogs {

    /**
     * Shared between the details dialog and its pickers; each showDetailsDialog call points them
     * at the newest dialog's buttons, which the picker callbacks then relabel.
     */
    static Button genderButton;
    static Button birthdateButton;

    /**
     * refreshIndex is unboxed when Save is pressed, so it must not be null; true makes Save also
     * store refreshdailyindex.
     */
    public static void showDetailsDialog(final Context context,
                                         final SharedPreferences prefs,
                                         final Boolean refreshIndex) {

        // One editor is made up front and used later by the Save listener.
        final SharedPreferences.Editor editor = prefs.edit();

        final Dialog dialog = new Dialog(context, R.style.DialogDetails);
        dialog.setContentView(R.layout.dialog_details);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        //---set dialog width
        int tempwidth1 = (int) (ScreenUtil.getScreenWidth() * 0.8f);
        // The content layout is set to 80% of the screen width from ScreenUtil; on a
        // 1000-pixel-wide screen that is 800.
        LinearLayout lldetails = (LinearLayout) dialog.findViewById(R.id.lldetails);
        ViewGroup.LayoutParams rdlparams = lldetails.getLayoutParams();
        rdlparams.width = tempwidth1;
        lldetails.setLayoutParams(rdlparams);
        //---set dialog width end

        //---set button gender, birthdate width
        int tempwidth2 = (int) (ScreenUtil.getScreenWidth() * 0.6f);
        genderButton = (Button) dialog.findViewById(R.id.bdetailsgender);
        birthdateButton = (Button) dialog.findViewById(R.id.bdetailsbirthdate);
        ViewGroup.LayoutParams bdeatilsgenderparams = genderButton.getLayoutParams();
        bdeatilsgenderparams.width = tempwidth2;
        genderButton.setLayoutParams(bdeatilsgenderparams);
        // Both buttons share one LayoutParams object, so both get the 60% width, and a later
        // change to it would affect both.
        birthdateButton.setLayoutParams(bdeatilsgenderparams);

        // Labels are read from prefs so the dialog opens with the current values, or "?" when
        // unset.
        genderButton.setText(getGenderText(context, prefs));
        genderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderPicker(context, prefs);
            }
        });

        birthdateButton.setText(getBirthdateText(context, prefs));
        birthdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdatePicker(context, prefs);
            }
        });
        //---set button gender, birthdate width end

        //---button save
        int tempwidth5 = (int) (ScreenUtil.getScreenWidth() * 0.32f);
        Button bSave = (Button) dialog.findViewById(R.id.bsave);
        Button bCancel = (Button) dialog.findViewById(R.id.bcancel);
        ViewGroup.LayoutParams bsaveparams = bSave.getLayoutParams();
        bsaveparams.width = tempwidth5;
        bSave.setLayoutParams(bsaveparams);
        // Save and Cancel likewise share one LayoutParams object at 32% of the screen width.
        bCancel.setLayoutParams(bsaveparams);

        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gender and birthdate were already committed by the pickers, so Save writes no
                // profile values itself.
                Toast.makeText(context, context.getString(R.string.detailsprofileupdated),
                        Toast.LENGTH_SHORT).show();
                if (refreshIndex) {
                    editor.putBoolean("refreshdailyindex", true);
                    // commit writes the flag to storage synchronously before the dialog closes.
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        //---button save end

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does not roll back values the pickers already committed.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    //---return birthdate text
    private static String getBirthdateText(Context context, SharedPreferences prefs) {
        String birthdateText;
        // A stored year of -1, the default, means no birthdate has been set.
        if (prefs.getInt("birthdayyear", -1) != -1) {
            // The deprecated Date constructor takes the year minus 1900 and a 0-based month,
            // matching the month index the date picker stores; a stored year of 1990 is passed as
            // 90.
            Date dtBirthdate = new Date(prefs.getInt("birthdayyear", -1) - 1900, prefs.getInt("birthdaymonth", -1), prefs.getInt("birthdayday", -1));
            // Formatted in the default locale's medium date style.
            birthdateText = DateFormat.getDateInstance().format(dtBirthdate);
        } else {
            birthdateText = "?";
        }
        return birthdateText;
    }

    //---return gender text
    public static String getGenderText(Context context, SharedPreferences prefs) {

        String genderText;
        // Female is tested first because "female" contains "male"; the default "?" matches
        // neither.
        if (prefs.getString("gender", "?").contains("female")) {
            genderText = context.getString(R.string.detailsgenderfemale);
        } else if (prefs.getString("gender", "?").contains("male")) {
            genderText = context.getString(R.string.detailsgendermale);
        } else {
            genderText = "?";
        }
        return genderText;
    }

    //---return zodiac sign
    public static String getZodiacSign(Context context, SharedPreferences prefs) {

        // Months are 0-based as stored by the date picker, so 0 is January and 11 is December.
        int birthdateday = prefs.getInt("birthdayday", -1);
        int birthdatemonth = prefs.getInt("birthdaymonth", -1);
        int zodiacSign = -1;
        // Each branch covers the end of one month and the start of the next, with inclusive day
        // bounds; month 2 with day 25 fails the first three tests, matches the fourth and gives 0.
        if ((birthdatemonth == 11 && birthdateday >= 22) || (birthdatemonth == 0 && birthdateday <= 19)) {
            zodiacSign = 9;  //capricorn
        } else if ((birthdatemonth == 0 && birthdateday >= 20) || (birthdatemonth == 1 && birthdateday <= 18)) {
            zodiacSign = 10; //aquarius
        } else if ((birthdatemonth == 1 && birthdateday >= 19) || (birthdatemonth == 2 && birthdateday <= 20)) {
            zodiacSign = 11; //pisces
        } else if ((birthdatemonth == 2 && birthdateday >= 21) || (birthdatemonth == 3 && birthdateday <= 19)) {
            zodiacSign = 0; //aries
        } else if ((birthdatemonth == 3 && birthdateday >= 20) || (birthdatemonth == 4 && birthdateday <= 20)) {
            zodiacSign = 1; //taurus
        } else if ((birthdatemonth == 4 && birthdateday >= 21) || (birthdatemonth == 5 && birthdateday <= 20)) {
            zodiacSign = 2; //gemini
        } else if ((birthdatemonth == 5 && birthdateday >= 21) || (birthdatemonth == 6 && birthdateday <= 22)) {
            zodiacSign = 3; //cancer
        } else if ((birthdatemonth == 6 && birthdateday >= 23) || (birthdatemonth == 7 && birthdateday <= 22)) {
            zodiacSign = 4; //leo
        } else if ((birthdatemonth == 7 && birthdateday >= 23) || (birthdatemonth == 8 && birthdateday <= 21)) {
            zodiacSign = 5; //virgo
        } else if ((birthdatemonth == 8 && birthdateday >= 22) || (birthdatemonth == 9 && birthdateday <= 21)) {
            zodiacSign = 6; //libra
        } else if ((birthdatemonth == 9 && birthdateday >= 22) || (birthdatemonth == 10 && birthdateday <= 22)) {
            zodiacSign = 7; //scorpio
        } else if ((birthdatemonth == 10 && birthdateday >= 23) || (birthdatemonth == 11 && birthdateday <= 21)) {
            zodiacSign = 8; //sagittarius
        }

        // The number selects a string resource by name, zodiacsign followed by the number, looked
        // up in the app's own package at run time; 0 looks up zodiacsign0.
        String res = context.getString(context.getResources().getIdentifier("zodiacsign" + zodiacSign, "string", context.getPackageName()));
        return res;
    }

    //---show birthdate picker
    private static void showBirthdatePicker(final Context context,
                                            final SharedPreferences prefs) {

        // Start from the stored birthdate, or 1 January 1980
        final SharedPreferences.Editor editor = prefs.edit();
        int selectedYear = prefs.getInt("birthdayyear", 1980);
        int selectedMonth = prefs.getInt("birthdaymonth", 0);
        int selectedDay = prefs.getInt("birthdayday", 1);

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is 0-based and is stored as is, so the other readers here can
                // use it directly.
                editor.putInt("birthdayyear", year);
                editor.putInt("birthdaymonth", month);
                editor.putInt("birthdayday", day);
                // Also sets the mustRequestNewInter flag, as the gender picker does.
                editor.putBoolean("mustRequestNewInter", true);
                // Committing before the label and toast lets getBirthdateText and getZodiacSign,
                // which read prefs, see the new date.
                editor.commit();
                birthdateButton.setText(getBirthdateText(context, prefs));
                Toast.makeText(context, context.getString(R.string.yourzodiacsignis) + " " +
                        getZodiacSign(context, prefs), Toast.LENGTH_LONG).show();
            }
        }, selectedYear, selectedMonth, selectedDay);
        dialog.show();

    }

    //---show gender picker
    private static void showGenderPicker(final Context context,
                                         final SharedPreferences prefs) {

        final SharedPreferences.Editor editor = prefs.edit();

        final Dialog dialog3 = new Dialog(context, R.style.DialogDetails);
        dialog3.setContentView(R.layout.dialog_details_gender);
        // This dialog can't be cancelled or closed by an outside touch, so it closes only through
        // one of the two choices.
        dialog3.setCancelable(false);
        dialog3.setCanceledOnTouchOutside(false);

        //---set dialog size
        int tempwidth1 = (int) (ScreenUtil.getScreenWidth() * 0.65f);
        int tempwidth2 = (int) (ScreenUtil.getScreenWidth() * 0.4f);
        LinearLayout lldetails = (LinearLayout) dialog3.findViewById(R.id.lldetailsgender);
        ViewGroup.LayoutParams rdlparams = lldetails.getLayoutParams();
        rdlparams.width = tempwidth1;
        // Height is also taken from the screen width, at 40%, so the box keeps a 65 to 40 shape on
        // any screen.
        rdlparams.height = tempwidth2;
        lldetails.setLayoutParams(rdlparams);
        //---set dialog size end

        RelativeLayout female = (RelativeLayout) dialog3.findViewById(R.id.rldetailsgenderfemale);
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored strings "female" and "male" are what getGenderText and
                // NumberGenerator test with contains.
                editor.putString("gender", "female");
                editor.putBoolean("mustRequestNewInter", true);
                editor.commit();
                // Relabels the details dialog's static button after the commit, so the new value
                // shows.
                genderButton.setText(getGenderText(context, prefs));
                dialog3.dismiss();
            }
        });

        RelativeLayout male = (RelativeLayout) dialog3.findViewById(R.id.rldetailsgendermale);
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("gender", "male");
                editor.putBoolean("mustRequestNewInter", true);
                editor.commit();
                genderButton.setText(getGenderText(context, prefs));
                dialog3.dismiss();
            }
        });

        dialog3.show();

    }

}
