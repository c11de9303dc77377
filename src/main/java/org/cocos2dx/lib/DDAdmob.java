/*
 * Bridges a Cocos2d-x game's native side to Android services: AdMob and Chartboost interstitials,
 * rate and promo dialogs, URL opening, sharing, device and locale queries, and APK expansion file
 * setup. The constructor links the Chartboost delegate, stores a static instance and creates a
 * Handler. Native calls then post coded Messages to that Handler, and the Handler runs dialogs, ad
 * loads and ad shows on the thread that built the object. Two shared flags coordinate the dialog
 * paths: isShowingDialog stops dialogs from stacking, and isSkipNextFGEvent makes the next promo
 * dialog request be skipped after the app hands off to another screen. The AdMob interstitial's
 * state is kept in admob_real_status, which the ad listener and the show and load helpers update.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DDAdmob {
	/**
	 * Lifecycle of the AdMob interstitial: ERROR means no ad is usable and a new load may be
	 * started, LOADING blocks duplicate loads, READY allows a show, and SHOWING is set while the
	 * ad is displayed.
	 */
	private enum ADMOB_REAL_STATUS{
		ADMOB_REAL_STATUS_ERROR,
		ADMOB_REAL_STATUS_LOADING,
		ADMOB_REAL_STATUS_READY,
		ADMOB_REAL_STATUS_SHOWING,
	}
	/**
	 * Intentionally empty, so the many log calls below have no effect.
	 */
	public static void log(String text){
	}
	/**
	 * Most recently constructed instance, returned by getInstance and used by the static
	 * expansion-file code.
	 */
	private static DDAdmob s_ddadmob = null;
	/**
	 * One-shot flag: when true, the next doAd call clears it and returns without showing a dialog.
	 */
	private boolean isSkipNextFGEvent = false;
	/**
	 * True while a doAd or doRate dialog is open, so a second request is dropped instead of
	 * stacking.
	 */
	private boolean isShowingDialog = false;
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that runs the
	 * DDAdmob constructor, so every posted message runs there.
	 */
	private static class DDAdmobHandler extends Handler{
		public DDAdmob owner;
		
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<String> params;
			// Message codes: 1 is the rate dialog with [name, url], 2 is the promo dialog with
			// [title, text, url, yes, no], 5 shows the AdMob ad, 6 loads it, and 7 opens the URL
			// in obj.
			switch(msg.what){
			case 1:
				params = (ArrayList<String>)msg.obj;
				owner.doRate(params.get(0), params.get(1));
				break;
			case 2:
				params = (ArrayList<String>)msg.obj;
				owner.doAd(params.get(0), params.get(1), params.get(2), params.get(3), params.get(4));
				break;
			case 5:
				log("this.owner.showAdmobRealInMainThread(); 1");
				owner.showAdmobRealInMainThread();
				log("this.owner.showAdmobRealInMainThread(); 2");
				break;
			case 6:
				owner.loadAdmobRealInMainThread();
				break;
			case 7:
				owner.openURL((String)msg.obj);
				break;
			}
		}
	}
	public DDAdmobHandler myHandle = null;
	public Activity activity_ = null;
	public Application application_ = null;
	public Context applicationContext_ = null;
	public com.chartboost.sdk.Chartboost cb_ = null;
	public boolean isAForNextShow_ = true;
	
	/**
	 * Stays null until startAdmobReal runs; the show and load paths dereference it.
	 */
	InterstitialAd interstitialAd = null;
	/**
	 * Chartboost callbacks reach this object through the delegate's admob_ back-reference, which
	 * the constructor sets.
	 */
	public CBDelegate cbDelegate_ = new CBDelegate();
	/**
	 * Must run on a thread with a Looper, because the Handler is created here.
	 */
	public DDAdmob(Activity activity){
		cbDelegate_.admob_ = this;
        s_ddadmob = this;
        
        log("1");
        myHandle = new DDAdmobHandler();
        myHandle.owner = this;
        log("2");
		activity_ = activity;
        application_ = activity_.getApplication();
        applicationContext_ = activity_.getApplicationContext();
        

        log("4");
        // Starting in ERROR lets the first hasCacheAdmob or showAdmobAdReal call request a load.
        admob_real_status = ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_ERROR;
        log("6");
  
		// The native init runs last, once the handler, context and static instance are in place.
		init();
        
        log("7");
	};
	public void startInmobi(){
	}

	public ADMOB_REAL_STATUS admob_real_status;
	
	/**
	 * Creates the AdMob interstitial, registers a listener that drives admob_real_status and
	 * reloads after each close, and starts the first load.
	 */
	public void startAdmobReal(){
        interstitialAd = new InterstitialAd(activity_);
        // Set an AdListener for the InterstitialAd.
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
        	  // Undoes the pauseGame from onAdOpened, then starts loading the next ad right away
        	  // so one is ready for the next show.
        	  resumeGame();
        	  
        	  admob_real_status = ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_LOADING;
        	  AdRequest adRequest = new AdRequest.Builder().build();
        	  interstitialAd.loadAd(adRequest);
          }

          @Override
          public void onAdFailedToLoad(int errorCode) {
        	  admob_real_status = ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_ERROR;
          }

          @Override
          public void onAdLeftApplication() {
        	  // After the user leaves the app through the ad, a fresh load starts without waiting
        	  // for the close callback.
        	  admob_real_status = ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_LOADING;
        	  AdRequest adRequest = new AdRequest.Builder().build();
        	  interstitialAd.loadAd(adRequest);
          }

          @Override
          public void onAdOpened() {
        	  pauseGame();
              admob_real_status = ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_SHOWING;
      		
          }

          @Override
          public void onAdLoaded() {
        	  admob_real_status = ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_READY;
          }
        });

        // Load an interstitial ad.
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Status is not set to LOADING before this first load, so it remains ERROR until
        // onAdLoaded or onAdFailedToLoad fires.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * The app id and signature come from native code; the delegate is attached after start so
	 * display and dismiss callbacks reach this object.
	 */
	public void createCB(){
        String appId = getAdmobID();
        String appSignature = getAdmobSign();
                
        
        
        Chartboost.startWithAppId(activity_, appId, appSignature);
        
        Chartboost.onCreate(activity_);
        
        Chartboost.setDelegate(cbDelegate_);
	}
	
	/**
	 * Ensures the expansion-path setup in isApkUsingExtention runs only on its first positive
	 * call.
	 */
	static private boolean s_apkExtentionFlag = true;

    /**
     * The native methods are implemented in the game's native library through JNI.
     */
    static public native boolean nativeIsApkUsingExtention();
    static public native int nativeGetExtentionVersionCode();
    public native String getAdmobID();
    public native String getAdmobSign();
    public native String getFlurryKey();
    public native void init();
    public native void neverRate();
    public native void pauseGame();
    public native void resumeGame();
    
	public String getAppID() {
		return applicationContext_.getPackageName();
	}

	/**
	 * Returns the fallback string "device_id" if the ANDROID_ID lookup returns null or throws.
	 */
	public  String getDeviceID() {
		try{
			String android_id = Settings.Secure.getString(applicationContext_.getContentResolver(), 
            		Settings.Secure.ANDROID_ID); 
			if (android_id != null){
				return android_id;
			}
		}catch(Exception e){
				
		}
        return "device_id";
	}
	
	public String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * Falls back to "app_version" only when the package lookup fails; a null versionName is
	 * returned as is.
	 */
	public String getAppVersionName() {
		String versionName = "app_version";
		PackageManager pm = applicationContext_.getPackageManager();
		PackageInfo pInfo;
		try {
			pInfo = pm.getPackageInfo(applicationContext_.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			return versionName;
		}
		versionName = pInfo.versionName;
		return versionName;
	}

	/**
	 * Any exception, including a failing label load, leaves the "app_title" fallback in place.
	 */
	public String getAppTitle() {
		String title = "app_title";
		try {
			PackageManager pm = applicationContext_.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(applicationContext_.getPackageName(), 0);
	        title = pInfo.applicationInfo.loadLabel(pm).toString();
		} catch (Exception e) {
		}
		return title;
	}

	public String getAndroidOSType() {
		return "Android";
	}

	public String getCountry() {
		return application_.getResources().getConfiguration().locale.getCountry();
	}

	public String getLanguage() {
		return application_.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Both formatters use the device's default time zone and locale.
	 */
	public String getLocaleDate() {
		SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
	     Date now = new Date();
	     String timeNow = targetFormat.format(now);
		return timeNow;
	}

	public String getLocaleTime() {
		SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm:ss");
	     Date now = new Date();
	     String timeNow = targetFormat.format(now);
		return timeNow;
	}

	/**
	 * DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the result is "0" for Sunday through
	 * "6" for Saturday.
	 */
	public String getLocaleWeekDay() {
	     Calendar cal = Calendar.getInstance();
	     return cal.get(Calendar.DAY_OF_WEEK)-1 + "";
	}

	/**
	 * getRawOffset excludes daylight saving; for UTC+5:30 it gives 19800000 ms, and dividing by
	 * 1000 and then 60 gives "330".
	 */
	public String getTimezoneInMinute(){
		TimeZone timeZone = TimeZone.getDefault();
		return (timeZone.getRawOffset()/1000/60) + "";
	}

	public String getAndroidOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getAndroidModelType() {
		return android.os.Build.MODEL;
	}
	
	// Shows a dialog on the main thread
	public void showAd(String title, String text, String url, String yesBtn,
			String noBtn) {
		// The five strings are packed in the order that handler case 2 unpacks them for doAd.
		ArrayList<String> al = new ArrayList<String>();
		al.add(title);
		al.add(text);
		al.add(url);
		al.add(yesBtn);
		al.add(noBtn);
		Message msg = new Message();
		msg.obj = al;
		msg.what = 2;
		myHandle.sendMessage(msg);
	}

	/**
	 * If no interstitial is cached, it requests one and returns false, so the caller can retry
	 * later.
	 */
	public boolean ShowCB(){
		boolean ret = false;
		if(Chartboost.hasInterstitial("Default")){
			Chartboost.showInterstitial("Default");
			ret = true;
		}else{
			Chartboost.cacheInterstitial("Default");
		}
		return ret;
	}

	/**
	 * Runs on the handler thread. A pending skip flag consumes this call, so a promo is not shown
	 * right after the app returns from the store, a share or an ad.
	 */
	public void doAd(final String title, final String text, final String url, final String yesBtn,
			final String noBtn) {
		if (isShowingDialog){
			return;
		}
		if (isSkipNextFGEvent){
			isSkipNextFGEvent = false;
			return;
		}
		final String my_url = url;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
		builder.setTitle(title);
		builder.setMessage(text);
		// Set before the dialog shows; it is cleared by cancel, by the no button and at the end of
		// the yes handler.
		isShowingDialog = true;
		DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				isShowingDialog = false;
			}
		};
		builder.setOnCancelListener(onCancel);
		DialogInterface.OnClickListener yesClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isSkipNextFGEvent = true;
				if (my_url.indexOf("details?id=") >= 0) {
					try {
						String appURL;
						if (my_url.indexOf("details?id=") >= 0) {
							appURL = "market://details?id="
									+ my_url.substring(my_url.indexOf("details?id=")
											+ "details?id=".length());
						} else {
							appURL = my_url;
						}
						Intent goToMarket = null;
						goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
						Intent chooser = Intent.createChooser(goToMarket, "Open");
						activity_.startActivity(chooser);
					} catch (Exception ex) {
						String appURL;
						if (my_url.indexOf("details?id=") >= 0) {
							appURL = "https://play.google.com/store/apps/details?id="
									+ my_url.substring(my_url.indexOf("details?id=")
											+ "details?id=".length());
						} else {
							appURL = my_url;
						}
						Intent goToMarket = null;
						goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
						Intent chooser = Intent.createChooser(goToMarket, "Open");
						activity_.startActivity(chooser);
					}
				} else {
					String appURL = my_url;
					if (appURL.indexOf("details?id=") >= 0) {
						appURL = "https://play.google.com/store/apps/details?id="
								+ appURL.substring(appURL.indexOf("details?id=")
										+ "details?id=".length());
					}
					Intent goToMarket = null;
					goToMarket = new Intent(Intent.ACTION_VIEW,
							Uri.parse(appURL));
					Intent chooser = Intent.createChooser(goToMarket, "Open");
					activity_.startActivity(chooser);
				}
				isShowingDialog = false;
			}
		};
		DialogInterface.OnClickListener noClick = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowingDialog = false;
			}
		};
		// The no label goes on the positive button and the yes label on the negative button, so
		// their on-screen order is swapped relative to the listener names.
		builder.setPositiveButton(noBtn, noClick);
		builder.setNegativeButton(yesBtn, yesClick);
		builder.create().show();
	}

	/**
	 * Packs [appName, appURL] for handler case 1, which calls doRate.
	 */
	public void showRate(String appName, String appURL) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(appName);
		list.add(appURL);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = list;
		myHandle.sendMessage(msg);
	}

	public void loadInmobi(){
	}
	
	/**
	 * Requires startAdmobReal to have created interstitialAd. Setting the skip flag makes the next
	 * doAd request be skipped after the ad.
	 */
	public void showAdmobRealInMainThread(){
		log("showAdmobRealInMainThread() 1");
        admob_real_status = ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_SHOWING;
          
    	isSkipNextFGEvent = true;
		interstitialAd.show();
		log("showAdmobRealInMainThread() 2");
	}
	
	/**
	 * Sets LOADING before the request so hasCacheAdmob and showAdmobAdReal do not post duplicate
	 * loads.
	 */
	public void loadAdmobRealInMainThread(){
        admob_real_status = ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_LOADING;
		
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
	}
	
	public void showInmobiUI(){
	}
	public void doLogEvent(String eventName, boolean timed){
	}
	public void doLogEventEndTimed(String eventName){
	}
	/**
	 * Offers three choices. Rate opens the store and Never both call neverRate, while Later does
	 * not; every button and cancel end with resumeGame. Unlike doAd, it ignores isSkipNextFGEvent
	 * but still sets it on Rate.
	 */
	public void doRate(final String appName, final String appURL) {
		if (isShowingDialog){
			return;
		}
		final String my_url = appURL;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity_);
		builder.setTitle("Rate " + appName);
		builder.setMessage("Please rate or review "+appName+" on Google Play to give us valuable feedback!");
		isShowingDialog = true;
		DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				isShowingDialog = false;
				resumeGame();
			}
		};
		builder.setOnCancelListener(onCancel);
		DialogInterface.OnClickListener yesClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isSkipNextFGEvent = true;
				if (my_url.indexOf("details?id=") >= 0) {
					try {
						String appURL;
						if (my_url.indexOf("details?id=") >= 0) {
							appURL = "market://details?id="
									+ my_url.substring(my_url.indexOf("details?id=")
											+ "details?id=".length());
						} else {
							appURL = my_url;
						}
						Intent goToMarket = null;
						goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
						Intent chooser = Intent.createChooser(goToMarket, "Open");
						activity_.startActivity(chooser);
					} catch (Exception ex) {
						String appURL;
						if (my_url.indexOf("details?id=") >= 0) {
							appURL = "https://play.google.com/store/apps/details?id="
									+ my_url.substring(my_url.indexOf("details?id=")
											+ "details?id=".length());
						} else {
							appURL = my_url;
						}
						Intent goToMarket = null;
						goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
						Intent chooser = Intent.createChooser(goToMarket, "Open");
						activity_.startActivity(chooser);
					}
				} else {
					String appURL = my_url;
					if (appURL.indexOf("details?id=") >= 0) {
						appURL = "https://play.google.com/store/apps/details?id="
								+ appURL.substring(appURL.indexOf("details?id=")
										+ "details?id=".length());
					}
					Intent goToMarket = null;
					goToMarket = new Intent(Intent.ACTION_VIEW,
							Uri.parse(appURL));
					Intent chooser = Intent.createChooser(goToMarket, "Open");
					activity_.startActivity(chooser);
				}		
				// Rating once also marks the prompt so it is not offered again.
				neverRate();
				isShowingDialog = false;
				resumeGame();
			}
		};
		DialogInterface.OnClickListener laterClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowingDialog = false;
				resumeGame();
			}
		};
		DialogInterface.OnClickListener noClick = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				neverRate();
				isShowingDialog = false;
				resumeGame();
			}
		};
		builder.setNegativeButton("Rate", yesClick);
		builder.setNeutralButton("Later", laterClick);
		builder.setPositiveButton("Never", noClick);
		builder.create().show();
	}

	/**
	 * Returns the installed APK path from applicationInfo.sourceDir, or "app_icon_name" if the
	 * package lookup fails.
	 */
	public String getExeFile() {
		String sourceDir = "app_icon_name";
		PackageManager pm = applicationContext_.getPackageManager();
		PackageInfo pInfo;
		try {
			pInfo = pm.getPackageInfo(applicationContext_.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			return sourceDir;
		}
		sourceDir = pInfo.applicationInfo.sourceDir;
		return sourceDir;
	}

	/**
	 * Returns external storage path plus pngFile, or null when storage is not mounted or holds no
	 * more than 4 MB (4194304 bytes); for example, 4096-byte blocks with 1024 free give exactly
	 * 4194304 and yield null.
	 */
	public String getSDCardPath(String pngFile) {
		String ret = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(  
		       android.os.Environment.MEDIA_MOUNTED);  
		if (sdCardExist){  
		  
		File sdDir = null;  
		sdDir = Environment.getExternalStorageDirectory();  
		StatFs stat = new StatFs(sdDir.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Requires more than 4 MB free
		if (blockSize * availableBlocks > 4 * 1024 * 1024){
			ret = sdDir.getPath();  
			if (ret.lastIndexOf(0) != '/'){
				ret += "/";
			}
			ret += pngFile;
		}
		else{
			ret = null;
		}
		}
		else ret = null;
		return ret;		
	}

	/**
	 * An image share is used when pngPath is non-null and attaches it as a file Uri; otherwise it
	 * sends plain text.
	 */
	public void doShare(final String subject, final String text, final String pngPath) {
		Runnable run = new Runnable(){
			public void run() {
		        Intent share = new Intent(android.content.Intent.ACTION_SEND);
		        if (pngPath != null){
		        	share.setType("image/png");
		        }
		        else{
		        	share.setType("text/plain");
		        }
		        share.putExtra(Intent.EXTRA_SUBJECT, subject);
		        share.putExtra(Intent.EXTRA_TEXT, text);
		        if (pngPath != null){
			        File file = new File(pngPath);
			        Uri uri = Uri.fromFile(file);
			        share.putExtra(Intent.EXTRA_STREAM, uri);
		        }
		        
		        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        activity_.startActivity(Intent.createChooser(share, "Share"));
		        

		        // Suppresses the next promo dialog after the share chooser.
		        isSkipNextFGEvent = true;
			}
		};
		Thread t = new Thread(run);
		t.start();
	}

	/**
	 * Null until the first DDAdmob is constructed.
	 */
	public static DDAdmob getInstance() {
		return s_ddadmob;
	}

	public static String s_apkExtentionResourceFile = null;
	public static ZipResourceFile s_ZipResourceFile = null;
	
	/**
	 * Asks native code whether an expansion file is used. On the first positive call it builds the
	 * OBB path, passes it to the native helper and opens the zip; later calls only return the
	 * native answer. Requires getInstance to be non-null.
	 */
	public static boolean isApkUsingExtention() {
		log("21");
		boolean isUsingExtention = nativeIsApkUsingExtention();
		log("22");
		if (isUsingExtention) {
			log("23");
			
			if (s_apkExtentionFlag) {
				log("24");
				s_apkExtentionFlag = false;
				log("25");
				// Build the full path to the app's extension
				// expansion file
				DDAdmob.s_apkExtentionResourceFile = Environment.getExternalStorageDirectory().getPath();
				// With package com.example.game and version code 12 the path ends in
				// "/Android/obb/com.example.game/main.12.com.example.game.obb".
				DDAdmob.s_apkExtentionResourceFile += "/Android/obb/"+getInstance().getAppID();
				DDAdmob.s_apkExtentionResourceFile += "/main." + nativeGetExtentionVersionCode() + "."; 
				DDAdmob.s_apkExtentionResourceFile += getInstance().getAppID() + ".obb";
				
				log("26");
				log(DDAdmob.s_apkExtentionResourceFile);
				Cocos2dxHelper.nativeSetApkPath(s_apkExtentionResourceFile);
				log("27");
				
				try {
					log("28");
					// The last argument, 0, is the patch file version passed to the helper.
					DDAdmob.s_ZipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(getInstance().activity_, nativeGetExtentionVersionCode(), 0);
					log("29");
				}catch(IOException e){
					log("30");
					// On a failed open, s_ZipResourceFile stays null and the user is shown a
					// reinstall message, while the method still returns true.
					Cocos2dxHelper.showDialog("ERROR", "You need reinstall this game.");
					log("31");
				}
			}
		}
		log("222222222");
		return isUsingExtention;
	}

	/**
	 * Posts code 7 so openURL runs on the handler thread.
	 */
	public void gotoMoreApps(String moreAppsUrl) {
		Message msg = new Message();
		msg.obj = moreAppsUrl;
		msg.what = 7;
		myHandle.sendMessage(msg);		
	}
	public void openURL(String my_url){
		// Uses the same market-first rewrite and https fallback as the dialogs; other URLs are
		// opened as given.
		if (my_url.indexOf("details?id=") >= 0) {
			try {
				String appURL;
				if (my_url.indexOf("details?id=") >= 0) {
					appURL = "market://details?id="
							+ my_url.substring(my_url.indexOf("details?id=")
									+ "details?id=".length());
				} else {
					appURL = my_url;
				}
				Intent goToMarket = null;
				goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
				Intent chooser = Intent.createChooser(goToMarket, "Open");
				activity_.startActivity(chooser);
			} catch (Exception ex) {
				String appURL;
				if (my_url.indexOf("details?id=") >= 0) {
					appURL = "https://play.google.com/store/apps/details?id="
							+ my_url.substring(my_url.indexOf("details?id=")
									+ "details?id=".length());
				} else {
					appURL = my_url;
				}
				Intent goToMarket = null;
				goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
				Intent chooser = Intent.createChooser(goToMarket, "Open");
				activity_.startActivity(chooser);
			}
		} else {
			
			String appURL = my_url;
			if (appURL.indexOf("details?id=") >= 0) {
				appURL = "https://play.google.com/store/apps/details?id="
						+ appURL.substring(appURL.indexOf("details?id=")
								+ "details?id=".length());
			}
			Intent goToMarket = null;
			goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appURL));
			Intent chooser = Intent.createChooser(goToMarket, "Open");
			activity_.startActivity(chooser);
		}		
	}
	public boolean IsShowingChartboost(){
		return CBDelegate.isShowing;
	}
	/**
	 * Reflects only the tracked status; it becomes SHOWING either when a show is posted or when
	 * onAdOpened fires.
	 */
	public boolean IsShowingAdmob(){
		return admob_real_status == ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_SHOWING;
	}
	/**
	 * Returns true when a cached ad exists, even though the chosen network's show is posted or
	 * attempted asynchronously. Both probes run first, which may start loads as a side effect.
	 */
	public boolean ShowAnyAdReal(){
		boolean retval = true;
		boolean cacheAdmob = hasCacheAdmob();
		boolean cacheChartboost = hasCacheChartboost();
		if (cacheAdmob && cacheChartboost){
			// Both are cached: pick one based on the current time
			int tenths = (int) ((System.currentTimeMillis()/100)%10);
			// For example, at 1234567 ms the tenths digit is 12345 % 10 = 5, which is odd, so
			// AdMob is chosen.
			if ( (tenths&1) == 1){
				showAdmobAdReal();
			}else{
				showChartboostAdReal();
			}
		}else if (cacheAdmob){
			showAdmobAdReal();
		}else if (cacheChartboost){
			showChartboostAdReal();
		}else{
			retval = false;
		}
		return retval;
	}
	/**
	 * When READY, it posts code 5 to show the ad and returns true; from ERROR or SHOWING it posts
	 * code 6 to load and returns false; while LOADING it does nothing.
	 */
	public boolean showAdmobAdReal(){
		boolean ret = false;
		if (admob_real_status == ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_READY){
  	    	Message msg = new Message();
  	    	msg.obj = null;
  	    	msg.what = 5;
  	    	myHandle.sendMessage(msg);
			ret = true;
		}else{
	    	if (admob_real_status != ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_LOADING){
	    		Message msg = new Message();
				msg.obj = null;
				msg.what = 6;
				myHandle.sendMessage(msg);
	    	}

		}
		return ret;
	}
	public boolean showChartboostAdReal(){
		boolean ret = false;
		if(Chartboost.hasInterstitial("Default")){
			Chartboost.showInterstitial("Default");
			ret = true;
		}else{
			Chartboost.cacheInterstitial("Default");
		}
		return ret;
	}
	/**
	 * Besides reporting, it starts caching when nothing is cached, so a later call can succeed.
	 */
	public boolean hasCacheChartboost(){
		boolean ret = false;
		if(Chartboost.hasInterstitial("Default")){
			ret = true;
		}else{
			Chartboost.cacheInterstitial("Default");
		}
		return ret;
	}
	/**
	 * Returns true only in READY; any other state except LOADING posts code 6 to start a load.
	 */
	public boolean hasCacheAdmob(){
		boolean ret = false;
		if (admob_real_status == ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_READY){
			ret = true;
		}else{
	    	if (admob_real_status != ADMOB_REAL_STATUS.ADMOB_REAL_STATUS_LOADING){
	    		Message msg = new Message();
				msg.obj = null;
				msg.what = 6;
				myHandle.sendMessage(msg);
	    	}

		}
		return ret;
	}

}
