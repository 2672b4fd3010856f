/*
 * Builds AlertDialogs in code rather than from layout files and returns them unshown. One pair of
 * methods assembles a scrolling promotional dialog from text resources, two logo-and-title
 * sections sized from the screen width, and a store link on its positive button; the public method
 * picks the labels and listeners and hands them to the private builder. The createInfoDialog pair
 * inflates one instruction row for each title and text pair from two string-array resources,
 * optionally capped and followed by a small note, under a positive button and an optional negative
 * one.
 */
package com.velvatro.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.R;

public class ICWUDialogBuilder {

	/**
	 * The negative label reads as ignore on the first showing and as cancel afterwards; both
	 * labels come from resources.
	 */
	public static AlertDialog createPluginMotivationDialog(Activity activity, boolean isFirstDialog){
		String positive = activity.getString(R.string.button_install);
		String negative;
		if (isFirstDialog) negative = activity.getString(R.string.button_ignore);
		else negative = activity.getString(R.string.button_cancel);
    	// Opens the add-on's store page with ACTION_VIEW; the dialog closes as it does for any
    	// AlertDialog button.
    	OnClickListener posListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
        		String link = "https://market.android.com/details?id=com.velvatro.alarmclock_motiv";
        		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
        	    activity.startActivity(i);
            }
        };
    	// Only closes the dialog.
    	OnClickListener negListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        };
        return createPluginMotivationDialog(activity, positive, posListener, negative, negListener);
	}

    private static AlertDialog createPluginMotivationDialog(Activity activity, String posText, OnClickListener posListener, 
    		String negText, OnClickListener negListener){
    	// Used for the two section titles; description texts keep the default color.
    	int white = activity.getResources().getColor(R.color.white);
    	Context c = activity;
        // The logo side is one twelfth of the display width; for example, 720 px gives 60 px logos
        // and 30 px title text, so titles scale with their logos.
        int dialogLogoSize = activity.getWindowManager().getDefaultDisplay().getWidth() / 12;
        
        LinearLayout dialog_main = new LinearLayout(c);
    	dialog_main.setOrientation(LinearLayout.VERTICAL);
    	
        	TextView dialog_start = new TextView(c);
        	dialog_start.setText(R.string.plugins_motivating_dialog_start);
        	dialog_main.addView(dialog_start);
            
        	// POCKET CHANGE DESCRIPTION START
        	{
                // Each section is a centered horizontal row of logo and title, with its
                // description text added below it.
                LinearLayout pocketchange_layout = new LinearLayout(c);
                pocketchange_layout.setOrientation(LinearLayout.HORIZONTAL);
                pocketchange_layout.setGravity(Gravity.CENTER);
                
                	ImageView pocketchange_logo = new ImageView(c);
                	pocketchange_logo.setBackgroundResource(R.drawable.logo_pocket_change);
                    // Fixed 5 px margins around each logo, in raw pixels.
                    LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(dialogLogoSize,dialogLogoSize);
                    layout_params.setMargins(5,5,5,5);
                pocketchange_layout.addView(pocketchange_logo, layout_params);
                
                	TextView pocketchange_title = new TextView(c);
	            	pocketchange_title.setText(R.string.plugins_motivating_dialog_pocket_title);
	            	pocketchange_title.setTextColor(white);
	            	
	            	// Set in pixel units so the text size stays exactly half the logo size.
	            	pocketchange_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogLogoSize/2);
                pocketchange_layout.addView(pocketchange_title);
                
            dialog_main.addView(pocketchange_layout);
            
            	TextView pocketchange_description = new TextView(c);
            	pocketchange_description.setText(R.string.plugins_motivating_dialog_pocket_description);
            
            dialog_main.addView(pocketchange_description);
        	}
            // POCKET CHANGE DESCRIPTION END
            
            // FACEBOOK DESCRIPTION START
            {
            	LinearLayout facebook_layout = new LinearLayout(c);
            	facebook_layout.setOrientation(LinearLayout.HORIZONTAL);
            	facebook_layout.setGravity(Gravity.CENTER);
            
            		ImageView facebook_logo = new ImageView(c);
            		facebook_logo.setBackgroundResource(R.drawable.logo_facebook);
                    LinearLayout.LayoutParams layout_params2 = new LinearLayout.LayoutParams(dialogLogoSize,dialogLogoSize); 
                    layout_params2.setMargins(5,5,5,5);
                facebook_layout.addView(facebook_logo, layout_params2);
            
                	TextView facebook_title = new TextView(c);
            		facebook_title.setText(R.string.plugins_motivating_dialog_facebook_title);
            		facebook_title.setTextColor(white);
            		facebook_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogLogoSize/2);
                facebook_layout.addView(facebook_title);
                
                dialog_main.addView(facebook_layout); 
             
                	TextView facebook_description = new TextView(c);
                	facebook_description.setText(R.string.plugins_motivating_dialog_facebook_description);
                	
                dialog_main.addView(facebook_description);
            
            }
            // FACEBOOK DESCRIPTION END
            
                TextView dialog_end = new TextView(c);
                dialog_end.setText(R.string.plugins_motivating_dialog_end);
                // The closing text sits 15 px below the sections.
                LinearLayout.LayoutParams layout_params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
                layout_params3.setMargins(0, 15, 0, 0);
            dialog_main.addView(dialog_end, layout_params3);
        
       
        // The content is wrapped in a ScrollView so long texts can scroll on small screens; the
        // padding goes on the inner layout.
        ScrollView scroll = new ScrollView(c);
        dialog_main.setPadding(7, 5, 7, 5);
        scroll.addView(dialog_main);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
				.setTitle(R.string.plugins_motivating_dialog_title)
				.setPositiveButton(posText, posListener)
				.setNegativeButton(negText, negListener)
				.setView(scroll);
        AlertDialog dialog = builder.create();
        
        return dialog;
    }
    
	public static AlertDialog createInfoDialog(Context c, int title, int instructionTitles, int instructionTexts,
			int posButton, int negButton, OnClickListener negListener) {
		// Passing 0 for maxShowCount shows every pair, and 0 for bottomText adds no note.
		return createInfoDialog(c, title, instructionTitles, instructionTexts, posButton, negButton, negListener, 0, 0);
	}
	
	public static AlertDialog createInfoDialog(Context c, int title, int instructionTitles, int instructionTexts,
			int posButton, int negButton, OnClickListener negListener, int maxShowCount, int bottomText) {
		ScrollView sv = new ScrollView(c);
        
        LinearLayout ll = new LinearLayout(c);
        ll.setOrientation(LinearLayout.VERTICAL);
        sv.addView(ll);
        
 		Resources res = c.getResources();
        // The two arrays are paired by index, so instructTexts needs at least as many entries as
        // the titles shown, or the lookup below throws.
        String[] instructTitles = res.getStringArray(instructionTitles);
        String[] instructTexts = res.getStringArray(instructionTexts);
        
        // Zero means no cap.
        if(maxShowCount == 0) maxShowCount = instructTitles.length;
        
        LayoutInflater layoutInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Stops at the smaller of the title count and the cap; for example, five titles with
        // maxShowCount 3 show the first three.
        for(int i = 0; i < instructTitles.length && i<maxShowCount; ++i){
        	// Each pair uses the shared instruction row layout, inflated without a parent and
        	// appended to the vertical list.
        	View instr = layoutInflater.inflate(R.layout.instruction, null);
        	TextView title_tv = (TextView) instr.findViewById(R.id.title);
        	title_tv.setText(instructTitles[i]);
        	title_tv.setPadding(5,5,5,5);
        	TextView text_tv = (TextView) instr.findViewById(R.id.text);
        	text_tv.setText(instructTexts[i]);
        	text_tv.setPadding(5,5,5,5);
        	ll.addView(instr);
        }
        
        // bottomText is a string resource id, and 0 means no note. The note uses size 10 in the
        // default scaled-pixel unit.
        if(bottomText != 0){
        	TextView bText = new TextView(c);
        	bText.setText(bottomText);
        	bText.setGravity(Gravity.NO_GRAVITY);
        	bText.setTextSize(10);
        	ll.addView(bText);
        }

        // The positive button has no listener and just closes the dialog. A negative button is
        // added only when negListener is non-null; otherwise negButton is ignored.
        AlertDialog.Builder builder = negListener == null ? new AlertDialog.Builder(c).setTitle(title).setPositiveButton(posButton, null)
        		.setView(sv)
			: new AlertDialog.Builder(c).setTitle(title).setPositiveButton(posButton, null).setNegativeButton(negButton, negListener)
        		.setView(sv);
        AlertDialog dialog = builder.create();
        return dialog;
	}
}
