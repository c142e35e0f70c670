/*
 * Runs the settings screen: the upgrade entry, the language picker, the ProfileDialogs details
 * dialog, a share chooser and the daily notification dialog. Every choice is stored in the default
 * shared preferences through the prefs and prefsEditor pair. onCreate creates that pair, and it
 * must run before any handler uses it. The notification time is kept as notifhour and notifmin.
 * scheduleNotification turns it into a single wake-up alarm that broadcasts to AlarmReceiver, and
 * both the time picker and the on/off toggle call it. A language change stores the code, starts a
 * remote reload for it and restarts the app from Splash.
 */
package com;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import money.tarot.reading.hd.daily.R;

import base.BaseActivity;

import app.moreapps.AppConstants;
import app.moreapps.LocaleUtil;
import app.moreapps.ProfileDialogs;
import app.moreapps.RemoteSourceLoader;
import app.moreapps.ScreenUtil;

import tools.AlarmReceiver;

public class Settings extends BaseActivity{
	
	/**
	 * Default shared preferences and one editor over them, both set in onCreate; every handler
	 * here writes through this editor and commits at once.
	 */
	SharedPreferences prefs; 
    SharedPreferences.Editor prefsEditor;
    /**
     * timeText, changeTimeButton and setTimeText point at views inside the most recently opened
     * notification dialog; they are rebound on each open, so TimeSetListener and the toggle always
     * update the dialog now showing.
     */
    private TextView timeText = null;
	private Button changeTimeButton;
	private TextView setTimeText;
	/**
	 * Assigned in the change-time click that also shows it; TimeSetListener hides it after saving,
	 * which relies on that assignment having happened.
	 */
	private TimePickerDialog timePicker =null;
    
	
	/**
	 * Because "xlarge" also contains "large", both tests pass for it and the later assignment
	 * wins: "xlarge" gives 30, "large" gives 24, any other bucket gives 18.
	 */
	public static int loadTextSize(String screenSizeBucket) {
		int textSize = 18;
		if (screenSizeBucket.contains("large")) {
			textSize = 24;
		}
		if (screenSizeBucket.contains("xlarge")) {
			textSize = 30;
		}
		return textSize;
	}

	/**
	 * Receives the time chosen in the picker opened by the change-time button, persists it,
	 * reschedules the alarm and refreshes the shown time.
	 */
	private class TimeSetListener implements TimePickerDialog.OnTimeSetListener{
		@Override
		public void onTimeSet(TimePicker v, int hour, int min) {
			
			prefsEditor.putInt("notifhour", hour);
			prefsEditor.putInt("notifmin", min);
			// Committed synchronously before scheduling, because scheduleNotification reads the
			// hour and minute back from the default preferences instead of taking them as
			// arguments.
			prefsEditor.commit();
			scheduleNotification(Settings.this, prefs);
			timePicker.hide();
			
			String minuteStr = String.valueOf(min);
			// Only the minute is padded; hour 7 with minute 5 shows "7:05", and hour 14 with
			// minute 30 shows "14:30".
			if(min >= 0 && min <=9) {
				minuteStr = "0"+String.valueOf(min);
			}
			timeText.setText(String.valueOf(hour)+":"+minuteStr);
			Toast.makeText(getApplicationContext(), getString(R.string.notifnewtimeset)+" "+String.valueOf(hour)+":"+minuteStr, Toast.LENGTH_SHORT).show();
		}
	}
    
	/**
	 * Reads notifhour and notifmin from the application's default preferences, with defaults 12
	 * and 50. It cancels any pending alarm for the same broadcast, then sets one wake-up alarm at
	 * the next time the clock reaches that hour and minute.
	 */
	public static void scheduleNotification(Context mcontext, SharedPreferences prefs) {
		
	    SharedPreferences wprefs = PreferenceManager.getDefaultSharedPreferences(mcontext.getApplicationContext());
		Calendar calendar = Calendar.getInstance();
	    calendar.set(Calendar.HOUR_OF_DAY, wprefs.getInt("notifhour", 12)); 	
	    calendar.set(Calendar.MINUTE, wprefs.getInt("notifmin", 50));
	    // Seconds are zeroed so the alarm fires at the start of the chosen minute; the date stays
	    // today until the past-time check below.
	    calendar.set(Calendar.SECOND, 0);
	    	    
	    // Create a schedule	
	    AlarmManager alarmManager = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
	    
	    Intent notificationIntent = new Intent(mcontext, AlarmReceiver.class);
	    int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
	    // Request code 0 and an AlarmReceiver intent without extras identify this alarm; the
	    // notification toggle builds the same pair, so its cancel matches the alarm set here.
	    PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(mcontext, 0, notificationIntent, flags);

	    // Dont let  notification occur 2x
	    alarmManager.cancel(pendingNotificationIntent);
	    
	    // Check if the time of this alarm was in the past
	    if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
	        // Example: at 14:00 with a stored 12:50, today's 12:50 has already passed, so the
	        // alarm moves to 12:50 tomorrow; at 09:00 it stays today.
	        calendar.add(Calendar.DAY_OF_MONTH, 1);
	    }

