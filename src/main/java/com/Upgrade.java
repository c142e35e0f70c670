/*
 * Sells the one-time product pro_version through BillingConnector and records a completed purchase
 * in the default preferences. setupBilling connects the client when the activity is created.
 * Tapping the unlock wrapper starts the purchase, or shows a no-connection dialog when no network
 * is active. A purchase, an already-owned error or AppFlags.testPurchase all lead to
 * onPurchaseGranted. That method sets isp and keeppickedcards, then restarts from Splash so the
 * other screens read the new flag.
 */
package com;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;

import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;

import money.tarot.reading.hd.daily.R;

import config.AppFlags;

public class Upgrade extends BaseActivity {
    
	SharedPreferences prefs; 
    SharedPreferences.Editor prefsEditor;
    BillingConnector billingClient;

    /**
     * Defers the work by 200 ms through a Handler, then commits both flags before building the
     * dialog; the dialog cannot be cancelled, so its OK button is the only way out.
     */
    private void onPurchaseGranted() {
		new android.os.Handler().postDelayed(
			new Runnable() {
				public void run() {
			
					prefsEditor.putBoolean("isp", true);
					prefsEditor.putBoolean("keeppickedcards", true); 
					prefsEditor.commit();
	
					final Dialog dialog = new Dialog(Upgrade.this, R.style.BasicDialog);
					dialog.setContentView(R.layout.dialog_basic);
	
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					
					TextView tvtitle = (TextView) dialog.findViewById(R.id.tvtitle);
					tvtitle.setText(Upgrade.this.getResources().getString(R.string.youboughtprotitle));
					
					TextView tvsubtitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
					tvsubtitle.setText(Upgrade.this.getResources().getString(R.string.youboughtprobody));
	
					Button okbutton = (Button) dialog.findViewById(R.id.bdialog_ok);
					okbutton.setText(Upgrade.this.getResources().getString(R.string.basicdialog_ok));
					okbutton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Restarting at Splash makes shouldShowInterstitial and the Settings
							// screen read isp as true.
							Intent mainActIntent = new Intent(Upgrade.this, Splash.class);
							mainActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mainActIntent);
						}
					});
			
					dialog.show();
				
				}
			}, 
			200
		);	
	}
	
	private void setupBilling() {
		
		// The single product id; the purchase call in onCreate passes the same string.
		List<String> inappSkuList = new ArrayList<String>();  // list containing the product id
		inappSkuList.add("pro_version");
		
		// Built and connected in onCreate, before any tap can reach billingClient.purchase.
		billingClient = new BillingConnector(this, getResources().getString(R.string.iapkey)).setProductIds(inappSkuList)
				.autoAcknowledge().enableLogging().connect();
		
		billingClient.setBillingEventListener(new BillingEventListener() {
			
			@Override
			public void onBillingError(BillingConnector connector, BillingResponse response) {
			
				// Every billing error shows the retry toast, including ITEM_ALREADY_OWNED, which
				// also grants the upgrade so an earlier buyer gets the flags set again.
				Toast.makeText(Upgrade.this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();

				switch(response.getErrorType()) {
					
					case ITEM_ALREADY_OWNED:
						onPurchaseGranted();
						break;
						
					default:
					break;
				}
			}
			
			@Override
			public void onPurchaseConsumed(PurchaseInfo purchase) {
			}
			
			@Override
			public void onProductsFetched(List<ProductInfo> products) {
			}
			
			@Override
			public void onPurchasedProductsFetched(List<PurchaseInfo> purchases) {
		
			}
			
			@Override
			public void onProductsPurchased(List<PurchaseInfo> purchases) {
			
				// Any purchase delivered here grants the upgrade; the list contents are not
				// inspected.
				onPurchaseGranted();
				
			}
			
			@Override
			public void onPurchaseAcknowledged(PurchaseInfo purchase) {
        
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		PickCards.showBackDialog(this, prefs);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.act_upgrade);
	
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();
		
		setupBilling();
		
		Button buy = (Button) findViewById(R.id.b_lock_open_upgrade);
		// The visible buy button takes no taps; the wrapper around it handles them.
		buy.setClickable(false);
		
		LinearLayout unlockwrapper = (LinearLayout) findViewById(R.id.bunlock_wrapper_upgrade);
		unlockwrapper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active, which leads to the
				// no-connection dialog instead of a purchase.
				NetworkInfo activeConnection = connManager.getActiveNetworkInfo();
				if(activeConnection != null) {
		
					// AppFlags.testPurchase skips billing and grants the upgrade directly.
					if(AppFlags.testPurchase){
						onPurchaseGranted();
					} else {
						billingClient.purchase(Upgrade.this, "pro_version");
					}
			
				} else {
					
					// Unlike the purchase dialog, this one can be cancelled and closes from either
					// of its buttons.
					final Dialog dialog = new Dialog(Upgrade.this, R.style.BasicDialog);
					dialog.setContentView(R.layout.dialog_basic);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					
					TextView tvtitle = (TextView) dialog.findViewById(R.id.tvtitle);
					tvtitle.setText(Upgrade.this.getResources().getString(R.string.noconnectiontitle));
					
					TextView tvsubtitle = (TextView) dialog.findViewById(R.id.tvsubtitle);
					tvsubtitle.setText(Upgrade.this.getResources().getString(R.string.noconnectionbody));

					Button okbutton = (Button) dialog.findViewById(R.id.bdialog_ok);
					okbutton.setText(Upgrade.this.getResources().getString(R.string.basicdialog_ok));
					    
					okbutton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					((Button) dialog.findViewById(R.id.bDialogClose)).setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {		
							dialog.dismiss();
						}
					});
					
					dialog.show();
		    	
				}
			}
		});
	}
      
}
