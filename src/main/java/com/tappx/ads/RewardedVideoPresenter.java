/*
 * Runs the rewarded video screen for RewardedVideoActivity. launch() starts that activity with the
 * ad params and orientation as intent extras. onCreate() reads the orientation back, looks up a
 * VideoEventListener for it and builds an AdManager from the extras. The activity forwards its
 * lifecycle and system callbacks here, and they reach the VideoPlayer once it exists. The player
 * calls back through VideoLayoutCallback to set content, change orientation or finish.
 */
package com.tappx.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tappx.sdk.android.RewardedVideoActivity;

/**
 * Controlador principal de la actividad de video recompensado. Se encarga de instanciar un
 * VideoPlayer (AdManager) y utilizarlo para presentar el video.
 */
@SuppressWarnings("deprecation")
public class RewardedVideoPresenter
        implements VideoLayoutCallback {

    private final RewardedVideoActivity activity;
    /**
     * Null until onCreate builds it, and it stays null if that fails, so each forwarding method
     * checks it first.
     */
    private VideoPlayer delegate;
    private int orientation;
    private VideoEventListener delegateListener;

    public RewardedVideoPresenter(RewardedVideoActivity activity) {

        this.activity = activity;
    }

    private static Intent createLaunchIntent(Context context,
                                             AdParams adParams,
                                             int orientation) {

        Intent intent = new Intent(context, RewardedVideoActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(RewardedVideoPresenter.EXTRA_AD_PARAMS, adParams);
        intent.putExtra(RewardedVideoPresenter.EXTRA_ORIENTATION, orientation);
        return intent;

    }

    public static void launch(Context context, AdParams adParams, int orientation) {

        Intent intent = RewardedVideoPresenter.createLaunchIntent(context, adParams, orientation);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException noActivity) {
            String framework = RewardedVideoActivity.class.getName();
            String msg = StringCipher.decryptDefault("dfKcWOaG8KPoMfm5zts08Qlu05+R8BIzO3YcOMbimy7M7b66oYD1J20myZSpOoOWRYcUsjDmTjtwSPWh2TgTXA");
            Logger.error(msg, framework, "RewardedVideoActivity");
        }

    }

    /**
     * The AdManager gets the launching intent's extras, the saved state, the listener looked up in
     * onCreate and this presenter as layout callback. delegateListener must therefore be set
     * before this runs.
     */
    private VideoPlayer createPresenter(Bundle savedInstanceState) {

        SdkInitializer sdkInitializer =
                ServiceLocator.getInstance(activity).getSdkInitializer();
        Activity activity = this.activity;
        return new AdManager(
                activity, activity.getIntent().getExtras(), savedInstanceState,
                delegateListener, sdkInitializer, this
        );

    }

    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public void onPause() {
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    public void onResume() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Window features are requested before any content view is set, as Android requires.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = activity.getIntent();
        // A missing orientation extra yields -1, which is still used as the listener lookup key.
        orientation = RewardedVideoPresenter.getOrientationExtra(intent);
        delegateListener = ListenerRegistry.get(orientation);
        try {
            delegate = createPresenter(savedInstanceState);
        } catch (IllegalStateException noIntentNoAd) {
            if (delegateListener != null) {
                delegateListener.onError();
            }
            activity.finish();
            return;
        }
        delegate.setupLayout();
    }

    public void onDestroy() {
        if (delegate != null) {
            delegate.onResume();
        }
        abandonAudioFocus();
    }

    @Override
    public void onSetContentView(View view) {
        activity.setContentView(view);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (delegate != null) {
            delegate.onCreate(outState);
        }
    }

    @Override
    public void onProgress(int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    @Override
    public void onFinish() {
        activity.finish();
    }

    public static int getOrientationExtra(Intent intent) {

        return intent.getIntExtra(RewardedVideoPresenter.EXTRA_ORIENTATION, -1);

    }

    public void onConfigurationChanged(Configuration newConfig) {

        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }

    }

    public boolean onBackPressed() {

        // Back is consumed only while the player is playing; false lets the caller handle it.
        if (delegate != null && delegate.isPlaying()) {
            delegate.finishIfRequested();
            return true;
        }
        return false;

    }

    /**
     * Intent extra keys shared by createLaunchIntent and the readers of the intent; the ad params
     * key is package-visible.
     */
    static final String EXTRA_AD_PARAMS = "vpac_Q9F7xybF9sWMipUtQ8YCrbL8uV1Mda9U";

    private static final String EXTRA_ORIENTATION = "vpac_eyFzz60JGoytbhh8ElUiyz2Yt6DBc3WN";

}
