/*
 * Shows a spread of 22 face-down card views and lets the user pick one, three or five of them,
 * depending on the reading type stored in the default SharedPreferences. Each picked card is
 * animated into the next labelled holder, and its card id is added as an extra on the Intent that
 * opens ReadCard. onCreate reads the reading type, sizes the layout from screen-dependent ratios
 * and binds the views. Each tap then chooses a card id and starts one of two animation chains
 * depending on the SDK check, and canPick blocks further taps until the chain increments
 * cardsPicked. The holder to fill, the instruction text and the history key all depend on
 * cardsPicked, so it changes only at the end of a chain. The last five chosen ids are kept as a
 * rolling history under lc1 to lc5, which either replays a previous reading or is passed to the
 * random generator.
 */
package com;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import app.cards.CardDeck;

import money.tarot.reading.hd.daily.R;

import app.moreapps.AppConstants;
import app.moreapps.FontLoader;
import app.moreapps.LocaleUtil;
import app.moreapps.NumberGenerator;
import app.moreapps.RemoteSourceLoader;
import app.moreapps.ScreenUtil;
import app.moreapps.SdkVersionCheck;

public class PickCards extends BaseActivity
{


	//Shared preferences utility variables
	SharedPreferences prefs;
	/**
	 * Used only by saveCardId, which writes with commit; reads still go through prefs, so they see
	 * the values stored before the current edit.
	 */
	SharedPreferences.Editor prefsEditor;


	//Some flags
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Number of picks in this reading: 1 for ONECARD, 5 for FIVECARDS, 3 otherwise. The click
	 * handler and updateInstructions test cardsPicked against cardLimit - 1.
	 */
	int cardLimit;


	//Some more flags and dimens
	float cardHeightRatio;
	float cardHolderScale;
	/**
	 * cardZoom is the scale the picked card grows to mid-screen. cardHolderScale is the scale it
	 * shrinks back to in animateFlip, and also a factor in the holder image heights.
	 */
	float cardZoom;


	/**
	 * Collects one "cardidstepN" extra per pick and is started as-is on each openReadingScreen
	 * call.
	 */
	Intent nextIntent;
	private int layoutId;

	//Card pick flags
	int cardsPicked = 0;
	/**
	 * Slots hold the view index 0 to 21 of each picked card, not the deck card id. Unfilled slots
	 * keep 666, which no view index equals, so the fade loops skip only the real picks.
	 */
	int[] pickedCardIds;
	CardDeck.ReadingType readingType;

	//Reveal flags
	int[] pickedCardLocation = new int[2];
	/**
	 * Screen position and size of the last tapped card, captured before its animation starts. The
	 * translation targets in every animation are offsets from this position.
	 */
	int pickedCardWidth = 0;
	int pickedCardHeight = 0;
	/**
	 * False from a tap until its animation chain finishes, so taps made during an animation are
	 * ignored rather than queued.
	 */
	Boolean canPick = true;

	//Layout
	private LinearLayout cardsLayout;

	/**
	 * Rows 2 to 5 share the overlapping row params set in layoutCardViews; cardsLayout is their
	 * outer container.
	 */
	private LinearLayout cardRow2;
	private LinearLayout cardRow3;
	private LinearLayout cardRow4;
	private LinearLayout cardRow5;


	private LinearLayout cardHoldersLayout;
	private LinearLayout cardHolder1Layout;
	private ImageView cardHolder1Image;
	private TextView cardHolder1Text;
	private LinearLayout cardHolder2Layout;
	private ImageView cardHolder2Image;
	private TextView cardHolder2Text;
	private LinearLayout cardHolder3Layout;
	private ImageView cardHolder3Image;
	private TextView cardHolder3Text;
	private LinearLayout cardHolder4Layout;
	private ImageView cardHolder4Image;
	private TextView cardHolder4Text;
	private LinearLayout cardHolder5Layout;
	private ImageView cardHolder5Image;
	private TextView cardHolder5Text;

	//Labels and icons
	private TextView headerText;
	private TextView instructionLabel;


	//Some views
	private ImageView[] cardViews;




