/*
 * Shows the launch screen, counts sessions and decides whether an interstitial ad comes before
 * Home. onCreate increments numsessions and starts an ad load when shouldShowInterstitial allows.
 * It then schedules a delayed check that repeats until an ad is ready or three retries pass, after
 * which the loading text becomes a continue button. Tapping that button shows the loaded ad, whose
 * dismissal opens Home, or opens Home directly. onCreate also initialises Firebase, refreshes
 * MoreAppsStore and builds the invitation client that onStart and onStop connect and disconnect.
 */
package com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.android.gms.common.api.ResultCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import base.BaseActivity;

import config.AppFlags;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.appinvite.InvitationResult;

import app.moreapps.FontLoader;
import app.moreapps.LocaleUtil;
import app.moreapps.MoreAppsStore;
import app.moreapps.RemoteSourceLoader;

import money.tarot.reading.hd.daily.R;

public class Splash extends BaseActivity {
	TextView loadingText;
	GoogleApiClient apiClient;
	InterstitialAd interstitialAd;
	/**
	 * adLoaded and interstitialAd together mark a ready ad; the show callbacks null
	 * interstitialAd, so a later tap on continue falls through to openHome.
	 */
	private boolean adLoaded = false;
	
	/**
	 * adRetryCount bounds the delayed readiness checks and adLoadRetryCount bounds reloads after
	 * failures; both stop at 3 and are never reset within one instance.
	 */
	int adRetryCount = 0;
	int adLoadRetryCount = 0;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private FirebaseAnalytics analytics;
	
	/**
	 * onCreate increments numsessions before calling this, so the first launch (count 1) never
	 * qualifies and the second (count 2) can, unless ads are disabled or isp is set.
	 */
	private Boolean shouldShowInterstitial() {
		return (!AppFlags.adsDisabled
				&& prefs.getInt("numsessions", 0)>1
				&& !prefs.getBoolean("isp", false));	 
	}
	 
	/**
	 * Builds the client with the AppInvite API and requests any pending invitation; the client is
	 * connected later, in onStart.
	 */
	private void connectApiClient() {
		apiClient = new GoogleApiClient.Builder(Splash.this).addApi(AppInvite.API).build();

		AppInvite.AppInviteApi.getInvitation(apiClient, this, false).setResultCallback(new ResultCallback<InvitationResult>() {
			@Override
			public void onResult(InvitationResult result) {
				if (result.getStatus().isSuccess()) {
					AppInviteReferral.hasReferral(result.getInvitationIntent());
				}
			}
		});
	}
	
	@Override
	public void onStart() {
	    super.onStart();
      
	    // connectApiClient runs in onCreate, which precedes onStart, so the client normally exists
	    // here.
	    if (apiClient != null) {
	    	apiClient.connect();
	    }
		
	}

    @Override
    public void onStop() {
        super.onStop();
    	
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }
    
    /**
     * CLEAR_TOP together with finish removes Splash, so going back from Home does not return here.
     */
    private void openHome() {
		Intent it = new Intent(this, Home.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(it);
        finish();
	}
	
    @Override
    public void onBackPressed() {
        //Please do nothing, user shouldnt click back on loading
    }
	
	/**
	 * A failed load clears the ad and requests it again straight away, up to three more times, so
	 * one instance makes at most four requests.
	 */
	private void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		
		InterstitialAd.load(Splash.this, Splash.this.getString(R.string.interstitialid), adRequest, new InterstitialAdLoadCallback() {		
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				adLoaded = false;
				interstitialAd = null;
				if(adLoadRetryCount < 3) {
					adLoadRetryCount = adLoadRetryCount + 1;
					loadInterstitial();
				}
			}
			
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				adLoaded = true;
                Splash.this.interstitialAd = interstitialAd;
                // When an ad is used, its dismissal is the only path from here to Home.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					
					@Override
					public void onAdDismissedFullScreenContent() {
						Splash.this.interstitialAd = null;
						openHome();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						Splash.this.interstitialAd = null;		
					}

					@Override
					public void onAdShowedFullScreenContent() {
						Splash.this.interstitialAd = null;		
					}
					
                });
            }
		});
		
	}

	/**
	 * Turns the loading label into the continue control; scheduleAdCheck calls it only once the ad
	 * decision is made.
	 */
	private void showContinueButton() {
		loadingText.setText(R.string.splash_subtitlecontinue);
		loadingText.setBackgroundResource(R.color.continuegreen);
		
        loadingText.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if(adLoaded && interstitialAd != null) {
        			interstitialAd.show(Splash.this);			
        		} else {
        			openHome();					
        		}
        	}
        });	
	}
	
    /**
     * Each run waits AppFlags.splashDelay. If an ad is wanted but not ready, it reposts itself up
     * to three times, so the continue button appears after at most four delays; with a 1000 ms
     * delay that is four seconds.
     */
    private void scheduleAdCheck() {
    	new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                
        			if(shouldShowInterstitial()) {
        				if(interstitialAd != null && adLoaded) {
        					showContinueButton();
        				} else {
        					if(adRetryCount < 3) {
        						scheduleAdCheck();
        						adRetryCount = adRetryCount + 1;
        					} else {
        						// Giving up clears the reference; continue then opens Home unless
        						// a load completes before the tap.
        						interstitialAd = null;
        						showContinueButton();	
        					}
        				}
        			} else {
        				interstitialAd = null;
        				showContinueButton();
        			}		
                }
        }, AppFlags.splashDelay);
    }
    	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_splash);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		prefsEditor = prefs.edit();
		// numsessions is incremented and committed before shouldShowInterstitial reads it below.
		prefsEditor.putInt("numsessions", prefs.getInt("numsessions", 0)+1);	 
		prefsEditor.commit();
        
        new FontLoader(Splash.this);
        loadingText = (TextView) findViewById(R.id.tvsplashloading);
        loadingText.setTypeface(FontLoader.fontTrajan);
		loadingText.setTextSize(17);        
        
		MoreAppsStore mastore = new MoreAppsStore(this);
		mastore.refreshFromServer();
        
        if(shouldShowInterstitial()) {
        	loadInterstitial();
    	}
        
        // Scheduled whatever the ad decision, because this check is what finally shows the
        // continue button.
        scheduleAdCheck();
          	
        //initialize firebase  
        FirebaseApp.initializeApp(this);
        
        //Crashlytics reports exceptions only outside debug mode
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(!AppFlags.debugMode);
        
        //Firebase analytics reports only outside debug mode
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(!AppFlags.debugMode);
                
        connectApiClient();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		// Uses the language chosen in Settings, falling back to LocaleUtil.currentLanguage() when
		// none is stored.
		String locale = prefs.getString("languagelocale", LocaleUtil.currentLanguage());
		String appkey = this.getString(R.string.appkey);
		RemoteSourceLoader.requestLoad(appkey, locale);
		
	}
     
}
