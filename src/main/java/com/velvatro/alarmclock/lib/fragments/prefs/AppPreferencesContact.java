/*
 * Builds the contact and about settings screen and sends each entry to an action: a credits
 * dialog, a support email, the FAQ in a browser, logging on or off, log upload, and a sub-screen
 * of advanced log tools. A Tracker exists only when FeatureFlags allows tracking; it records
 * screen opens, every other use checks it for null, and onDestroy releases it. Email and log
 * upload share one consent gate. ConsentStore is checked first, and if no consent is stored, a
 * ConsentDialog runs the action only on button 0 and then remembers the choice.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.support.a.f.a;

import com.velvatro.alarmclock.lib.ArrayIds;
import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.activities.ActivityMain;
import com.velvatro.alarmclock.lib.consent.ConsentDialog;
import com.velvatro.alarmclock.lib.consent.ConsentStore;
import com.velvatro.dialogs.Dialog2;
import com.velvatro.dialogs.DialogButtonListener;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.analytics.FeatureFlags;
import com.velvatro.analytics.tracking.TrackEvent;
import com.velvatro.analytics.tracking.Tracker;
import com.velvatro.logger.Logger;
import com.velvatro.logger.LoggerSender;

public class AppPreferencesContact
    extends a
{
    Context context;
    SharedPreferences preferences;
	/**
	 * Null unless tracking was enabled in onCreate; set back to null in onDestroy after release.
	 */
	protected Tracker tracker;
	
    public AppPreferencesContact()
    {
    	tracker = null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Tracking has its own try, so a tracking failure is logged without stopping the
        // preference setup below.
        try
        {
        	if (FeatureFlags.isTrackingEnabled())
        	{
        		tracker = new Tracker();
        		tracker.track(TrackEvent.CONTACT_OPENNED);
        		
        	}
        }
        catch (Exception e)
        {
        	Logger.dumpException(e);
        }
        try
        {
            this.a(Layouts.app_preferences_contact);
            this.a(this.getString(StringIds.about_button_key)).setOnPreferenceClickListener(new OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    showCredits();
                    return true;
                }
            });
            this.a(this.getString(StringIds.contact_button_key)).setOnPreferenceClickListener(new OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    contactSupport();
                    return true;
                }
            });
            this.a(this.getString(StringIds.faq_button_key)).setOnPreferenceClickListener(new OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    openFaq();
                    return true;
                }
            });
            this.a(this.getString(StringIds.logger_enable_key)).setOnPreferenceChangeListener(new OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // The listener returns true even when disabling throws, so the switch still
                    // turns off and the user only sees the error message.
                    if ((Boolean)newValue)
                    {
                        Logger.enableLogging(AppPreferencesContact.this.context);
                    }
                    else
                    {
                        try
                        {
                            Logger.disableLogging(AppPreferencesContact.this.context);
                        }
                        catch (Exception e)
                        {
                            Dialogs.messageRes(AppPreferencesContact.this.context, StringIds.error_unknown_plz_log).show();
                        }
                    }
                    return true;
                }
            });
            this.a(this.getString(StringIds.logger_send_key)).setOnPreferenceClickListener(new OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    sendLogs();
                    return true;
                }
            });
            // This entry uses the literal key "advanced" rather than a string resource, and
            // replaces the main fragment with the log-tools sub-screen.
            this.a("advanced").setOnPreferenceClickListener(new OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    ActivityMain.setMainFragment(new AppPreferencesContactAdvanced());
                    return true;
                }
            });
        }
        catch (Exception e)
        {
        	Logger.dumpException(e);
        }
    }

    final void showCredits()
    {
        Dialogs.listDialog(
            this.context,
            StringIds.credits_dialog_title,
            ArrayIds.credits_titles,
            ArrayIds.credits_texts,
            StringIds.btn_ok,
            0,
            null).show();
        // The event is tracked after the dialog is shown; without tracking, the credits still
        // open.
        if (this.tracker != null)
        {
        	this.tracker.track(TrackEvent.ABOUT_OPENNED);
        }
    }

    final void contactSupport()
    {
		if (!ConsentStore.getInstance(context).isConsentGiven())
		{
	        new ConsentDialog(context, new DialogButtonListener()
	        {
				@Override
				public void onButtonClick(Dialog2 dialog, int button)
				{
					// Only button 0 acts, and any other button leaves consent unstored, so the
					// dialog returns on the next attempt. The email is started before the choice
					// is remembered, so if startActivity throws, consent is not saved.
					if (button == 0)
					{
						sendEmail();
			    		ConsentStore.getInstance(context).rememberChoice();
		        }
		        }
	        }).show();
		}
		else
		{
			sendEmail();
		}
    }
    final void sendEmail()
    {
        // The send intent is addressed to the support address from resources, with a fixed subject
        // and an empty body; the later setType replaces text/plain, so the type sent is
        // message/rfc822.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { this.getString(StringIds.mail_address) });
        intent.putExtra(Intent.EXTRA_SUBJECT, "[I Can't Wake Up] Mail");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("message/rfc822");
        this.startActivity(intent);
    }

    final void openFaq()
    {
        String url = this.context.getString(StringIds.faq_address);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The browser is started through the activity context, and the FAQ event is tracked only
        // after that call returns without throwing.
        this.context.startActivity(browserIntent);
        if (this.tracker != null)
        {
        	this.tracker.track(TrackEvent.FAQ_OPENNED);
        }
    }

    final void sendLogs()
    {
    	if (!ConsentStore.getInstance(context).isConsentGiven())
    	{
	        new ConsentDialog(context, new DialogButtonListener()
	        {
				@Override
				public void onButtonClick(Dialog2 dialog, int button)
				{
					// This follows the same rule as contactSupport: logs are sent only on button
					// 0, and consent is stored after LoggerSender.send returns.
					if (button == 0)
					{
	        		LoggerSender.send(AppPreferencesContact.this.context);
			    		ConsentStore.getInstance(context).rememberChoice();
		        }
		        }
	        }).show();
    	}
    	else
    	{
    		LoggerSender.send(context);
    	}
    }
    
    @Override
	public void onDestroy()
    {
    	// The tracker is released before super.onDestroy and then nulled, so later null-checked
    	// calls never reach a released tracker.
    	if (tracker != null)
    	{
    		tracker.release();
    		tracker = null;
    	}
    	super.onDestroy();
    }
}
