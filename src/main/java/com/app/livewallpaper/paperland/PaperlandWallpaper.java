/*
 * Live wallpaper service that runs ParallaxBackgroundRenderer through libGDX and exposes device
 * input in static fields. onCreateApplication stores the app context, package name and default
 * preferences. It also builds an accelerometer listener that writes a clamped tilt into tiltX and
 * tiltY, swapping axes by the portrait flag that onConfigurationChanged keeps. offsetChange copies
 * the launcher's horizontal scroll offset into offset. The listener is created but not registered
 * with sensorManager in this class.
 */
package com.app.livewallpaper.paperland;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

public class PaperlandWallpaper extends AndroidLiveWallpaperService implements AndroidWallpaperListener{
	public static Context appContext;
	public static String packageName;
	
	/**
	 * Read by the sensor listener to choose which axis feeds tiltX.
	 */
	public static boolean portrait = true;
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    
	    // Checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	portrait = true;
	    }
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	portrait = false;
	    }

	    // Any orientation other than portrait or landscape leaves the flag unchanged.
	    super.onConfigurationChanged(newConfig);
	}
	
	public static SensorEventListener sensorListener = null;
	public static Sensor accelerometer = null;
	public static SensorManager sensorManager = null;
	/**
	 * The listener clamps both values to -5..5; a raw reading of 7.2 becomes 5, while -3.1 stays
	 * -3.1.
	 */
	public static float tiltX = 0;
	public static float tiltY = 0;
	
	@Override
	public void onCreateApplication() {
		
		super.onCreateApplication();
		appContext = this.getApplicationContext();
		packageName = getPackageName();
		        
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(
        Sensor.TYPE_ACCELEROMETER);
        sensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
  
            }
  
            @Override
            public void onSensorChanged(SensorEvent event) {        
   
            	
            	if (portrait){
                	tiltX = event.values[0];
                    tiltY = event.values[1];
                    if (tiltX > 5) tiltX = 5;
                	if (tiltX < -5) tiltX = -5;
                	if (tiltY > 5) tiltY = 5;
                	if (tiltY < -5) tiltY = -5; 
            	}
            	else {
            		// In landscape the axes swap and the device's Y is negated into tiltX; for
            		// example, values[1]=2 and values[0]=-8 give tiltX=-2 and tiltY=-5.
            		tiltX = -event.values[1];
                    tiltY = event.values[0];
            		if (tiltX > 5) tiltX = 5;
                	if (tiltX < -5) tiltX = -5;
                	if (tiltY > 5) tiltY = 5;
                	if (tiltY < -5) tiltY = -5; 
            	}
            	     	
            } 
        };
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.getTouchEventsForLiveWallpaper = true;
		// libGDX's own accelerometer input is off, so tilt comes only from the listener above.
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useGyroscope = false;
		config.useWakelock = false;
		config.disableAudio = true;
		
		// Default shared preferences, the file a preference screen writes to unless told
		// otherwise; exposed statically.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Hands the renderer and config to libGDX after every static field above has been set.
		initialize(new ParallaxBackgroundRenderer(), config);

		
	}



	/**
	 * Horizontal wallpaper offset from the launcher, normally 0 at the leftmost page and 1 at the
	 * rightmost.
	 */
	public static float offset = 0f;



	public static SharedPreferences preferences;

	@Override
	public void previewStateChange(boolean isPreview) {
	}

	@Override
	public void iconDropped(int x, int y) {
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		offset = xOffset;
	}
	
}