	@Override
	public void onBackPressed() {
		// Back opens the confirmation dialog instead of finishing this screen.
		showBackDialog(this, prefs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		//create utility prefs objects linked to the default SharedPreferences
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		prefsEditor = prefs.edit();

		layoutId = R.layout.act_pickcard;

		setContentView(layoutId);

		// The remote source is requested at start only when nothing is cached; fadeInUnpickedCards
		// repeats the same request near the end of the reading.
		if(RemoteSourceLoader.cachedSource == null) {
			RemoteSourceLoader.requestLoad(getString(R.string.appkey),
					prefs.getString("languagelocale", LocaleUtil.currentLanguage()));
		}

		readingType = CardDeck.parseReadingType(prefs.getString("currentreadingtype", "notset"));
		// A NOTSET result falls back to the five-card spread, so the rest of the class never sees
		// NOTSET.
		readingType = readingType == CardDeck.ReadingType.NOTSET ? CardDeck.ReadingType.FIVECARDS : readingType;

		// Three is the default for every THREECARDS variant.
		cardLimit = 3;
		if(readingType == CardDeck.ReadingType.ONECARD) {
			cardLimit = 1;
		} else if (readingType == CardDeck.ReadingType.FIVECARDS) {
			cardLimit = 5;
		}

		// All five slots exist whatever cardLimit is, because both fade loops read every slot.
		pickedCardIds = new int[5];
		for (int indx = 0; indx < 5; indx++) {
			pickedCardIds[indx] = 666;
		}

		screenWidth = ScreenUtil.getScreenWidth();
		screenHeight = ScreenUtil.getScreenHeight();

		nextIntent = new Intent(PickCards.this, ReadCard.class);

		//Load dimensions (this will vary accross different device configurations)
		loadDimensions();

		//Set the various labels and other bits
		setHeaderTitle();
		// bindCardViews must run before layoutCardViews, which reads cardsLayout, the rows and
		// cardViews. bindHolderViews needs readingType, which was set above.
		bindCardViews();
		bindHolderViews();
		bindInstructionLabel();
		// applyHeaderFont relies on headerText, which setHeaderTitle binds, so the order of these
		// two calls matters.
		applyHeaderFont();

		//Finally, lay everything out
		layoutCardViews();
		// sizeCardViews needs loadDimensions' ratios and the holder images bound by
		// bindHolderViews.
		sizeCardViews();
		// The holder widths are only known once the first layout pass has run.
		cardHoldersLayout.post(new Runnable() {
			public void run() {
				setHolderWidths();
			}
		});

	}

	@Override
	public void onDestroy() { super.onDestroy(); }

	@Override
	protected void onPause() {  super.onPause(); }

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	//Layout

	private float calcCardHeightRatio() {

		// The base ratio comes from a dimension resource and is overridden on normal-bucket
		// screens. For example, a height of 1920 gives 0.65 and 2400 gives 0.72; 2600 or more, or
		// any other bucket, keeps the resource value.
		float ratio = ScreenUtil.getFloatResource(this, R.dimen.cardsheightratio);

		int height = ScreenUtil.getScreenHeight();

		//normal-size screens within these heights use fixed ratios
		if(height >= 1100 && height < 2000 && ScreenUtil.getScreenBucket(this).contains("normal")) ratio = 0.65f;

		if(height >= 2000 && height < 2600 && ScreenUtil.getScreenBucket(this).contains("normal")) ratio = 0.72f;

		return ratio;

	}

	/**
	 * Replays the saved history in the order it was picked. saveCardId pushes the newest id into
	 * lc1, so in a five-card reading the first pick is in lc5 and is read first. Three-card and
	 * one-card readings read lc3, lc2, then lc1. Missing keys yield NumberGenerator.baseNumber,
	 * and any step outside these cases falls back to pickRandomCard.
	 */
	private int getSavedCardId() {

		if(readingType == CardDeck.ReadingType.FIVECARDS){

			if(cardsPicked == 0)
				return prefs.getInt("lc5", NumberGenerator.baseNumber);

			if(cardsPicked == 1)
				return prefs.getInt("lc4", NumberGenerator.baseNumber);

			if(cardsPicked == 2)
				return prefs.getInt("lc3", NumberGenerator.baseNumber);

			if(cardsPicked == 3)
				return prefs.getInt("lc2", NumberGenerator.baseNumber);

			if(cardsPicked == 4)
				return prefs.getInt("lc1", NumberGenerator.baseNumber);

		} else {

			if(cardsPicked == 0)
				return prefs.getInt("lc3", NumberGenerator.baseNumber);

			if(cardsPicked == 1)
				return prefs.getInt("lc2", NumberGenerator.baseNumber);

			if(cardsPicked == 2)
				return prefs.getInt("lc1", NumberGenerator.baseNumber);
		}

		return pickRandomCard();
	}

	/**
	 * Picks the label for the next step. Once cardsPicked reaches the spread size, no branch
	 * matches and the default label is returned; for example, ONECARD after one pick gets the
	 * default.
	 */
	private String getInstructionText() {

		Resources rs = getResources();

		if(readingType == CardDeck.ReadingType.FIVECARDS){

			if(cardsPicked == 0)
				return rs.getString(R.string.tvpickcardinstructionslabel1);

			if(cardsPicked == 1)
				return rs.getString(R.string.tvpickcardinstructionslabel2);

			if(cardsPicked == 2)
				return rs.getString(R.string.tvpickcardinstructionslabel3);

			if(cardsPicked == 3)
				return rs.getString(R.string.tvpickcardinstructionslabel4);

			if(cardsPicked == 4)
				return rs.getString(R.string.tvpickcardinstructionslabel5);

		}else if(readingType == CardDeck.ReadingType.ONECARD) {

			if(cardsPicked == 0)
				return rs.getString(R.string.tvpickcardinstructionslabel1);

		}else {

			if(cardsPicked == 0)
				return rs.getString(R.string.tvpickcardinstructionslabel1);

			if(cardsPicked == 1)
				return rs.getString(R.string.tvpickcardinstructionslabel2);

			if(cardsPicked == 2)
				return rs.getString(R.string.tvpickcardinstructionslabel3);

		}

		return rs.getString(R.string.tvpickcardinstructionslabeldefault);

	}

	/**
	 * Maps each reading type to the numeric code that pickRandomCard passes to NumberGenerator.
	 */
	private int getSpreadCode(CardDeck.ReadingType type) {
		switch(type) {
			case FIVECARDS:
				return 1;
			case THREECARDS1:
				return 2;
			case THREECARDS2:
				return 3;
			case THREECARDS3:
				return 4;
			case THREECARDS4:
				return 5;
			case ONECARD:
				return 99;
		}
		// Reached only for types with no case here, such as NOTSET.
		return 0;
	}

	/**
	 * ONECARD asks the generator for a plain randomNumber. Other spreads pass all five history ids
	 * to randomExcluding. Because saveCardId runs after each random pick, ids already picked in
	 * this reading are among those five.
	 */
	private int pickRandomCard() {

		NumberGenerator generator = new NumberGenerator(getSpreadCode(readingType), cardsPicked, prefs);

		if(readingType == CardDeck.ReadingType.ONECARD) {
			return generator.randomNumber();
		} else {
			return generator.randomExcluding(
					prefs.getInt("lc5", NumberGenerator.baseNumber),
					prefs.getInt("lc4", NumberGenerator.baseNumber),
					prefs.getInt("lc3", NumberGenerator.baseNumber),
					prefs.getInt("lc2", NumberGenerator.baseNumber),
					prefs.getInt("lc1", NumberGenerator.baseNumber));
		}

	}

	private void openReadingScreen(){
		startActivity(nextIntent);
	}

	/**
	 * The holder is chosen by cardsPicked before it is incremented. The flip chain calls this
	 * while the card is still moving towards that holder. Counts above 4 return without change.
	 */
	private void hideCurrentHolder(){
		ImageView holder = null;
		if(cardsPicked == 0) holder = cardHolder1Image;
		else if(cardsPicked == 1) holder = cardHolder2Image;
		else if(cardsPicked == 2) holder = cardHolder3Image;
		else if(cardsPicked == 3) holder = cardHolder4Image;
		else if(cardsPicked == 4) holder = cardHolder5Image;
		else return;
		holder.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fades every view not listed in pickedCardIds to alpha 0 over 500 ms while the picked card is
	 * shown.
	 */
	private void fadeOutUnpickedCards(){

		for(int i = 0; i < 22; i++ ) {

			if(i != pickedCardIds[0] && i != pickedCardIds[1] && i != pickedCardIds[2] && i != pickedCardIds[3] && i != pickedCardIds[4]) {

				ObjectAnimator fade = ObjectAnimator.ofFloat(cardViews[i], "alpha", 1.0f, 0.0f);
				fade.setInterpolator(new AccelerateInterpolator());
				fade.setDuration(500l).start();
			}
		}

	}

	/**
	 * The counts 5, 1 and 3 match the cardLimit values set in onCreate.
	 */
	private Boolean isReadingComplete() {

		if(readingType == CardDeck.ReadingType.FIVECARDS) {
			return cardsPicked == 5;
		} else if(readingType == CardDeck.ReadingType.ONECARD) {
			return cardsPicked == 1;
		}

		return cardsPicked == 3;
	}


	/**
	 * Static, so it works with any Context. The first button opens Home with
	 * FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above an existing Home. The other
	 * two buttons only dismiss the dialog.
	 */
	public static void showBackDialog(final Context context, SharedPreferences prefs) {
		final Dialog dialog = new Dialog(context, R.style.BasicDialog2Buttons);

		dialog.setContentView(R.layout.dialog_basic2buttons);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		Button dialogForward = (Button) dialog.findViewById(R.id.bdialogbasicb1);
		dialogForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent goHome = new Intent(context, Home.class);
				goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(goHome);
			}
		});

