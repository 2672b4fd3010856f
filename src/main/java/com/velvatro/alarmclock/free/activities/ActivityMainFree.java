/*
 * Main activity for the free build. When ads are enabled, it attaches a new AdManager fragment to
 * the ad container on first creation and prepares an interstitial. That interstitial is shown on
 * back navigation if it has loaded and AdUtils allows it. It also replaces the base class's empty
 * buy dialog with one whose confirm button opens the paid-version link and then tells the
 * listener.
 */
package com.velvatro.alarmclock.free.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.a.a.ah;
import android.support.a.a.aw;
import android.support.a.a.v;

import com.google.android.gms.ads.InterstitialAd;
import com.velvatro.alarmclock.R;
import com.velvatro.alarmclock.free.ads.AdManager;
import com.velvatro.alarmclock.free.ads.AdUtils;
import com.velvatro.alarmclock.lib.activities.ActivityMain;
import com.velvatro.dialogs.Dialog2;
import com.velvatro.dialogs.DialogButtonListener;
import com.velvatro.dialogs.Dialogs;

public class ActivityMainFree extends ActivityMain {

	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AdUtils.isAdEnabled(this)) {
			// Skipped when state is being restored, so the ad fragment is not added a second time
			// after recreation.
			if (savedInstanceState == null) {
				showAdFragment(getSupportFragmentManager(), new AdManager());
			}

			// interstitialAd stays null when ads are disabled, which is the first thing
			// onBackNavigated checks.
			interstitialAd = AdUtils.createInterstitial(this, R.string.ad_big_main);
		}
	}

	@Override
	protected void onBackNavigated() {
		// The ad is shown before the base hook runs, and only when it exists, has finished loading
		// and AdUtils permits another interstitial.
		if (interstitialAd != null && interstitialAd.isLoaded() && AdUtils.canShowInterstitial(this)) {
			interstitialAd.show();
		}

		super.onBackNavigated();
	}

	@Override
	public void showBuyAdfreeDialog(final BuyAdfreeVersionClickedListener listener) {
		DialogButtonListener buyButtonListener = new DialogButtonListener() {
			@Override
			public void onButtonClick(Dialog2 d, int whichButton) {
				// Only button index 0 acts; any other index is ignored.
				if (whichButton == 0) {
					String link = getString(R.string.paid_link);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(intent);

					// The listener is told only after the activity for the paid link has been
					// started.
					listener.onBuyClicked();
				}
			}
		};

		Dialogs.create(this, R.string.paid_title, R.string.paid_text
				  , R.string.btn_ok, R.string.btn_cancel, buyButtonListener).show();
	}

	/**
	 * Adds the given fragment to the ad container.
	 */
	protected void showAdFragment(ah fragmentManager, v fragment) {
		aw transaction = fragmentManager.a();

		transaction.a(R.id.fragment_ad, fragment);
		transaction.a();
	}
}
