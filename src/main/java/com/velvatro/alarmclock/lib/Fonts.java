/*
 * Loads the asset typefaces once into a lazily created singleton and serves them by index; every
 * FONT_ constant is 0, so all of them select the single bundled regular.ttf.
 */
package com.velvatro.alarmclock.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class Fonts {
	public static int FONT_NORMAL = 0;
	public static int FONT_TIME = 0;
	public static int FONT_DAYS = 0;
	
	private final String[] FONT_PATHS = {
		"regular.ttf"
	};

	private Typeface[] mFonts;
	
	private Fonts(Context c){
		// Uses the application context, so the cached singleton does not hold on to the caller's
		// context.
		AssetManager am = c.getApplicationContext().getAssets();

		mFonts = new Typeface[FONT_PATHS.length];
		for(int i=0; i<FONT_PATHS.length; i++){
			Typeface f = Typeface.createFromAsset(am, FONT_PATHS[i]);
			mFonts[i] = f;
		}
	}
	
	private static Fonts mInstance = null;
	
	static public Fonts getInstance(Context c){
		if(mInstance == null){
			mInstance = new Fonts(c);
		}
		
		return mInstance;
	}
	
	static public Typeface getFont(Context c, int id){
		// An id outside the loaded array throws ArrayIndexOutOfBoundsException.
		return getInstance(c).mFonts[id];
	}
}
