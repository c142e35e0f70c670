/*
 * Shows one card of a multi-step card reading, with one activity instance per step; each step
 * relaunches the same activity with "currentstep" raised by one and the remaining "cardidstepN"
 * ids carried forward. onCreate reads the intent extras and default preferences, then picks the
 * reading type and step. It sets up either the ad banner or the ad-free layout, and only then runs
 * computeZoom, setHeaderText, showCard, setupNextButton and applyTypefaces, in that order, because
 * later calls use views and values found by earlier ones. The next button leads to the following
 * step, to Home or to Upgrade. onResume shows a one-time no-connection dialog while
 * RemoteSourceLoader has no cached source.
 */
package com;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import base.BaseActivity;

import app.cards.CardDeck;

import app.moreapps.AppConstants;
import app.moreapps.FontLoader;
import app.moreapps.LocaleUtil;
import app.moreapps.RemoteSourceLoader;
import app.moreapps.ScreenUtil;

import config.AppFlags;

import money.tarot.reading.hd.daily.R;

public class ReadCard extends BaseActivity {
    /**
     * Default shared preferences, read for "numsessions", "isp", "currentstyleset",
     * "currentreadingtype" and "languagelocale"; onCreate must assign this before any helper runs.
     */
    SharedPreferences prefs;
    private int layoutId;
    private TextView headerText;
    private AdView adView;
    /**
     * Extras of the launching intent; may be null, in which case the type is FIVECARDS, the step
     * is 1 and the card id is 0.
     */
    Bundle extras;
    CardDeck.ReadingType readingType;
    /**
     * One-based position of the shown card within the reading; getCurrentStep keeps it at 1 or
     * more.
     */
    int step;
    private ImageView cardPic;
    private TextView titleText;
    private TextView keywordsText;
    private TextView colorTitleText;
    private ImageView colorImage;
    private TextView astroTitleText;
    private ImageView astroImage;
    private TextView readingBodyText;
    private TextView suggestionsTitleText;
    ImageView suggestionIcon1;
    ImageView suggestionIcon2;
    ImageView suggestionIcon3;
    ImageView suggestionIcon4;
    ImageView suggestionIcon5;
    private TextView suggestionBody1;
    private TextView suggestionBody2;
    private TextView suggestionBody3;
    private TextView suggestionBody4;
    private TextView suggestionBody5;
    /**
     * Share of the screen height given to the card image; showCard reads it, so computeZoom must
     * run first.
     */
    private float zoom;
    /**
     * Intent for the next step of this same activity; created in onCreate and filled by the
     * next-button listener, so extras put on it stay there across clicks.
     */
    Intent nextIntent;


    /**
     * Keeps the no-connection dialog to one showing per instance, even though onResume runs again
     * after every pause.
     */
    Boolean dialogShown = false;

    /**
     * Ads appear only when the flag allows them, at least two sessions are counted and "isp" is
     * false; here a missing "isp" counts as false.
     */
    private Boolean shouldShowAds() {
        if (AppFlags.adsDisabled) {
            return false;
        } else if (prefs.getInt("numsessions", 0) > 1) {
            return !prefs.getBoolean("isp", false);
        }
        return false;
    }

    /**
     * Because isLocked returns false, the first branch is taken and the text comes from
     * RemoteSourceLoader for this step, type and card, with the no-connection text passed as its
     * fallback. The other branch returns a placeholder in white title-size text and makes the body
     * a tap target that opens Upgrade with the reading type.
     */
    private String getReadingBody(int cardId) {
        if (prefs.getBoolean("isp", AppFlags.defaultIsp) || !isLocked()) {
            try {
                return RemoteSourceLoader.resolveText(step, readingType, cardId, getString(R.string.noconnectionbody));
            } catch (Exception e) {
                // A failure here is rethrown unchecked, so it ends the activity instead of showing
                // a blank body.
                throw new RuntimeException(e);
            }
        } else {
            String lr = getResources().getString(R.string.lockedReading);
            readingBodyText.setTextColor(getResources().getColor(R.color.white));
            readingBodyText.setTextSize(getResources().getDimension(R.dimen.sizeTextTitle));
            readingBodyText.setOnClickListener(onClickEvent -> {
                Intent upgradeIntent = new Intent(ReadCard.this, Upgrade.class);
                upgradeIntent.putExtra("readingtype", readingType.toString());
                ReadCard.this.startActivity(upgradeIntent);
            });
            return lr;
        }
    }

