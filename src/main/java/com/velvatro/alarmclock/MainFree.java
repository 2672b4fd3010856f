/*
 * Activity variant that adds a banner ad to the main screen. After the base onCreate it calls
 * initializeContent, and its initializeAds override builds an ad view inside the layout's ad
 * container.
 */
package com.velvatro.alarmclock;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velvatro.alarmclock.lib.activities.Main;
import com.velvatro.logger.Logger;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MainFree extends Main{
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initializeContent();    
    }
    
    @Override
    protected void initializeAds(){
		//advertisements
		final LinearLayout adLayout = (LinearLayout)findViewById(R.id.adView);
		// The container stays hidden until a banner actually loads, so a failed or slow load
		// leaves no empty space.
		adLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		        params.gravity = Gravity.CENTER;
		        // These margins are in pixels, not density-independent units.
		        params.bottomMargin=4;
		        params.topMargin=4;
		        
		MoPubView ad=new MoPubView(MainFree.this);
		ad.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		ad.setBannerAdListener(new MoPubView.BannerAdListener() {
			
			@Override
			public void onBannerLoaded(MoPubView arg0) {
				Logger.log("onBannerLoaded");
				adLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
				// Nothing else happens on failure, so the container remains hidden.
				Logger.log("onBannerFailed");
				
			}
			
			@Override
			public void onBannerExpanded(MoPubView arg0) {
				Logger.log("onBannerExpanded");
				
			}
			
			@Override
			public void onBannerCollapsed(MoPubView arg0) {
				Logger.log("onBannerCollapsed");
				
			}
			
			@Override
			public void onBannerClicked(MoPubView arg0) {
				Logger.log("onBannerClicked");
				
			}
		});
		adLayout.addView(ad, params);
		// Loading starts only after the view is attached; onBannerLoaded then makes the container
		// visible.
		ad.loadAd();
    }

    
}
