/*
 * Runs one wake-up method as a test on the alarm screen layout. The method is chosen by the int
 * stored under METHOD_ID_KEY in the arguments. onCreate stores the context, the arguments, the
 * 24-hour preference and the saved state. onCreateView inflates the layout, sets up the clock and
 * description, then builds the method and restores its state. Lifecycle calls are forwarded to the
 * method (resume, pause, saveState, activity results, release), and the method reports back
 * through WUMListener, where onMethodSolved closes the fragment.
 */
package com.velvatro.alarmclock.lib.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.ColorIds;
import com.velvatro.alarmclock.lib.DimenIds;
import com.velvatro.alarmclock.lib.LayoutIds;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.ViewIds;
import com.velvatro.alarmclock.lib.wums.BarcodeMethod;
import com.velvatro.alarmclock.lib.wums.MathMethod;
import com.velvatro.alarmclock.lib.wums.MemoryMethod;
import com.velvatro.alarmclock.lib.wums.OrderMethod;
import com.velvatro.alarmclock.lib.wums.PairsMethod;
import com.velvatro.alarmclock.lib.wums.RepeatMethod;
import com.velvatro.alarmclock.lib.wums.RewriteMethod;
import com.velvatro.alarmclock.lib.wums.ShakeMethod;
import com.velvatro.alarmclock.lib.wums.WUMConstants;
import com.velvatro.alarmclock.lib.wums.WakeUpMethod;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.features.FeatureFlags;
import com.velvatro.utils.FontLoader;
import com.velvatro.logger.Logger;
import com.velvatro.views.DigitalClock;

public class WUMTestFragment extends BaseFragment implements WakeUpMethod.WUMListener {

    public static String METHOD_ID_KEY = "METHOD_ID";

    LinearLayout methodsContainer;
    WakeUpMethod wakeUpMethod;
    LinearLayout rootView;
    Context context;
    /**
     * Kept from onCreate because the method is only built later, in onCreateView, where its state
     * is restored.
     */
    Bundle savedState;

    private Typeface typeface;
    private Bundle arguments;
    private boolean is24HourMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            context = getActivity();
            Logger.logMessage("WUMTestScreen create");

            arguments = getArguments();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With no stored preference, the clock uses 12-hour mode.
            is24HourMode = prefs.getBoolean(getString(StringIds.time_format_key), false);

            savedState = savedInstanceState;

            if(FeatureFlags.isEnabled())
                getTopBar().setEnabled(false);
        } catch(Exception e){
            Logger.logExceptionWithDetails(e, "WUMTestScreen onCreate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be a LinearLayout, and the method's view is appended to it after the
        // layout's own children.
        rootView = (LinearLayout) inflater.inflate(LayoutIds.alarm_screen, container, false);

        setupViews();
        createMethod();

        // State is restored only after createMethod has built the method, so the restore has an
        // object to apply to.
        if(wakeUpMethod != null && savedState != null)
            wakeUpMethod.restoreState(savedState);

        return rootView;
    }

    private void setupViews(){
        typeface = FontLoader.getTypeface(context, FontLoader.MAIN_FONT);
        methodsContainer = (LinearLayout) rootView.findViewById(ViewIds.methodsLayout);

        DigitalClock clock = (DigitalClock) rootView.findViewById(ViewIds.time);
        clock.setIs24hMode(is24HourMode);
        clock.setTypeface(typeface);

        TextView desc = (TextView) rootView.findViewById(ViewIds.desc);
        desc.setTypeface(typeface);
        desc.setText(StringIds.wums_test_description);

        rootView.findViewById(ViewIds.bMethodInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMethodInfo();
            }
        });

        // The motivational bar from the alarm layout is hidden on this test screen.
        rootView.findViewById(ViewIds.motivationalBar).setVisibility(View.GONE);
    }

    private void createMethod(){
        try {
            // remove previous views
            methodsContainer.removeAllViews();
            // The same id indexes WUMConstants.ICONS and picks the switch case for ids 0 to 7. Any
            // exception in this block is only logged.
            int wumId = arguments.getInt(METHOD_ID_KEY);
            int iconSize = getResources().getDimensionPixelSize(DimenIds.alarm_on_screen_wum_icon_size);

             ImageView wumIcon = new ImageView(context);
             wumIcon.setImageResource(WUMConstants.ICONS[wumId]);
             wumIcon.setAdjustViewBounds(true);
             wumIcon.setMaxWidth(iconSize);
            wumIcon.setPadding(0,0,10,0);
             int color = getResources().getColor(ColorIds.alarm_wums_icons);
             // SRC_ATOP tints the icon's visible pixels with the theme color while keeping its
             // shape.
             wumIcon.getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
             methodsContainer.addView(wumIcon);

            switch (wumId){
                case 0: wakeUpMethod = new MathMethod(getActivity(), this, null, arguments); break;
                case 1: wakeUpMethod = new MemoryMethod(getActivity(), this, arguments); break;
                case 2: wakeUpMethod = new OrderMethod(getActivity(), this, arguments); break;
                case 3: wakeUpMethod = new RepeatMethod(getActivity(), this, null, arguments); break;
                // The barcode method alone gets "smooth" set in the shared arguments bundle and a
                // reference to this fragment.
                case 4:
                    arguments.putBoolean("smooth", true);
                    wakeUpMethod = new BarcodeMethod(getActivity(), this, arguments);
                    ((BarcodeMethod)wakeUpMethod).setSupportFragment(this);
                    break;
                case 5: wakeUpMethod = new ShakeMethod(getActivity(), this, arguments); break;
                case 6: wakeUpMethod = new RewriteMethod(getActivity(), this, arguments); break;
                case 7: wakeUpMethod = new PairsMethod(getActivity(), this, arguments); break;
            }
            rootView.addView(wakeUpMethod);
            // begin is called only after the method view has been added to rootView.
            wakeUpMethod.begin();
        } catch(Exception e){
            Logger.dumpException(e);
        }
    }

    final void showMethodInfo(){
        // The description is chosen by the same method id, with text size 20, and the method is
        // told it was shown.
        Dialogs.createTextDialog(getActivity(), WUMConstants.DESCRIPTIONS[arguments.getInt(METHOD_ID_KEY)], 20).show();
        if(wakeUpMethod != null)
             wakeUpMethod.onInfoShown();
    }

    @Override
    public void onStart() {
        // The screen goes fullscreen while the fragment is started, and onStop clears the flag
        // again.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(wakeUpMethod != null)
            wakeUpMethod.resume();
        super.onStart();
    }

    @Override
    public void onStop() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(wakeUpMethod != null)
           wakeUpMethod.pause();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(wakeUpMethod != null)
           wakeUpMethod.saveState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(wakeUpMethod != null)
           wakeUpMethod.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMethodSolved() {
        // A solved test just closes the fragment.
        closeFragment();
    }

    @Override
    public void onDestroyView() {
        // The method is released before the base class tears down the views.
        if(wakeUpMethod != null)
              wakeUpMethod.release();
        super.onDestroyView();
    }

    @Override
    public void onEvent(int code) { }

    @Override
    public void requestActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
