/*
 * Preference screen for the wallpaper that also hosts a banner and an interstitial ad. onCreate
 * sends non-personalised ad requests for a fixed list of country codes and shows ConsentDialog
 * there. It also copies the recommended-app URLs into static fields that RecommendFist and
 * RecommendSecond read, and loads the entries from R.xml.settings. onPause, onResume and onDestroy
 * each call ParallaxBackgroundRenderer.setReloadRequested(true), as onCreate does.
 * onPreferenceTreeClick turns clicks on link entries into browser, share or mail intents. Back
 * presses alternate between showing the interstitial and not, tracked by a stored flag.
 */
package com.app.livewallpaper.paperland;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PaperlandSettings extends  PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
	
	/**
	 * Network extras for ad requests, rebuilt in each onCreate; holds "npa"="1" only when the
	 * locale's country is in the list.
	 */
	public static Bundle extras;
	/**
	 * Empty until onCreate fills them from string resources; read by the recommendation entries at
	 * click time.
	 */
	public static String recommendedFirst = "";
	public static String recommendedSecond = "";
	

	
	// Settings Elements	
	private Preference appWallPreference;
	private Preference moreAppPreference;
	private Preference sharePreference;
	private Preference ratePreference;
	private Preference feedbackPreference;
	/**
	 * Loaded in onCreate and shown from onBackPressed.
	 */
	private InterstitialAd interstitial;
	
	@Override
    public boolean isValidFragment(String fragmentName) {
        // Accepts only this activity's own class name as a fragment name.
        return PaperlandSettings.class.getName().equals(fragmentName);
    }
	
	 @Override
	   protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// Country code of the current locale, such as "FR"; an empty code matches nothing, so
		// extras stays empty.
		String country = getResources().getConfiguration().locale.getCountry();

		extras = new Bundle();
        
        if(country.equals("BE")||country.equals("GR")||country.equals("LT")||country.equals("PT")||country.equals("BG")||  country.equals("ES") ||   country.equals("LU")     
            		||   country.equals("RO")||country.equals("CZ")|| country.equals("FR")||    country.equals("HU")  ||country.equals("SI")||   country.equals("DK") 
            		|| country.equals("HR")||country.equals("MT")||  country.equals("SK")||   country.equals("DE")||country.equals("IT")||  country.equals("NL")||
            		country.equals("FI")||country.equals("EE")||  country.equals("CY")||  country.equals("AT")||country.equals("SE")||  country.equals("IE")
            		||country.equals("LV")||country.equals("PL")||country.equals("GB")||country.equals("IS")||country.equals("LI")||country.equals("NO")||country.equals("CH"))
        {
            // "npa"="1" is the AdMob extra asking for non-personalised ads; the same Bundle is
            // passed to both ad requests below.
            extras.putString("npa", "1");
            
        	
            ConsentDialog.showConsent(PaperlandSettings.this);
        	
        	
        }
        
        // Recommended app
        
        PaperlandSettings.recommendedFirst = getResources().getString(R.string.recommended_first);
        PaperlandSettings.recommendedSecond= getResources().getString(R.string.recommended_second);
        
        
		
		
		// Requests a renderer reload as soon as the screen is created.
		ParallaxBackgroundRenderer.setReloadRequested(true);
		
		// Must run before findPreference; each key looked up below has to exist in R.xml.settings,
		// or the listener calls hit null.
		addPreferencesFromResource(R.xml.settings);
		
		// Get Preference objects
		appWallPreference = findPreference("app_wall");	
		moreAppPreference = findPreference("more_app");
		sharePreference = findPreference("share_app");
		ratePreference = findPreference("rate");
		feedbackPreference = findPreference("feedback");

		// onPreferenceClick returns false, so each click goes on to onPreferenceTreeClick, where
		// the actions are.
		appWallPreference.setOnPreferenceClickListener(this);
		moreAppPreference.setOnPreferenceClickListener(this);		
		sharePreference.setOnPreferenceClickListener(this);
		ratePreference.setOnPreferenceClickListener(this);
		feedbackPreference.setOnPreferenceClickListener(this);

		

	  		String BANNER_ADMOB_ID="";
	  String FULLSCREEN_ADMOB_ID="";
	  
	  // The local ids start empty, so both checks pass and the fixed unit ids below are the ones
	  // used.
	  if(BANNER_ADMOB_ID.equals(""))
		{
			BANNER_ADMOB_ID="ca-app-pub-0000000000000000/1111111111";
		}
		if(FULLSCREEN_ADMOB_ID.equals(""))
		{
			FULLSCREEN_ADMOB_ID="ca-app-pub-0000000000000000/2222222222";
		}	  

		AdView adView1 = new AdView(this);
		adView1.setAdSize(AdSize.BANNER);
		adView1.setAdUnitId(BANNER_ADMOB_ID);		
		
		
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // Only a matched country adds the extras Bundle; otherwise the plain request built above
	    // is kept.
	    if(extras.getString("npa") =="1")
		{
       						
	     adRequest = new AdRequest.Builder()
    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
    .build();
		}
	    adView1.loadAd(adRequest);	
		   
	
		// For a PreferenceActivity, this layout needs a list with id android.R.id.list to show the
		// entries, plus the adAdmob1 container used next.
		setContentView(R.layout.recomm_list);



				RelativeLayout bottomLayout = findViewById(R.id.adAdmob1);
				// The banner spans the full width and takes its own height.
				adView1.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));	
				
				bottomLayout.addView(adView1);//thêm vào layout
				// Gravity.BOTTOM pins the banner to the bottom of the container.
				bottomLayout.setGravity(Gravity.BOTTOM);
				
		       new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				
				// Prepare an intersitial ad
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(FULLSCREEN_ADMOB_ID);
		
					// Request for Ads
					AdRequest interstitialRequest = new AdRequest.Builder().build();
					 // Same country rule as for the banner request.
					 if(extras.getString("npa") =="1")
						{
				       						
					     interstitialRequest = new AdRequest.Builder()
				    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
				    .build();
						}
					// Load ads into Interstitial Ads
					interstitial.loadAd(interstitialRequest);
		
					// Prepare an Interstitial Ad Listener
					interstitial.setAdListener(new AdListener() {
						// Both callbacks are empty, so nothing here reacts to a load or a failed
						// load.
						@Override
						public void onAdLoaded() {
						}
		
						@Override
						public void onAdFailedToLoad(int errorCode) {
						}
					});
		
				


	      adView1.setVisibility( View.VISIBLE);       


		
         
	}

	protected void onStart() {
		super.onStart();
		
	}

	protected void onStop() {
		super.onStop();
		 
	}
	@Override
	  protected void onDestroy() {
	    super.onDestroy();
		  // Together with onPause and onResume, this means leaving or returning to the screen
		  // always requests a reload.
		  ParallaxBackgroundRenderer.setReloadRequested(true);
	  }	
	
	@Override
	protected void onPause() {
		super.onPause();
		ParallaxBackgroundRenderer.setReloadRequested(true);
		
	}
	

	  public void onBackPressed() {
    	
		// A separate "Admob" file holds the "Ads" flag, which defaults to true. So the first back
		// press shows the ad, the second skips it, the third shows it again, and so on.
		SharedPreferences SharedPreferencesObj = this.getSharedPreferences("Admob",MODE_APPEND);
	  	 
	  	 SharedPreferences.Editor SharedPreferencesEditor = SharedPreferencesObj.edit();
	     boolean checkAds =SharedPreferencesObj.getBoolean("Ads",true);      
	    
	  	 
	  	if(checkAds)
	  	 {      
	  		
	  		SharedPreferencesEditor.putBoolean("Ads",false);
	  		SharedPreferencesEditor.commit();
	  		// Even on presses that show the ad, finish() still runs right after.
	  		interstitial.show();
					  	 }
	  	 else
	  	 {
	  		
	  	 SharedPreferencesEditor.putBoolean("Ads",true);
		      SharedPreferencesEditor.commit();
		      
	  	 }
	      
	      
	      finish();
	    	
	    }	  

	  @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only below API level ECLAIR (5), where the platform does not call onBackPressed, is the
	    // back key routed there by hand.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
	     if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	       onBackPressed();
	      }
	    }
	    return super.onKeyDown(keyCode, event);
	   }	

	
	
	protected void onResume() {	
		super.onResume();

		ParallaxBackgroundRenderer.setReloadRequested(true);
	}
	
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		return false;
	}

	
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) 
	{
		
		// Each key is compared in turn; rain_size, bg and app_wall match but start nothing.
		if (preference.getKey().equals("rain_size")) {
		}
		if (preference.getKey().equals("bg")) {
		}
		if (preference.getKey().equals("app_wall")) {
		}
		if (preference.getKey().equals("more_app")) {
			    // "more_app" opens the URI held in R.string.name with ACTION_VIEW.
			    Intent browserIntent=new Intent(Intent.ACTION_VIEW,
		                    Uri.parse(getResources().getString(R.string.name) ));

					startActivity(browserIntent);
		}
		if (preference.getKey().equals("share_app")) {
	      
				// Shares R.string.url as plain text, with R.string.recommended_subject as the
				// subject.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                
        		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.recommended_subject));        			            			
        		sharingIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.url));
        		sharingIntent.setType("text/plain");
        		
				
				
				PaperlandSettings.this.startActivity(sharingIntent);


			
		}
		if (preference.getKey().equals("rate")) {
			
      	   // "rate" opens R.string.url in a viewer.
      	   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url) )));

			
			
		}
		if (preference.getKey().equals("feedback")) {
			Intent feedbackIntent = new Intent(Intent.ACTION_SEND);            
			// EXTRA_EMAIL expects a String array of recipients; here it holds the single address
			// from R.string.email.
			feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
			feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.description));
			feedbackIntent.setType("text/plain");
			PaperlandSettings.this.startActivity(feedbackIntent);
			
				

		}


		// Returns true for every tree click, including keys with no action.
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		 
		// Accepts every value change.
		return true;
	}
}