		Button dialogCancel = (Button) dialog.findViewById(R.id.bdialogbasicb2);
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button closeButton = (Button) dialog.findViewById(R.id.bdialogbasicbclose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// show it
		dialog.show();
	}

	/**
	 * Shifts the history down one place, drops the old lc5 and stores the new id in lc1. Every put
	 * reads the value stored before this call, so the order of the puts does not matter. Example:
	 * lc1=7, lc2=3, lc3=12 becomes lc1=15, lc2=7, lc3=3, lc4=12 after saving 15.
	 */
	private void saveCardId(int cardId){

		prefsEditor.putInt("lc5", prefs.getInt("lc4", NumberGenerator.baseNumber));
		prefsEditor.putInt("lc4", prefs.getInt("lc3", NumberGenerator.baseNumber));
		prefsEditor.putInt("lc3", prefs.getInt("lc2", NumberGenerator.baseNumber));
		prefsEditor.putInt("lc2", prefs.getInt("lc1", NumberGenerator.baseNumber));
		prefsEditor.putInt("lc1", cardId);
		prefsEditor.commit();
	}

	/***********************/
	/* Image sizing events */
	/***********************/

	private void layoutCardViews() {

		// Example: a screenHeight of 1920 with ratio 0.65 gives 1248 px for the card area. That
		// gives rows of 249 px, and the margin below pulls each row up by -74 px.
		int adjustedHeight = (int) ((float)(screenHeight) * cardHeightRatio);

		RelativeLayout.LayoutParams cardsParams = new RelativeLayout.LayoutParams(screenWidth, adjustedHeight);

		cardsParams.addRule(RelativeLayout.BELOW, R.id.vtopbuffer);

		cardsLayout.setLayoutParams(cardsParams);

		int rowHeight =  adjustedHeight / 5;
		LinearLayout.LayoutParams cardRowParam = new LinearLayout.LayoutParams(screenWidth, rowHeight);
		// The negative top margin makes each row overlap the one above by 30 percent. One params
		// object is shared by all four rows.
		cardRowParam.setMargins(0, (int) -((float)rowHeight * 0.3f), 0, 0);

		cardRow2.setLayoutParams(cardRowParam);
		cardRow3.setLayoutParams(cardRowParam);
		cardRow4.setLayoutParams(cardRowParam);
		cardRow5.setLayoutParams(cardRowParam);

		// Caps every card at the row height; adjustViewBounds keeps its aspect ratio.
		for(int cb = 0; cb < 22; cb++) {
			cardViews[cb].setAdjustViewBounds(true);
			cardViews[cb].setMinimumHeight(rowHeight);
			cardViews[cb].setMaxHeight(rowHeight);
		}
	}