    /**
     * getInt gives 0 for a missing key, and any value below 1 becomes 1; for example 0 gives 1 and
     * 3 stays 3. There is no upper bound.
     */
    private int getCurrentStep() {
        if (extras != null) {
            int currentStep = extras.getInt("currentstep");
            return currentStep < 1 ? 1 : currentStep;
        } else {
            return 1;
        }
    }

    /**
     * Hides the banner and pins the next button to the bottom of its parent so it takes the space
     * the ad would have used.
     */
    private void layoutWithoutAd() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        Button b = findViewById(R.id.bnextcard);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        b.setLayoutParams(params);
    }

    /**
     * Matches the last step exactly: 5 for FIVECARDS, 1 for ONECARD and 3 for every other type. A
     * step past the end is not treated as complete.
     */
    private Boolean isReadingComplete() {
        if (readingType == CardDeck.ReadingType.FIVECARDS) {
            if (step == 5) {
                return true;
            }
        } else if (readingType == CardDeck.ReadingType.ONECARD) {
            if (step == 1) {
                return true;
            }
        } else if (step == 3) {
            return true;
        }

        return false;
    }

    private Boolean isLocked() {
        return false;
    }

    /**
     * Loads a default ad request and places the next button above the banner so the two do not
     * overlap.
     */
    private void setupAdBanner() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Button b = findViewById(R.id.bnextcard);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.adView);
        b.setLayoutParams(params);
    }

    private void setupNextButton() {
        Button b = findViewById(R.id.bnextcard);
        // Both sides use the same dimension, so the button is square.
        b.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cardnextbutton);
        b.getLayoutParams().height = (int) getResources().getDimension(R.dimen.cardnextbutton);

        b.setOnClickListener(onClickEvent -> {
            Intent upgradeIntent;


            // The step count is matched on the type's string form: 5 for a five-card type and 3
            // otherwise, with the next line forcing 1 for ONECARD.
            final int maxSteps = (readingType.toString().contains(CardDeck.ReadingType.FIVECARDS.toString())) ? 5 : 3;
            final int numsteps = (readingType.toString().contains(CardDeck.ReadingType.ONECARD.toString())) ? 1 : maxSteps;
            if (extras != null) {
                // Copies the ids of the cards still to come, so the next instance can read its own
                // "cardidstep" key. For example, a three-card type at step 1 forwards cardidstep2
                // and cardidstep3; a missing id is written as 0.
                for (int i = step; i < numsteps; i++) {
                    nextIntent.putExtra("cardidstep" + String.valueOf(i + 1), extras.getInt("cardidstep" + String.valueOf(i + 1), 0));
                }
            }
            // The next instance reads this as its step.
            nextIntent.putExtra("currentstep", step + 1);

            // A finished reading goes to Home when "isp" is set. Otherwise each multi-card type
            // with steps left opens the next step, and any remaining case without "isp" opens
            // Upgrade. That covers ONECARD and finished readings.
            if (isReadingComplete() && prefs.getBoolean("isp", AppFlags.defaultIsp)) {
                upgradeIntent = new Intent(ReadCard.this, Home.class);
                ReadCard.this.startActivity(upgradeIntent);
            } else if (readingType.toString().contains(CardDeck.ReadingType.FIVECARDS.toString()) && step < 5) {
                nextIntent.putExtra("readingtype", CardDeck.ReadingType.FIVECARDS.toString());
                ReadCard.this.startActivity(nextIntent);
            } else if (readingType.toString().contains(CardDeck.ReadingType.THREECARDS1.toString()) && step < 3) {
                nextIntent.putExtra("readingtype", CardDeck.ReadingType.THREECARDS1.toString());
                ReadCard.this.startActivity(nextIntent);
            } else if (readingType.toString().contains(CardDeck.ReadingType.THREECARDS2.toString()) && step < 3) {
                nextIntent.putExtra("readingtype", CardDeck.ReadingType.THREECARDS2.toString());
                ReadCard.this.startActivity(nextIntent);
            } else if (readingType.toString().contains(CardDeck.ReadingType.THREECARDS3.toString()) && step < 3) {
                nextIntent.putExtra("readingtype", CardDeck.ReadingType.THREECARDS3.toString());
                ReadCard.this.startActivity(nextIntent);
            } else if (readingType.toString().contains(CardDeck.ReadingType.THREECARDS4.toString()) && step < 3) {
                nextIntent.putExtra("readingtype", CardDeck.ReadingType.THREECARDS4.toString());
                ReadCard.this.startActivity(nextIntent);
            } else if (!prefs.getBoolean("isp", AppFlags.defaultIsp)) {
                upgradeIntent = new Intent(ReadCard.this, Upgrade.class);
                upgradeIntent.putExtra("readingtype", readingType.toString());
                ReadCard.this.startActivity(upgradeIntent);
            }
        });
    }

    /**
     * The card id for this step is clamped into 0..21, so -3 becomes 0 and 40 becomes 21. This
     * method also looks up every view that applyTypefaces later styles.
     */
    private void showCard() {
        int cardId = 0;

        if (extras != null) {
            cardId = extras.getInt("cardidstep" + String.valueOf(step), 0);
        }

        if (cardId < 0) {
            cardId = 0;
        }
        if (cardId > 21) {
            cardId = 21;
        }

        cardPic = findViewById(R.id.ivshowcardpic);
        titleText = findViewById(R.id.tvshowcardinfotitle);
        keywordsText = findViewById(R.id.tvshowcardinfokeywords);
        colorTitleText = findViewById(R.id.ivshowcardinfocolortitle);
        colorImage = findViewById(R.id.ivshowcardinfocolor);
        astroTitleText = findViewById(R.id.tvshowcardinfoastrotitle);
        astroImage = findViewById(R.id.ivshowcardinfoastro);
        readingBodyText = findViewById(R.id.tvshowcardreadingbody);
        suggestionsTitleText = findViewById(R.id.tvshowcardsuggestionstitle);
        suggestionIcon1 = findViewById(R.id.tvshowcardsuggestionsicon1);
        suggestionIcon2 = findViewById(R.id.tvshowcardsuggestionsicon2);
        suggestionIcon3 = findViewById(R.id.tvshowcardsuggestionsicon3);
        suggestionIcon4 = findViewById(R.id.tvshowcardsuggestionsicon4);
        suggestionIcon5 = findViewById(R.id.tvshowcardsuggestionsicon5);

        suggestionBody1 = findViewById(R.id.tvshowcardsuggestionsbody1);
        suggestionBody2 = findViewById(R.id.tvshowcardsuggestionsbody2);
        suggestionBody3 = findViewById(R.id.tvshowcardsuggestionsbody3);
        suggestionBody4 = findViewById(R.id.tvshowcardsuggestionsbody4);
        suggestionBody5 = findViewById(R.id.tvshowcardsuggestionsbody5);
        CardDeck pickedCards = new CardDeck(cardId);
        // Chooses which drawable set is used for the card art; the app tag is the default.
        String currentStyleSet = prefs.getString("currentstyleset", AppConstants.getAppTag());

        Drawable card = CardDeck.loadCardDrawable(this, cardId, currentStyleSet);
        if (card != null) {
            cardPic.setImageDrawable(card);
            // Keeps the drawable's aspect ratio. For example, a screen height of 2000 and zoom
            // 0.36 give a height of 720, and a 300x500 drawable then gets a width of
            // 2000*0.36*300/500 = 432. When the drawable is null, the image keeps its layout size.
            cardPic.getLayoutParams().width = (int) (ScreenUtil.getScreenHeight() * zoom * card.getMinimumWidth() / card.getMinimumHeight());
            cardPic.getLayoutParams().height = (int) (ScreenUtil.getScreenHeight() * zoom);
            cardPic.requestLayout();
        }

        // Text is looked up by resource name ("cardname" or "keywords" plus the id); if no such
        // string exists, getIdentifier returns 0 and getString throws.
        titleText.setText("" + getString(getResources().getIdentifier("cardname" + String.valueOf(cardId), "string", getPackageName())));
        keywordsText.setText(getString(getResources().getIdentifier("keywords" + cardId, "string", getPackageName())));

        // Both symbols get one sixth and a half of the screen width; for example a width of 1080
        // gives 166 pixels.
        int symbolSize = (int) (ScreenUtil.getScreenWidth() / (float) 6.5);
        colorImage.setImageDrawable(pickedCards.getColorImage(this, cardId));
        colorImage.getLayoutParams().width = symbolSize;
        colorImage.getLayoutParams().height = symbolSize;
        colorImage.requestLayout();
        astroImage.setImageDrawable(pickedCards.getAstroImage(this, cardId));
        astroImage.getLayoutParams().width = symbolSize;
        astroImage.getLayoutParams().height = symbolSize;
        astroImage.requestLayout();

        // Multi-card readings show this step's body text. ONECARD hides the body and shows the
        // suggestions block below instead.
        if (readingType != CardDeck.ReadingType.ONECARD) {
            readingBodyText.setText(getReadingBody(cardId));
            fadeIn(readingBodyText, 300);
        }

        // The suggestion title and icons are hidden by default and shown only for ONECARD.
        // applyTypefaces hides the suggestion bodies for the other types.
        suggestionsTitleText.setVisibility(View.GONE);
        suggestionIcon1.setVisibility(View.GONE);
        suggestionIcon2.setVisibility(View.GONE);
        suggestionIcon3.setVisibility(View.GONE);
        suggestionIcon4.setVisibility(View.GONE);
        suggestionIcon5.setVisibility(View.GONE);

        if (readingType == CardDeck.ReadingType.ONECARD) {
            readingBodyText.setVisibility(View.GONE);
            suggestionsTitleText.setVisibility(View.VISIBLE);
            suggestionIcon1.setVisibility(View.VISIBLE);
            suggestionIcon2.setVisibility(View.VISIBLE);
            suggestionIcon3.setVisibility(View.VISIBLE);
            suggestionIcon4.setVisibility(View.VISIBLE);
            suggestionIcon5.setVisibility(View.VISIBLE);
            suggestionsTitleText.setText(getResources().getString(R.string.tvsuggestionstitle));
            suggestionsTitleText.setTypeface(FontLoader.fontTrajan);
            suggestionsTitleText.setTextColor(getResources().getColor(R.color.lightgreen));
            suggestionBody1.setTypeface(FontLoader.fontMetamorphous);
            suggestionBody2.setTypeface(FontLoader.fontMetamorphous);
            suggestionBody3.setTypeface(FontLoader.fontMetamorphous);
            suggestionBody4.setTypeface(FontLoader.fontMetamorphous);
            suggestionBody5.setTypeface(FontLoader.fontMetamorphous);
            // Suggestions use text indices 1 to 5 rather than the step. Each fade lasts 1000 ms
            // and the offsets are 200, 1200, 2200, 3200 and 4200, so each line starts as the one
            // before it finishes.
            suggestionBody1.setText(RemoteSourceLoader.resolveText(1, readingType, cardId, getString(R.string.noconnectionbody)));
            suggestionBody2.setText(RemoteSourceLoader.resolveText(2, readingType, cardId, getString(R.string.noconnectionbody)));
            suggestionBody3.setText(RemoteSourceLoader.resolveText(3, readingType, cardId, getString(R.string.noconnectionbody)));
            fadeIn(suggestionBody1, 200);
            fadeIn(suggestionBody2, 1200);
            fadeIn(suggestionBody3, 2200);
            suggestionBody4.setText(RemoteSourceLoader.resolveText(4, readingType, cardId, getString(R.string.noconnectionbody)));
            suggestionBody5.setText(RemoteSourceLoader.resolveText(5, readingType, cardId, getString(R.string.noconnectionbody)));
            fadeIn(suggestionBody4, 3200);
            fadeIn(suggestionBody5, 4200);
        }
    }

    /**
     * Uses headerText from setHeaderText and the views found in showCard, so it must run after
     * both.
     */
    private void applyTypefaces() {
        headerText.setTypeface(FontLoader.fontTrajan);
        titleText.setTypeface(FontLoader.fontTrajan);
        keywordsText.setTypeface(FontLoader.fontMetamorphous);
        colorTitleText.setTypeface(FontLoader.fontTrajan);
        astroTitleText.setTypeface(FontLoader.fontTrajan);
        readingBodyText.setTypeface(FontLoader.fontMetamorphous);

        if (readingType == CardDeck.ReadingType.ONECARD) {
            suggestionsTitleText.setTypeface(FontLoader.fontTrajan);
            suggestionBody1.setTypeface(FontLoader.fontMetamorphous);
            suggestionBody2.setTypeface(FontLoader.fontMetamorphous);
            suggestionBody3.setTypeface(FontLoader.fontMetamorphous);
            suggestionBody4.setTypeface(FontLoader.fontMetamorphous);
            suggestionBody5.setTypeface(FontLoader.fontMetamorphous);
        } else {
            suggestionBody1.setVisibility(View.GONE);
            suggestionBody2.setVisibility(View.GONE);
            suggestionBody3.setVisibility(View.GONE);
            suggestionBody4.setVisibility(View.GONE);
            suggestionBody5.setVisibility(View.GONE);
        }
    }

    /**
     * The string resource is named after the type's string form, an underscore and the step. If no
     * such resource exists, getString throws, the exception is swallowed and the header stays
     * empty.
     */
    private void setHeaderText() {
        headerText = findViewById(R.id.tvshowcardheader);
        String header = "";
        try {
            String key = readingType + "_" + step;
            header = String.valueOf(getString(this.getResources().getIdentifier(key, "string", this.getPackageName())));
        } catch (Exception ignored) {
        }

        headerText.setText(header);
    }

    /**
     * The dimension read first is replaced in every branch by a width bucket: up to 600 gives
     * 0.35, 801 to 1200 gives 0.37, and anything else (601 to 800, or above 1200) gives 0.36. For
     * example, a width of 720 gives 0.36.
     */
    private void computeZoom() {
        zoom = ScreenUtil.getFloatResource(this, R.dimen.readcardzoom);
        int availableWidth = ScreenUtil.getScreenWidth();
        if (availableWidth <= 600) {
            zoom = (float) 0.35;
        } else if ((availableWidth > 800) && (availableWidth <= 1200)) {
            zoom = (float) 0.37;
        } else {
            zoom = (float) 0.36;
        }
    }

    /**
     * Fades the view from transparent to opaque over 1000 ms after the given offset, with an
     * accelerating curve. Clearing the animation at the end leaves the view at its normal opacity.
     */
    public void fadeIn(final View view, long offset) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(1000);
        fadeIn.setStartOffset(offset);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeIn);
    }

    /**
     * The dialog cannot be dismissed by back or by tapping outside, and its close button is
     * removed from the layout, so OK is the only way out. OK asks RemoteSourceLoader to load again
     * with the app key and the stored language (or the current one), then returns to Home with
     * CLEAR_TOP.
     */
    public void showNoConnectionDialog() {
        final Dialog dialog = new Dialog(ReadCard.this, R.style.BasicDialog);
        dialog.setContentView(R.layout.dialog_basic);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView basicDialogTitle = dialog.findViewById(R.id.tvtitle);
        basicDialogTitle.setText(getResources().getString(R.string.noconnectiontitle));

        TextView basicDialogSubTitle = dialog.findViewById(R.id.tvsubtitle);
        basicDialogSubTitle.setText(getString(R.string.noconnectionbody));

        Button btnOK = dialog.findViewById(R.id.bdialog_ok);
        btnOK.setText((getResources().getString(R.string.basicdialog_ok)));
        btnOK.setOnClickListener(onClickEvent -> {
            dialog.dismiss();
            RemoteSourceLoader.requestLoad(getString(R.string.appkey), prefs.getString("languagelocale", LocaleUtil.currentLanguage()));
            Intent homeIntent = new Intent(ReadCard.this, Home.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        });

        Button btnClose = dialog.findViewById(R.id.bDialogClose);
        ViewGroup parent = (ViewGroup) btnClose.getParent();
        parent.removeView(btnClose);
        dialog.show();
    }

    /**
     * From step 2 on, back returns to the previous step's instance. At step 1, PickCards shows its
     * own back dialog instead.
     */
    @Override
    public void onBackPressed() {
        if (step > 1) {
            super.onBackPressed();
        } else {
            PickCards.showBackDialog(this, prefs);
        }
    }

    //------ overridden functions
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        layoutId = R.layout.act_readcard;
        setContentView(layoutId);

        extras = getIntent().getExtras();
        // With extras present, the type comes from the stored "currentreadingtype" preference
        // rather than from the "readingtype" extra that the next button adds.
        readingType = extras == null ? CardDeck.ReadingType.FIVECARDS : CardDeck.parseReadingType(prefs.getString("currentreadingtype", "notset"));
        step = getCurrentStep();

        // Must exist before setupNextButton registers the listener that fills it.
        nextIntent = new Intent(this, ReadCard.class);
        // Both branches assign adView, so the lifecycle methods below find it set.
        if (shouldShowAds()) {
            setupAdBanner();
        } else {
            layoutWithoutAd();
        }

        // Order matters: zoom feeds showCard, and applyTypefaces needs the views that
        // setHeaderText and showCard look up.
        computeZoom();
        setHeaderText();
        showCard();
        setupNextButton();
        applyTypefaces();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Banner lifecycle calls are forwarded only while "isp" is unset, using the same default
        // as the next button.
        if (!prefs.getBoolean("isp", AppFlags.defaultIsp) && adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!prefs.getBoolean("isp", AppFlags.defaultIsp) && adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing cached source means the remote texts could not be loaded. The dialog appears
        // only once, but the flag is set on every such resume.
        if (RemoteSourceLoader.cachedSource == null) {
            if (!dialogShown) {
                showNoConnectionDialog();
            }
            dialogShown = true;
        }
        if (!prefs.getBoolean("isp", AppFlags.defaultIsp) && adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
