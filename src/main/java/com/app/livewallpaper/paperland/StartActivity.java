/*
 * Launcher screen with five buttons, a medium-rectangle banner and an interstitial. A button click
 * first shows the interstitial if it has loaded. clickedButton remembers the button, and
 * handleClick runs its action either at once or from onAdClosed, after the next interstitial load
 * begins. The actions open the more-apps link, settings, the live wallpaper picker, a share sheet
 * or the store page. As in PaperlandSettings, a fixed list of country codes selects
 * non-personalised ad requests and shows ConsentDialog.
 */
package com.app.livewallpaper.paperland;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;


public class StartActivity extends Activity implements

View.OnClickListener{
	
	
	/**
	 * Set in onClick and read later by handleClick, possibly only after the interstitial closes.
	 */
	Button clickedButton;
	// Instance field of AdMob InterstitialAd
	private InterstitialAd interstitialAd;
	private AdView adView;
	
	@Override
	public void onClick(View view) {
	
	//Catching the source of click
		clickedButton = (Button) view;
		// A ready ad delays the action until onAdClosed; otherwise the action runs at once.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();			
		}
	else{
			handleClick();
		}
	}
	
	/**
	 * Rebuilt in each onCreate; "npa"="1" is set only for the listed countries.
	 */
	public static Bundle extras;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String country = getResources().getConfiguration().locale.getCountry();
		
		extras = new Bundle();
		 
		if(country.equals("BE")||country.equals("GR")||country.equals("LT")||country.equals("PT")||country.equals("BG")||  country.equals("ES") ||   country.equals("LU")     
            		||   country.equals("RO")||country.equals("CZ")|| country.equals("FR")||    country.equals("HU")  ||country.equals("SI")||   country.equals("DK") 
            		|| country.equals("HR")||country.equals("MT")||  country.equals("SK")||   country.equals("DE")||country.equals("IT")||  country.equals("NL")||
            		country.equals("FI")||country.equals("EE")||  country.equals("CY")||  country.equals("AT")||country.equals("SE")||  country.equals("IE")
            		||country.equals("LV")||country.equals("PL")||country.equals("GB")||country.equals("IS")||country.equals("LI")||country.equals("NO")||country.equals("CH"))
        {
            extras.putString("npa", "1");
            
        	
            ConsentDialog.showConsent(StartActivity.this);
        	
        	
        }		

		setContentView(R.layout.applauncher);
		
		// All five buttons share this activity as listener; handleClick tells them apart by
		// comparing views.
		findViewById(R.id.main_moreapp).setOnClickListener(this);
		findViewById(R.id.main_setting).setOnClickListener(this);
		findViewById(R.id.main_setwallpaper).setOnClickListener(this);
		findViewById(R.id.main_sharethisapp).setOnClickListener(this);
		findViewById(R.id.main_rate).setOnClickListener(this);
	
		String FULLSCREEN_ADMOB_ID="";
		
		if(FULLSCREEN_ADMOB_ID.equals(""))
		{
			FULLSCREEN_ADMOB_ID="ca-app-pub-0000000000000000/2222222222";
		}
	

		 // R.layout.applauncher must contain a LinearLayout with id adnative to host the banner.
		 LinearLayout adBox = findViewById(R.id.adnative); 
	
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
	    adView.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
	    
	    adBox.addView(adView);
	   
	    AdRequest adRequest = new AdRequest.Builder().build();
	    if(extras.getString("npa") =="1")
		{
       						
	     adRequest = new AdRequest.Builder()
    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
    .build();
		}
	    adView.loadAd(adRequest);
	    
		// Prepare an intersitial ad
				interstitialAd = new InterstitialAd(this);

				interstitialAd.setAdUnitId(FULLSCREEN_ADMOB_ID);

				AdRequest interstitialRequest = new AdRequest.Builder().build();
				
				 // Same country rule as for the banner.
				 if(extras.getString("npa") =="1")
					{
			       						
						 interstitialRequest = new AdRequest.Builder()
			    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
			    .build();
					}

				interstitialAd.loadAd(interstitialRequest);

				// Prepare an Interstitial Ad Listener
				interstitialAd.setAdListener(new AdListener() {
					// Starts loading the next interstitial before running the pending action, so a
					// later click can show a fresh ad.
					@Override
					public void onAdClosed() {
						
						loadInterstitial();

						handleClick();

					}
				});
				
		adView.setVisibility( View.VISIBLE);       		
						
		// Empty hook called once setup is done.
		onSetupFinished();
	}
	
	@Override
	public void onBackPressed()
	{
	super.onBackPressed();
	}

	
	
	/**
	 * Reuses the existing InterstitialAd with a request built by the same country rule; called
	 * after each ad closes.
	 */
	private void loadInterstitial() {

		
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		
		 if(extras.getString("npa") =="1")
			{
	       						
			 interstitialRequest = new AdRequest.Builder()
    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
    .build();
			}

		interstitialAd.loadAd(interstitialRequest);
	}
	

	
	protected void handleClick()
	{
		// Compared by reference with the view found by id; a button that matches no check starts
		// nothing.
		if(clickedButton == findViewById(R.id.main_moreapp))
		{
		
	            try
	            {    
	                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.name))));
	             
	            } 
	             catch (Exception e) {
	            	 
	             } 
         
		}
		
		if(clickedButton == findViewById(R.id.main_setting))
		{
			// start Options
			try
            {    
                startActivity(new Intent( this,PaperlandSettings.class));
             
            } 
             catch (Exception e) {
             } 
         
			
		}
	
		
		if(clickedButton == findViewById(R.id.main_setwallpaper))
		{
			
			// From API 16, the CHANGE_LIVE_WALLPAPER action with the component extra opens this
			// package's PaperlandWallpaper directly. Older versions open the general chooser, with
			// a toast telling the user which entry to pick.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)//16
			{
		         
			    final Intent intent = new Intent();
			    final ComponentName component = new ComponentName(this, PaperlandWallpaper.class);
			    final String LIVE_WALLPAPER_COMPONENT = "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";
			    final String CHANGE_LIVE_WALLPAPER = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
			    intent.setAction(CHANGE_LIVE_WALLPAPER);
			    intent.putExtra(LIVE_WALLPAPER_COMPONENT, component);
			    startActivity(intent);
				
			}
			else
			{
			    Toast.makeText(StartActivity.this, R.string.choose_app_label, Toast.LENGTH_LONG).show();
				
				startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		    }			
		}
		else
		{
		// Share and rate are checked only when the button was not set-wallpaper.
		if(clickedButton == findViewById(R.id.main_sharethisapp))
		{
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.recommended_subject));        			            			
				sharingIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.url));
				startActivity(sharingIntent);
	    }
		if(clickedButton == findViewById(R.id.main_rate))
		{
			 // The market URI is built from this package's name to open its store page; request
			 // code 373 is not read in this class.
			 String pkg = this.getPackageName();
				if (pkg != null) {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					// A market URI needs an installed store app to handle it; without one the
					// click does nothing, as in the branches above.
					intent.setData(Uri.parse("market://details?id=" + pkg));
					try
					{
						startActivityForResult(intent, 373);
					}
					catch (Exception e) {
					}
				}
		    }	
		}
		
}

public void onSetupFinished(){

}

	
	
	protected void onStart() {
		super.onStart();
		

	}



	protected void onStop() {
		super.onStop();

	}
	


	@Override
	protected void onDestroy() {
		// Destroys the banner before the superclass teardown.
		adView.destroy();
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
       
	}

	protected void onResume() {
		super.onResume();

	}

	
 
}
