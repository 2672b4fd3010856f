/*
 * Builds the privacy settings screen: one entry opens ConsentsDialog in editing mode, one asks for
 * confirmation and then composes a data-erasure email, and an entry under the literal key
 * "advanced" switches the main fragment to AppPreferencesPrivacyAdvanced. Listener wiring sits in
 * one try block, so an exception is logged and entries after the failing step stay without a
 * listener.
 */
package com.velvatro.alarmclock.lib.fragments.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.support.a.f.a;

import com.velvatro.alarmclock.lib.Layouts;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.activities.ActivityMain;
import com.velvatro.alarmclock.lib.consents.ConsentMode;
import com.velvatro.alarmclock.lib.consents.ConsentsDialog;
import com.velvatro.dialogs.Dialog2;
import com.velvatro.dialogs.DialogButtonListener;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.logger.Logger;

public class AppPreferencesPrivacy extends a {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			a(Layouts.app_preferences_privacy);

			Preference privacy = a(getString(StringIds.consents_key));
			privacy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					showConsents();
					return true;
				}
			});

			privacy = a(getString(StringIds.consents_erasure_key));
			privacy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					eraseData();
					return true;
				}
			});
			privacy = a("advanced");
			privacy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(final Preference preference) {
					ActivityMain.setMainFragment(new AppPreferencesPrivacyAdvanced());
					return true;
				}
			});

		} catch (final Exception ex) {
			Logger.dumpException(ex);
		}
	}

	void showConsents() {
		final ConsentsDialog cd = new ConsentsDialog(getActivity(), ConsentMode.EDITING);
		cd.show();
	}

	void eraseData() {
		Dialogs.createConfirmDialog(getActivity(), StringIds.consents_erasure_mail, StringIds.btn_continue, StringIds.btn_cancel, new DialogButtonListener() {

			@Override
			public void onDialogClick(final Dialog2 dialog, final int which) {
				// Only button index 0 starts the mail; any other index does nothing here.
				if (which == 0) {
					sendErasureMail();
				}
			}
		}).show();
	}

	/**
	 * Builds a send intent addressed to the mail_address_privacy resource with a fixed subject and
	 * a body whose $1 placeholder is replaced by the app_name string; String.replace swaps every
	 * occurrence of $1.
	 */
	void sendErasureMail() {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(StringIds.mail_address_privacy) });
		intent.putExtra(Intent.EXTRA_SUBJECT, "[I Can't Wake Up] Erasure of data");
		intent.putExtra(Intent.EXTRA_TEXT, "I request removal of my data collected in $1 application.".replace("$1", getActivity().getString(StringIds.app_name)));

		// This second setType overrides text/plain, so the intent goes out as message/rfc822, a
		// type mostly handled by email apps.
		intent.setType("message/rfc822");
		startActivity(intent);
	}

}
