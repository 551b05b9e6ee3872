/*
 * Shows a one-time notice about data collection and ads, built in code with no layout resource.
 * showConsent reads the "dontshowagain" flag from the private "windmillwallpaper" preferences
 * file. When the flag is unset, it calls showDialog with an editor for that same file. The OK
 * button then sets the flag and commits it, so later calls skip the dialog.
 */
package com.app.livewallpaper.paperland;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConsentDialog {

	/**
	 * Public static flag; showConsent sets it to true only on the path where the stored flag says
	 * to skip the dialog.
	 */
	public static boolean dialogShown = false;
	
	public static void showConsent(final Context context) {
		
		String SHARED_PREFS = "windmillwallpaper";
		
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		
		// Defaults to false, so on a first run with no stored key the dialog is shown.
		boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
		
		if (dontShowAgain == false){
		
			SharedPreferences.Editor editor = prefs.edit();
			
			showDialog(context, editor);
		

		// show() does not block, so this commit runs right after the dialog appears; the stored
		// flag only changes when the OK handler commits its own write.
		editor.commit();
		}
		else{
			dialogShown = true;
		}
	}
	
	/**
	 * The editor must come from the same preferences file that showConsent reads, or pressing OK
	 * would not suppress later dialogs.
	 */
	public static void showDialog(final Context context, final SharedPreferences.Editor editor) {			
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Information");
		
		LinearLayout linear = new LinearLayout(context);   
	    linear.setOrientation(LinearLayout.VERTICAL);  
	    
	    TextView text = new TextView(context);
	    text.setText("Brightleaf (live wallpaper developer) don't collect and don't receive your personal informations (including your IP address, email, device identifiers and any other data)."+"\n");		
	    text.setPadding(4, 0, 4, 10);
	    linear.addView(text);
	    
	    TextView text2 = new TextView(context);
	    text2.setText("This game show ads (provided by Google AdMob). For European Union users we show non-personalised ads. Although these ads use cookies for frequency capping, aggregated ad reporting and to combat fraud and abuse. So cookies will not be used to ads personalisation.");		
	    text2.setPadding(4, 0, 4, 10);
	    linear.addView(text2);
	    
	    TextView text3 = new TextView(context);
	    text3.setTextSize(18);
	    text3.setText("See details"+"\n");
	    text3.setTextColor(Color.CYAN);
	    text3.setPadding(4, 0, 4, 10);
	    // Tapping "See details" starts an ACTION_VIEW intent for the ad technologies policy page,
	    // so the dialog's context must be able to start activities.
	    text3.setOnClickListener(
	    	  new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.google.com/technologies/ads")));									
				}
	    	  });
	    linear.addView(text3);	    
	    	    
	    // add a button					   
	    Button button = new Button(context);
	    button.setText("OK");
	    // Dismisses first, then writes dontshowagain=true with a synchronous commit, so the next
	    // showConsent call sees it.
	    button.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	dialog.dismiss();
	        	
	        	editor.putBoolean("dontshowagain", true);
	        	editor.commit();
	        }
	    });	    
	    linear.addView(button);
		
		dialog.setContentView(linear);
		// Returns at once; the caller keeps running while the dialog stays open.
		dialog.show();	
	}		
}
