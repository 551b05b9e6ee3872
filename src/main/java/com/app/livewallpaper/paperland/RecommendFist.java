/*
 * Custom preference entry that draws the R.layout.first view. When clicked, it opens
 * PaperlandSettings.recommendedFirst as a URI with ACTION_VIEW. The URL is read from the static
 * field at click time, and any exception from starting the viewer is swallowed.
 */
package com.app.livewallpaper.paperland;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RecommendFist extends Preference implements Preference.OnPreferenceClickListener {
    public RecommendFist(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself as its own click listener.
        setOnPreferenceClickListener(this);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater li =
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the inflated view is not attached and its root layout params are not
        // applied.
        return li.inflate(R.layout.first, null);
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
        try
        {    
           
	          Intent i = new Intent(Intent.ACTION_VIEW);
	          i.setData(Uri.parse(PaperlandSettings.recommendedFirst));
	          getContext().startActivity(i);
              
         } 
        
        
         catch (Exception e) {
         } 
        	

        // True marks the click as handled.
        return true;
       
	}
	
}