	    // From S onward an exact alarm needs the exact-alarm permission, so canScheduleExactAlarms
	    // picks between the exact and the inexact call. M through R always get the exact
	    // idle-allowed alarm, and older versions use plain set.
	    int ver = Build.VERSION.SDK_INT;
	     if (ver >= Build.VERSION_CODES.S) {
	    	boolean canSchedule = alarmManager.canScheduleExactAlarms();
	    	if(canSchedule) {
	    		alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingNotificationIntent);
	    	} else {
	    		// Exact alarms are not permitted, fall back to an inexact alarm
	    		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingNotificationIntent);
	    	}
	    } else if(ver >= Build.VERSION_CODES.M) {
	    	 alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingNotificationIntent);
	     } else {
	    	alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingNotificationIntent);
	     }
	}
	 	 
	/**
	 * Commits the code first so that Splash, restarted at the end, finds it as languagelocale in
	 * onResume. It then applies the locale, passes the app key and the code to
	 * RemoteSourceLoader.loadSourceAsync, and resets currentstyleset to AppConstants.getAppTag().
	 */
	private void changeLanguage(String languagecode) {
		prefsEditor.putString("languagelocale", languagecode);
		prefsEditor.commit();
		LocaleUtil.setLocale(this, languagecode);
		String appkey = getString(R.string.appkey);
		RemoteSourceLoader.loadSourceAsync(appkey, languagecode);
		
		//Reset styleset for app
		prefsEditor.putString("currentstyleset", AppConstants.getAppTag());
		prefsEditor.commit();
		
		// With CLEAR_TOP, any activities above an existing Splash in the task are closed, so the
		// screens are rebuilt under the new locale.
		Intent mainActIntent = new Intent(Settings.this, Splash.class);
		mainActIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainActIntent);
		Toast.makeText(Settings.this, getString(R.string.languageupdated), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds the five-row language dialog, with each row hard-wired to one code: de, en, es, fr or
	 * it. A tap on a row dismisses the dialog and calls changeLanguage. Sizes follow the screen
	 * width: a width of 1000 gives a 700-wide list and 200-square flags.
	 */
	public void showLanguageDialog() {
	    final Dialog dialog = new Dialog(this, R.style.BasicDialog);
	    dialog.setContentView(R.layout.dialog_languages);

	    dialog.setCancelable(true);
	    dialog.setCanceledOnTouchOutside(true);
	    
	    LinearLayout lllanguages = (LinearLayout) dialog.findViewById(R.id.lllanguages);
		
	    int dialogWidth = (int) (ScreenUtil.getScreenWidth() * 0.70f); // Width, based on screen
	    ViewGroup.LayoutParams params = lllanguages.getLayoutParams();
		params.width = dialogWidth;
		lllanguages.setLayoutParams(params);
	    
		final String screenBucket =  ScreenUtil.getScreenBucket(this);
		int flagSize = (int) (ScreenUtil.getScreenWidth() * 0.20f); // Flag size, based on screen
	    
		LinearLayout lllanguage1 = (LinearLayout) dialog.findViewById(R.id.lllanguage1);
		lllanguage1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				dialog.dismiss();
				changeLanguage("de");
			}
		});
		((TextView) dialog.findViewById(R.id.tvlanguage1)).setTextSize(Settings.loadTextSize(screenBucket));
		ImageView iv1 = (ImageView) dialog.findViewById(R.id.ivlanguage1);
	    iv1.getLayoutParams().width = flagSize;
	    iv1.getLayoutParams().height = flagSize;
		
	    LinearLayout lllanguage2 = (LinearLayout) dialog.findViewById(R.id.lllanguage2);
	    lllanguage2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				dialog.dismiss();
				changeLanguage("en");
			}
		});
		((TextView) dialog.findViewById(R.id.tvlanguage2)).setTextSize(Settings.loadTextSize(screenBucket));
		ImageView iv2 = (ImageView) dialog.findViewById(R.id.ivlanguage2);
	    iv2.getLayoutParams().width = flagSize;
	    iv2.getLayoutParams().height = flagSize;
		
	    LinearLayout lllanguage3 = (LinearLayout) dialog.findViewById(R.id.lllanguage3);
	    lllanguage3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				dialog.dismiss();
				changeLanguage("es");
			}
		});
		((TextView) dialog.findViewById(R.id.tvlanguage3)).setTextSize(Settings.loadTextSize(screenBucket));
		ImageView iv3 = (ImageView) dialog.findViewById(R.id.ivlanguage3);
	    iv3.getLayoutParams().width = flagSize;
	    iv3.getLayoutParams().height = flagSize;
		
	    LinearLayout lllanguage4 = (LinearLayout) dialog.findViewById(R.id.lllanguage4);
	    lllanguage4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				dialog.dismiss();
				changeLanguage("fr");
			}
		});
		((TextView) dialog.findViewById(R.id.tvlanguage4)).setTextSize(Settings.loadTextSize(screenBucket));
		ImageView iv4 = (ImageView) dialog.findViewById(R.id.ivlanguage4);
	    iv4.getLayoutParams().width = flagSize;
	    iv4.getLayoutParams().height = flagSize;
		
	    LinearLayout lllanguage5 = (LinearLayout) dialog.findViewById(R.id.lllanguage5);
	    lllanguage5.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				dialog.dismiss();
				changeLanguage("it");
			}
		});
		((TextView) dialog.findViewById(R.id.tvlanguage5)).setTextSize(Settings.loadTextSize(screenBucket));
		ImageView iv5 = (ImageView) dialog.findViewById(R.id.ivlanguage5);
	    iv5.getLayoutParams().width = flagSize;
	    iv5.getLayoutParams().height = flagSize;
	    
	    dialog.show();
	}
	
	/**
	 * Loads preferences before anything else because every listener below reads or writes them,
	 * then wires each settings button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_settings);
		    
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		prefsEditor = prefs.edit();
		  
		 // Remove upsell in case of pro user
		if(prefs.getBoolean("isp", false)) {
			//Remove button if pro
			Button buUnlock = (Button) findViewById(R.id.bbuy_unlock_more);
			// When the isp flag is set, both upsell buttons are removed from their parents, so a
			// later findViewById for either id returns null.
			ViewGroup layout = (ViewGroup) buUnlock.getParent();
			layout.removeView(buUnlock);
			Button buLock = (Button) findViewById(R.id.b_lock_open_more);
			layout = (ViewGroup) buLock.getParent();
			layout.removeView(buLock);
			
		} else {
			Button buy = (Button) findViewById(R.id.bbuy_unlock_more);
			buy.setText(R.string.ButtonUpgrade);
			buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent upgradeActIntent = new Intent(Settings.this, Upgrade.class);
					upgradeActIntent.putExtra("readingtype", "More-button");
					startActivity(upgradeActIntent);
				}
			});
		}
		
		Button b1 = (Button) findViewById(R.id.bchangelanguage);
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLanguageDialog();
			}
		});
		
		Button zodiacProfileButton = (Button) findViewById(R.id.zodiacprofile);
		zodiacProfileButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProfileDialogs.showDetailsDialog(Settings.this, prefs, true);
			}
		});
		
		  Button shareButton = (Button) findViewById(R.id.bshare);
    	  shareButton.setOnClickListener(new OnClickListener() {
        	  public void onClick(View v) {
        		
        		// Builds one text/plain ACTION_SEND per app that can handle it, each pinned to
        		// that package; packages whose name contains "facebook" get the link without the
        		// leading newline.
        		List<Intent> targetedShareIntents = new ArrayList<Intent>();
        		Intent share = new Intent(android.content.Intent.ACTION_SEND);
        		share.setType("text/plain");
        		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        		
        		// If no app handles text/plain, nothing is shown; otherwise the list holds at
        		// least one intent, so removing its last element always succeeds.
        		if (!resInfo.isEmpty()) {
        			for (ResolveInfo resolveInfo : resInfo) {
        				String packageName = resolveInfo.activityInfo.packageName;
        				Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
        				targetedShareIntent.setType("text/plain");
        				String share_text = "\n"+getString(R.string.ownDynaLink);
        				if(packageName.contains("facebook")) {
        					share_text = getString(R.string.ownDynaLink);
        				}
        				
        				targetedShareIntent.putExtra(Intent.EXTRA_TEXT,  share_text);
        				targetedShareIntent.setPackage(packageName);
        				targetedShareIntents.add(targetedShareIntent);
        			}
        			
        			// The last targeted intent becomes the chooser's main target and the rest go
        			// in EXTRA_INITIAL_INTENTS: with apps A, B and C, the chooser wraps C and
        			// lists A and B first.
        			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), getString(R.string.ButtonShareFromMore));
        			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
        			startActivity(chooserIntent);
        		}
        	  }
    	  }); 
 
		Button notifbutton = (Button) findViewById(R.id.bnotification);
		notifbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Each tap creates a fresh dialog and rebinds the shared view fields to that
			    // dialog's views.
			    final Dialog dialog = new Dialog(Settings.this, R.style.BasicDialog);
			    dialog.setContentView(R.layout.dialog_notification);
			    dialog.setCancelable(true);
			    dialog.setCanceledOnTouchOutside(true);
			    
				timeText = (TextView) dialog.findViewById(R.id.tvtime);
				changeTimeButton = (Button) dialog.findViewById(R.id.bchangetime);
				setTimeText = (TextView) dialog.findViewById(R.id.tvsettime);
				
				final Button toggleButton = (Button) dialog.findViewById(R.id.btogglenotif);
				// notification defaults to true, so until the toggle is used the switch shows on
				// and the time controls are visible.
				boolean notifchecked = prefs.getBoolean("notification", true);
				if(notifchecked) {
					toggleButton.setBackgroundResource(R.drawable.on);
				} else {
					toggleButton.setBackgroundResource(R.drawable.off);
					timeText.setVisibility(View.INVISIBLE);
					changeTimeButton.setVisibility(View.INVISIBLE);
					setTimeText.setVisibility(View.INVISIBLE);
				}
				
				toggleButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						
						 // A local editor shadows the field; reading notification again here,
						 // rather than a captured value, keeps repeated taps alternating.
						 SharedPreferences.Editor prefsEditor = prefs.edit();
						 if(prefs.getBoolean("notification",true)) {
							 prefsEditor.putBoolean("notification", false);
							 prefsEditor.commit();
							 toggleButton.setBackgroundResource(R.drawable.off);
							 timeText.setVisibility(View.INVISIBLE);
							 changeTimeButton.setVisibility(View.INVISIBLE);
							 setTimeText.setVisibility(View.INVISIBLE);
							 
							 int ver = Build.VERSION.SDK_INT;
							 // cancelAll also removes notifications already posted, and runs only
							 // on O and later.
							 if (ver >= Build.VERSION_CODES.O) {
								 NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								 notifManager.cancelAll();
							 }
							 
							 AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
							 Intent alarmintent = new Intent(Settings.this, AlarmReceiver.class);
							 // Same request code, target and flags as in scheduleNotification, so
							 // this cancels that alarm.
							 PendingIntent pendingIntent = PendingIntent.getBroadcast(Settings.this, 0, alarmintent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
							 am.cancel(pendingIntent);						 
							 
							 Toast.makeText(getApplicationContext(), getString(R.string.notifdisabled), Toast.LENGTH_SHORT).show();
						 } else {
							 prefsEditor.putBoolean("notification", true);
							 prefsEditor.commit();
							 toggleButton.setBackgroundResource(R.drawable.on);
							 timeText.setVisibility(View.VISIBLE);
							 changeTimeButton.setVisibility(View.VISIBLE);
							 setTimeText.setVisibility(View.VISIBLE);
							 // Turning notifications back on reschedules the alarm from the stored
							 // hour and minute.
							 scheduleNotification(Settings.this, prefs);
							 
							 Toast.makeText(getApplicationContext(), getString(R.string.notifenabled), Toast.LENGTH_SHORT).show();
						 }
					}
				});
				
				String minutestring = String.valueOf(prefs.getInt("notifmin", 50));
				// Example: stored hour 12 and minute 5 display as "12:05"; the minute is read with
				// default 50 each time.
				if((prefs.getInt("notifmin", 50) >= 0) && (prefs.getInt("notifmin", 50) <= 9)) {
					minutestring = "0"+String.valueOf(prefs.getInt("notifmin", 50));
				}
				timeText.setText(String.valueOf(prefs.getInt("notifhour", 12))+":"+minutestring);
				
				changeTimeButton.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View v) {
						// The picker opens at the stored time in 24-hour mode and hands the chosen
						// time to TimeSetListener.
						timePicker = new TimePickerDialog(v.getContext(), new TimeSetListener(), 
						prefs.getInt("notifhour", 12), prefs.getInt("notifmin", 50), true);
						timePicker.show();
					}
				});
	    
				Button closeDialogButton = (Button) dialog.findViewById(R.id.bclose);
				closeDialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {		
						dialog.dismiss();
					}
				});
				    
			    dialog.show();
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
	}

	@Override
	public void onResume() {
	    super.onResume();
	}
 
}
