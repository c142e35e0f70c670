/*
 * Home screen. Six spread buttons each save a reading type under "currentreadingtype" in the
 * default SharedPreferences and open PickCards, and a settings button opens Settings. On creation
 * the daily notification alarm is armed unless the "notification" preference is false.
 */
package com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import app.cards.CardDeck;

import base.BaseActivity;

import money.tarot.reading.hd.daily.R;

public class Home extends BaseActivity {

	/**
	 * Set in onCreate before any button can be tapped; the click listeners read it later.
	 */
	SharedPreferences prefs;

	// A tap stores the spread that PickCards and ReadCard read, then opens PickCards.
	private void bindSpreadButton(int buttonId, final CardDeck.ReadingType readingType) {
		findViewById(buttonId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the type is stored before PickCards starts and
				// reads it.
				prefs.edit().putString("currentreadingtype", readingType.toString()).commit();
				startActivity(new Intent(Home.this, PickCards.class));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The order of PickCards.setHeaderTitle: button1Title is FIVECARDS ... button6Title is ONECARD.
		bindSpreadButton(R.id.bspread1, CardDeck.ReadingType.FIVECARDS);
		bindSpreadButton(R.id.bspread2, CardDeck.ReadingType.THREECARDS1);
		bindSpreadButton(R.id.bspread3, CardDeck.ReadingType.THREECARDS2);
		bindSpreadButton(R.id.bspread4, CardDeck.ReadingType.THREECARDS3);
		bindSpreadButton(R.id.bspread5, CardDeck.ReadingType.THREECARDS4);
		bindSpreadButton(R.id.bspread6, CardDeck.ReadingType.ONECARD);

		findViewById(R.id.bsettings).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, Settings.class));
			}
		});

		// A missing preference counts as on, so a fresh install schedules the notification.
		if (prefs.getBoolean("notification", true)) {
			Settings.scheduleNotification(this, prefs);
		}
	}
}