	/**
	 * Caps each label at its holder's width so long position titles wrap. The type checks mirror
	 * bindHolderViews, which leaves the text fields of unused holders null.
	 */
	private void setHolderWidths() {

		cardHolder1Text.setMaxWidth(cardHolder1Layout.getWidth());
		if(readingType != CardDeck.ReadingType.ONECARD) {
			cardHolder2Text.setMaxWidth(cardHolder2Layout.getWidth());
			cardHolder3Text.setMaxWidth(cardHolder3Layout.getWidth());
		}
		if(readingType == CardDeck.ReadingType.FIVECARDS) {
			cardHolder4Text.setMaxWidth(cardHolder4Layout.getWidth());
			cardHolder5Text.setMaxWidth(cardHolder5Layout.getWidth());
		}
	}

	private void bindCardViews(){

		cardsLayout = (LinearLayout) findViewById(R.id.llpickcard22cards);

		cardRow2 = (LinearLayout) findViewById(R.id.llpickcard22cardsrow2);
		cardRow3 = (LinearLayout) findViewById(R.id.llpickcard22cardsrow3);
		cardRow4 = (LinearLayout) findViewById(R.id.llpickcard22cardsrow4);
		cardRow5 = (LinearLayout) findViewById(R.id.llpickcard22cardsrow5);

		cardViews = new ImageView[22];

		Resources rs = getResources();

		for (int in = 0; in < 22; in++) {

			// Ids are looked up by name, so the layout must define all 22 views from
			// ivpickcardcard0 up.
			cardViews[in] = (ImageView) findViewById(rs.getIdentifier("ivpickcardcard" + String.valueOf(in), "id", getPackageName()));

			// A final copy of the loop index, so each listener records its own view position.
			final int index = in;

			cardViews[in].setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {

					// Example: with cardLimit 3, a tap at cardsPicked 2 starts a pick, and a tap
					// at 3 opens the reading. Taps while canPick is false do nothing.
					if (cardsPicked <= (cardLimit - 1) && canPick) {

						CardDeck card;

						// When keeppickedcards is set, ids are replayed and not saved, so the
						// history stays the same for the next reading.
						if (prefs.getBoolean("keeppickedcards", false)) {
							card = new CardDeck(getSavedCardId());
						} else {
							card = new CardDeck(pickRandomCard());
							saveCardId(card.cardId);
						}

						// Captured before the animation moves the view, because every later offset
						// is measured from here.
						v.getLocationOnScreen(pickedCardLocation);

						pickedCardWidth = v.getWidth();
						pickedCardHeight = v.getHeight();
						pickedCardIds[cardsPicked] = index;

						//Pick a selected card

						if(SdkVersionCheck.isBelowKitKat()) {
							animateCardMove((ImageView) v, card);
						} else {
							animateFlip((ImageView) v, card);
						}
						canPick = false;

						// cardsPicked is not incremented until the animation ends, so the first
						// pick is stored as cardidstep1.
						nextIntent.putExtra("cardidstep" + String.valueOf(cardsPicked + 1), card.cardId);

					} else if(cardsPicked > (cardLimit - 1) && canPick) {
						openReadingScreen();
					}
				}
			});
		}
	}

	private void sizeCardViews() {

		// Example: 1920 × 0.65 / 5 = 249.6. With a cardHolderScale of 0.8 this gives a holder
		// height of 199 px, matching the size the picked card shrinks to.
		int maxHeight = (int)( (float)(screenHeight) * cardHeightRatio / 5f * cardHolderScale);

		// Zero percent of maxHeight, so maxHeight is unchanged.
		int heightPadding = (int) ((float)maxHeight * ((float)0 / 100f) );

		maxHeight = maxHeight + heightPadding;

		cardHolder1Image.setAdjustViewBounds(true);
		cardHolder1Image.setMaxHeight(maxHeight);

		if(readingType != CardDeck.ReadingType.ONECARD) {
			cardHolder2Image.setAdjustViewBounds(true);
			cardHolder3Image.setAdjustViewBounds(true);
			cardHolder2Image.setMaxHeight(maxHeight);
			cardHolder3Image.setMaxHeight(maxHeight);
		}
		if(readingType == CardDeck.ReadingType.FIVECARDS) {
			cardHolder4Image.setAdjustViewBounds(true);
			cardHolder5Image.setAdjustViewBounds(true);
			cardHolder4Image.setMaxHeight(maxHeight);
			cardHolder5Image.setMaxHeight(maxHeight);
		}
	}

	private void bindHolderViews(){

		// All five holder layouts are bound so unused ones can be hidden. Images and labels for
		// holders 2 to 5 are bound only when the spread uses them.
		cardHoldersLayout = (LinearLayout) findViewById(R.id.llpickcardcardholders);

		cardHolder1Layout = (LinearLayout) findViewById(R.id.llpickcardcardholder1);
		cardHolder2Layout = (LinearLayout) findViewById(R.id.llpickcardcardholder2);
		cardHolder3Layout = (LinearLayout) findViewById(R.id.llpickcardcardholder3);
		cardHolder4Layout = (LinearLayout) findViewById(R.id.llpickcardcardholder4);
		cardHolder5Layout = (LinearLayout) findViewById(R.id.llpickcardcardholder5);

		cardHolder1Image = (ImageView) findViewById(R.id.ivpickcardcardholder1);
		cardHolder1Text = (TextView) findViewById(R.id.tvpickcardcardholder1);

		if(readingType == CardDeck.ReadingType.FIVECARDS || readingType == CardDeck.ReadingType.THREECARDS1
				|| readingType == CardDeck.ReadingType.THREECARDS2 || readingType == CardDeck.ReadingType.THREECARDS3
				|| readingType == CardDeck.ReadingType.THREECARDS4) {

			// The string resource name is readingType's string form followed by "_1". The strings
			// must exist for every non-ONECARD type.
			cardHolder1Text.setText(getString(getResources().getIdentifier(readingType + "_1", "string", getPackageName())));

		} else {
			cardHolder1Text.setText("");
		}

		if(readingType == CardDeck.ReadingType.FIVECARDS || readingType == CardDeck.ReadingType.THREECARDS1
				|| readingType == CardDeck.ReadingType.THREECARDS2 || readingType == CardDeck.ReadingType.THREECARDS3
				|| readingType == CardDeck.ReadingType.THREECARDS4) {

			cardHolder2Image = (ImageView) findViewById(R.id.ivpickcardcardholder2);
			cardHolder3Image = (ImageView) findViewById(R.id.ivpickcardcardholder3);

			cardHolder2Text = (TextView) findViewById(R.id.tvpickcardcardholder2);
			cardHolder3Text = (TextView) findViewById(R.id.tvpickcardcardholder3);

			cardHolder2Text.setText(getString(getResources().getIdentifier(readingType + "_2", "string", getPackageName())));
			cardHolder3Text.setText(getString(getResources().getIdentifier(readingType + "_3", "string", getPackageName())));

		}

		if(readingType == CardDeck.ReadingType.FIVECARDS){

			cardHolder4Image = (ImageView) findViewById(R.id.ivpickcardcardholder4);
			cardHolder5Image = (ImageView) findViewById(R.id.ivpickcardcardholder5);

			cardHolder4Text = (TextView) findViewById(R.id.tvpickcardcardholder4);
			cardHolder5Text = (TextView) findViewById(R.id.tvpickcardcardholder5);

			cardHolder4Text.setText(getString(getResources().getIdentifier(readingType + "_4", "string", getPackageName())));
			cardHolder5Text.setText(getString(getResources().getIdentifier(readingType + "_5", "string", getPackageName())));
		}

		// ONECARD hides holders 2 and 3 and then falls through to hide 4 and 5. FIVECARDS returns
		// early and keeps all five. The THREECARDS types skip straight to hiding 4 and 5.
		if(readingType == CardDeck.ReadingType.ONECARD) {

			cardHolder2Layout.setVisibility(View.GONE);
			cardHolder3Layout.setVisibility(View.GONE);

		} else if(readingType != CardDeck.ReadingType.ONECARD && readingType != CardDeck.ReadingType.THREECARDS1
				&& readingType != CardDeck.ReadingType.THREECARDS2 && readingType != CardDeck.ReadingType.THREECARDS3
				&& readingType != CardDeck.ReadingType.THREECARDS4) {

			return;

		}

		//One and three card readings hide holders 4 and 5
		cardHolder4Layout.setVisibility(View.GONE);
		cardHolder5Layout.setVisibility(View.GONE);
	}

	private void applyHeaderFont(){

		headerText.setTypeface(FontLoader.fontTrajan);

	}

	private void setHeaderTitle(){

		headerText = (TextView) findViewById(R.id.tvpickcardheader);

		// THREECARDS2 has no case below, so it keeps this fallback title.
		int title = R.string.button3Title; // default fallback

		switch (readingType) {
			case FIVECARDS: title = R.string.button1Title; break;
			case THREECARDS1: title = R.string.button2Title; break;
			case THREECARDS3: title = R.string.button4Title; break;
			case THREECARDS4: title = R.string.button5Title; break;
			case ONECARD: title = R.string.button6Title; break;
		}

		headerText.setText(title);
	}

	private void bindInstructionLabel(){
		instructionLabel = (TextView) findViewById(R.id.tvpickcardinstructionslabel);
		updateInstructions();
	}

	/**
	 * Must run before layoutCardViews and sizeCardViews, which read these ratios.
	 */
	private void loadDimensions() {

		cardHeightRatio = calcCardHeightRatio();
		cardHolderScale = ScreenUtil.getFloatResource(this, R.dimen.cardholderscale);
		cardZoom = ScreenUtil.getFloatResource(this, R.dimen.cardzoom);
	}

	/**
	 * Runs once at start and again after every completed pick. When the last pick is done, taps
	 * anywhere on the cards, holders or label open the reading. The label then pulses from alpha 0
	 * to 1 over 600 ms, reversing, with no end.
	 */
	private void updateInstructions() {

		instructionLabel.setText(getInstructionText());

		if (cardsPicked > (cardLimit - 1)) {

			View.OnClickListener goToRead = new View.OnClickListener() {
				public void onClick(View v) {
					openReadingScreen();
				}
			};

			cardsLayout.setOnClickListener(goToRead);
			cardHoldersLayout.setOnClickListener(goToRead);
			instructionLabel.setOnClickListener(goToRead);

			Animation fade = new AlphaAnimation(0.0f, 1.0f);
			fade.setDuration(600);
			fade.setStartOffset(50);
			fade.setRepeatMode(Animation.REVERSE);
			fade.setRepeatCount(Animation.INFINITE);

			instructionLabel.startAnimation(fade);
		}
	}

	/************************************/
	/************** Animations*/
	/************************************/

	private void animateFlip(final ImageView view, final CardDeck card) {

		//Initialise the moving animation from bottom position
		final ObjectAnimator posOUT = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("translationX", ScreenUtil.getPopupSize()[0] - pickedCardWidth / 2 - pickedCardLocation[0]),
				PropertyValuesHolder.ofFloat("translationY", ScreenUtil.getPopupSize()[1] - pickedCardHeight / 2 - pickedCardLocation[1]));

		// The flip chain runs in order, each step started from the end of the one before. First
		// the card moves to centre in 300 ms. Then the other cards fade and the card zooms for 400
		// ms. Next come a 90° turn out for 800 ms, the face swap, and an 800 ms turn in. Last, the
		// card shrinks while animateToHolder moves it.
		final ObjectAnimator sexp = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", cardZoom),
				PropertyValuesHolder.ofFloat("scaleY", cardZoom));

		// Turns the card edge-on at 90° so the bitmap swap is not seen.
		final ObjectAnimator flOUT = ObjectAnimator.ofFloat(view, "rotationY", 90f);
		flOUT.setInterpolator(new AccelerateInterpolator());

		final ObjectAnimator flIN = ObjectAnimator.ofFloat(view, "rotationY",  0f);
		flIN.setInterpolator(new DecelerateInterpolator());

		final ObjectAnimator sres = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", cardHolderScale),
				PropertyValuesHolder.ofFloat("scaleY", cardHolderScale));

		final Bitmap bitmap = CardDeck.loadCardBitmap(this, card.cardId, prefs.getString("currentstyleset",
				AppConstants.getAppTag()));

		posOUT.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				fadeOutUnpickedCards();
				sexp.setDuration(400l).start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		sexp.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				flOUT.setDuration(800l).start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		flOUT.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setImageBitmap(bitmap);
				// Restarting from -90° lets the card keep turning the same way as it comes back to
				// face the user.
				view.setRotationY(-90f);
				flIN.setDuration(800l).start();

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		flIN.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// sres and the holder move start together. sres ends 350 + 650 = 1000 ms later and
				// hides the holder image. The move ends 700 + 800 = 1500 ms later, and only then
				// is cardsPicked incremented.
				sres.setDuration(650l).start();
				animateToHolder(view);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		sres.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

				// Brings the other cards back once the shrink begins.
				fadeInUnpickedCards();

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				hideCurrentHolder();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		sres.setStartDelay(350l);
		posOUT.setStartDelay(0l);
		// posOUT's offsets put the card's centre on the getPopupSize point. Example: target x 540,
		// card width 80 at x 300 gives 540 - 40 - 300 = 200.
		posOUT.setDuration(300l).start();

	}

	private void animateCardMove(final ImageView v, final CardDeck card) {

		//Initialise the moving animation from bottom position
		final ObjectAnimator posOUT = ObjectAnimator.ofPropertyValuesHolder(v,
				PropertyValuesHolder.ofFloat("translationX", ScreenUtil.getPopupSize()[0] - pickedCardWidth / 2 - pickedCardLocation[0]),
				PropertyValuesHolder.ofFloat("translationY", ScreenUtil.getPopupSize()[1] - pickedCardHeight / 2 - pickedCardLocation[1]));

		// On the below-KitKat path, the move and the zoom run together for 1300 ms. Then the face
		// bitmap is set and, after flOUT, revealCard puts the face into a holder instead of moving
		// the card.
		final ObjectAnimator sexp = ObjectAnimator.ofPropertyValuesHolder(v,
				PropertyValuesHolder.ofFloat("scaleX", cardZoom),
				PropertyValuesHolder.ofFloat("scaleY", cardZoom));

		// Animates rotationY towards 0 for 1300 ms after the face is set, and its end triggers the
		// reveal.
		final ObjectAnimator flOUT = ObjectAnimator.ofFloat(v, "rotationY", 0f);
		final Bitmap bitmap = CardDeck.loadCardBitmap(this, card.cardId, prefs.getString("currentstyleset", AppConstants.getAppTag()));

		sexp.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				fadeOutUnpickedCards();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				v.setImageBitmap(bitmap);
				flOUT.setDuration(1300l).start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		flOUT.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// revealCard hides this view, shows the face in the holder and counts the pick, so
				// fadeInUnpickedCards then sees the new count.
				revealCard(v, card.cardId);

				fadeInUnpickedCards();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// Same delay and duration as sexp below, so the move and the zoom finish together.
		posOUT.setStartDelay(50l);
		posOUT.setInterpolator(new DecelerateInterpolator());
		posOUT.setDuration(1300l).start();
		sexp.setStartDelay(50l);
		sexp.setInterpolator(new DecelerateInterpolator());
		sexp.setDuration(1300l).start();

	}

	private void fadeInUnpickedCards() {

		// Asks for the remote source again only once the last card is picked, and only if nothing is
		// cached yet. On the flip path this runs before cardsPicked counts that card.
		if(RemoteSourceLoader.cachedSource == null && pickedCardIds[cardLimit - 1] != 666) {
			RemoteSourceLoader.requestLoad(getString(R.string.appkey),
					prefs.getString("languagelocale", LocaleUtil.currentLanguage()));
		}

		// Reverses fadeOutUnpickedCards for the same set of views, those not listed in
		// pickedCardIds.
		for(int i = 0; i < 22; i++ ) {

			if(i != pickedCardIds[0] && i != pickedCardIds[1] && i != pickedCardIds[2] && i != pickedCardIds[3] && i != pickedCardIds[4]) {

				ObjectAnimator fade = ObjectAnimator.ofFloat(cardViews[i], "alpha", 0.0f, 1.0f);
				fade.setInterpolator(new AccelerateInterpolator());
				fade.setDuration(500l).start();
			}

		}
	}


	/**
	 * Called only from animateCardMove. It fills the holder chosen by cardsPicked before the
	 * increment, then re-enables taps and refreshes the instructions.
	 */
	private void revealCard(ImageView v, int cardId) {

		v.setVisibility(View.GONE);

		if(cardsPicked == 0){

			cardHolder1Image.setImageDrawable(CardDeck.loadCardDrawable(this, cardId,
					prefs.getString("currentstyleset", AppConstants.getAppTag())));

		} else if(cardsPicked == 1){

			cardHolder2Image.setImageDrawable(CardDeck.loadCardDrawable(this, cardId,
					prefs.getString("currentstyleset", AppConstants.getAppTag())));

		} else if(cardsPicked == 2){

			cardHolder3Image.setImageDrawable(CardDeck.loadCardDrawable(this, cardId,
					prefs.getString("currentstyleset", AppConstants.getAppTag())));

		} else if(cardsPicked == 3){

			cardHolder4Image.setImageDrawable(CardDeck.loadCardDrawable(this, cardId,
					prefs.getString("currentstyleset", AppConstants.getAppTag())));

		} else if(cardsPicked == 4){

			cardHolder5Image.setImageDrawable(CardDeck.loadCardDrawable(this, cardId,
					prefs.getString("currentstyleset", AppConstants.getAppTag())));

		}

		canPick = true;
		cardsPicked++;

		updateInstructions();

	}

	public void animateToHolder(final ImageView card) {

		int[] holderLocation = new int[2];

		float posX = 0f;
		float posY = 0f;

		// The holder is chosen by the count before this pick is added; any other count returns
		// without moving the card.
		switch (cardsPicked) {
			case 0:
				cardHolder1Image.getLocationOnScreen(holderLocation); // read the screen location of the holder
				posX = holderLocation[0];
				posY = holderLocation[1];
				break;
			case 1:
				cardHolder2Image.getLocationOnScreen(holderLocation);
				posX = holderLocation[0];
				posY = holderLocation[1];
				break;
			case 2:
				cardHolder3Image.getLocationOnScreen(holderLocation);
				posX = holderLocation[0];
				posY = holderLocation[1];
				break;
			case 3:
				cardHolder4Image.getLocationOnScreen(holderLocation);
				posX = holderLocation[0];
				posY = holderLocation[1];
				break;
			case 4:
				cardHolder5Image.getLocationOnScreen(holderLocation);
				posX = holderLocation[0];
				posY = holderLocation[1];
				break;
			default:
				return;
		}

		animateCardToPosition(card, posX, posY);
	}

	public void animateCardToPosition(final ImageView card, final float x, final float y) {

		// Centres the card on the holder, using holder 1's size for every holder. Example: a
		// holder at (100, 1500) sized 200×300 and a card sized 80×120 at (400, 600) gives a target
		// of (160, 1590) and translations of (-240, 990).
		float moveToX = x + cardHolder1Image.getWidth() / 2 - pickedCardWidth / 2;
		float moveToY = y + cardHolder1Image.getHeight() / 2 - pickedCardHeight / 2;

		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(card,
				PropertyValuesHolder.ofFloat("translationX", moveToX - pickedCardLocation[0]),
				PropertyValuesHolder.ofFloat("translationY", moveToY - pickedCardLocation[1]));

		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// This is the flip path's counterpart of revealCard's ending: taps are re-enabled,
				// the pick is counted and the next instruction is shown.
				card.clearAnimation();
				canPick = true;
				cardsPicked++;
				updateInstructions();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// The 700 ms delay lets the 350 ms-delayed shrink start before the card begins to travel.
		anim.setStartDelay(700l);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(800l).start();

	}


}
