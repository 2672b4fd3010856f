/*
 * Builds the wake-up method settings screen and connects each button to an action. Parallel arrays
 * tie together a method's description button, description text and test button by a shared index.
 * That index is the lookup into the text array and is also the method id sent to the test screen.
 * A random-order checkbox disables the manual order preference while it is checked. Two view
 * buttons load lists from files on a background thread behind a progress dialog, build a text
 * report, and show it in an OK dialog on the UI thread.
 */
package com.velvatro.alarmclock.lib.activities.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.alarmclock.lib.activities.BarcodeManager;
import com.velvatro.alarmclock.lib.activities.WUMTestScreen;
import com.velvatro.alarmclock.lib.wums.PairsMethod;
import com.velvatro.alarmclock.lib.wums.RewriteMethod;
import com.velvatro.dialogs.DialogBuilder;

import java.io.File;
import java.util.Vector;

public class WUMPreferencesScreen extends PreferenceActivity  
{	
	/**
	 * Entry i here, in METHODS_DESCRIPTION_TEXT_KEYS and in METHODS_TEST_KEYS all refer to the
	 * same method. The loop in onCreate runs over this array's length, so the other two must be at
	 * least as long and kept in the same order.
	 */
	private final String[] METHODS_DESCRIPTION_BUTTON_KEYS = {"math_desc", "mem_desc", "order_desc", 
			"rep_desc", "barcode_desc", "shake_desc", "rewrite_desc", "pairs_desc"}; 
	private final int[] METHODS_DESCRIPTION_TEXT_KEYS = {R.string.method_description_math, 
			R.string.method_description_mem, R.string.method_description_order, 
			R.string.method_description_repeat, R.string.method_description_barcode,
			R.string.method_description_shake,R.string.method_description_rewrite,
			R.string.method_description_pairs}; 		
	
	private final String[] METHODS_TEST_KEYS = {"math_test", "mem_test", "order_test", 
			"rep_test", "barcode_test", "shake_test", "rewrite_test", "pairs_test"};
	
	/**
	 * A second parallel pair, with two entries in each: index 0 is barcode and index 1 is pairs,
	 * and the index selects the text in METHODS_CONFIG_TEXT_KEYS.
	 */
	private final String[] METHODS_CONFIG_BUTTON_KEYS = {"barcode_config", "pairs_config"}; 
	private final int[] METHODS_CONFIG_TEXT_KEYS = {R.string.method_config_barcode_text,
			 R.string.method_config_pairs_text}; 

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		
		try
		{
			addPreferencesFromResource(R.xml.wum_preferences);
		}
		catch (Exception e)
		{
			 // On inflation failure the method returns quietly, leaving a screen with no listeners
			 // attached.
			 return;
		}
	
		// Sets the description and test listeners for each method
		for (int i = 0; i < METHODS_DESCRIPTION_BUTTON_KEYS.length; i++)
		{
			{
				// Copying i into a final local gives each anonymous listener its own index. For
				// example, i = 4 selects "barcode_desc", and clicking it calls showDescription(4),
				// which shows method_description_barcode.
				final int index = i;
				Preference pref = findPreference(METHODS_DESCRIPTION_BUTTON_KEYS[i]);
				
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						showDescription(index);
						// Returning true marks the click as handled, so no further default click
						// handling runs.
						return true;
					}					
				});
			}
			
			{
				final int index = i;
				Preference pref = findPreference(METHODS_TEST_KEYS[i]);
				
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startTest(index);
						return true;
					}					
				});
			}
		}
		
		for (int i = 0; i < METHODS_CONFIG_BUTTON_KEYS.length; i++)
		{
			final int index = i;
			Preference pref = findPreference(METHODS_CONFIG_BUTTON_KEYS[i]);
			
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					showConfig(index);
					return true;
				}					
			});
		}
		
		
		final Preference methodsOrder = findPreference(getString(R.string.methods_order_order_key));
		
		// The default is parsed as an integer string in which nonzero means checked. Random order
		// being checked makes the manual order list meaningless, so it starts disabled.
		boolean checked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.methods_order_random_key), 
				Integer.valueOf(getString(R.string.methods_order_random_def)) != 0);
		if (checked) {
			methodsOrder.setEnabled(false);
		}

		findPreference(getString(R.string.methods_order_random_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {		
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The logic is inverted compared with the other toggles: a true value disables the
				// dependent preference instead of enabling it.
				if ((Boolean) newValue == true) {
					methodsOrder.setEnabled(false);
				}
				else {
					methodsOrder.setEnabled(true);
				}
				return true;
			}
		});
		
		Preference editBarcodesPreference = findPreference(getString(R.string.barcodemethod_codes_key));
		editBarcodesPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				barcodeManagingClicked();
				return true;
			}
		});
		
		Preference viewRewriteListPreference = findPreference(getString(R.string.rewritemethod_file_view_viewpairs_key));
		viewRewriteListPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				viewRewriteTextsClicked();
				return true;
			}
		});
		
		Preference viewPairsListPreference = findPreference(getString(R.string.pairsmethod_viewpairs_key));
		viewPairsListPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				viewPairsListClicked();
				return true;
			}
		});
	}
	
	
	/**
	 * Shows a dialog with the description for the selected
	 * method
	 * @param id The identifier of the method
	 */
	private void showDescription(int id)
	{
		// id comes from the loop index in onCreate, so it always falls within the array.
		Dialog d = DialogBuilder.createOkDialog(WUMPreferencesScreen.this, METHODS_DESCRIPTION_TEXT_KEYS[id]);
		d.show();	
	}
	
	/**
	 * Shows a dialog with the description for the configuration of the
	 * selected method
	 * @param id The identifier of the method
	 */
	private void showConfig(int id)
	{
		Dialog d = DialogBuilder.createOkDialog(WUMPreferencesScreen.this, METHODS_CONFIG_TEXT_KEYS[id]);
		d.show();
	}
	
	/**
	 * Starts the test activity for the selected method
	 * @param id The identifier of the method
	 */
	private void startTest(int id)
	{
		Intent intent = new Intent(WUMPreferencesScreen.this, WUMTestScreen.class);
		
		// The numeric index is the only thing that tells WUMTestScreen which method to run, so it
		// depends on the array order above.
		intent.putExtra(WUMTestScreen.EXTRA_METHOD_ID, id);
		startActivity(intent); 
	}
	
	private void barcodeManagingClicked() {
		Intent intent = new Intent(WUMPreferencesScreen.this, BarcodeManager.class);
		startActivity(intent);
	}
	
	private void viewRewriteTextsClicked() {
		// The progress dialog is created and shown on the UI thread before the worker starts, and
		// the worker's UI-thread callback dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(WUMPreferencesScreen.this);
		progressDialog.setMessage(getString(R.string.loading_start));
		progressDialog.show();
		// The activity is captured here because inside the anonymous Runnables, this would refer
		// to the Runnable.
		final WUMPreferencesScreen screen = this;		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// A null value after the try block marks a failed load, so the report then holds
				// only the error line.
				Vector<String> rewriteTexts = null;
				String error = "";
				String dialogText = "";
				try {
					// load it from file
					String filepath = PreferenceManager.getDefaultSharedPreferences(screen).getString
					(getString(R.string.rewritemethod_filepath_key), getString(R.string.rewritemethod_filepath_def));
					File file = new File(filepath);
					
					// Any exception from reading or parsing the file is caught and turned into a
					// single error message.
					rewriteTexts = RewriteMethod.loadTextsFromFile(file);
				} catch (Exception e) {
					error += getString(R.string.rewritemethod_file_view_error_cant_load);
				}
				
				// form the message
				if (error.length() > 0)
					dialogText += "\n" + error;
				
				// print the texts
				if (rewriteTexts != null)
				{
					int noTexts = rewriteTexts.size();
							
					// The "$1" placeholder is replaced with the count; for example, 12 loaded
					// texts turn "$1" into "12".
					dialogText += "\n" + getString(R.string.rewritemethod_file_view_dialog_nopairs).
						replace("$1", String.valueOf(noTexts));
					dialogText += "\n" + getString(R.string.rewritemethod_file_view_dialog_list);
					
					for (String text : rewriteTexts) {
							dialogText += "\n" + text;
					}				

				}
				
				final String finalText = dialogText;
				// Dialog work must run on the UI thread; the isShowing check avoids dismissing a
				// dialog that is no longer on screen.
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						if (progressDialog.isShowing()) progressDialog.dismiss();
						Dialog d = DialogBuilder.createOkDialog(screen, finalText);
						d.show();
					}
				});
			}
		}).start();
	}
	
	private void viewPairsListClicked() {
		final ProgressDialog progressDialog = new ProgressDialog(WUMPreferencesScreen.this);
		progressDialog.setMessage(getString(R.string.loading_start));
		progressDialog.show();
		final WUMPreferencesScreen screen = this;		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String dialogText;
				String error = "";
				
				// load it from file
				String filepath = PreferenceManager.getDefaultSharedPreferences(screen).getString
						(getString(R.string.pairsmethod_filepath_key), getString(R.string.pairsmethod_filepath_def));
				File file = new File(filepath);
				
				String title = file.getName();
				// Only a ".csv" suffix is removed: "capitals.csv" becomes "capitals", while
				// "list.txt" stays as it is.
				if (title.endsWith(".csv")) title = title.substring(0, title.length()-4);
				
				Vector<String>[] pairs = null;
				
				try {
					// If the configured file fails to load, the bundled raw resource is used and
					// the title switches to the default title. If that also fails, pairs stays
					// null and both error messages are shown.
					pairs = PairsMethod.loadPairsFromFile(file);
				} catch (Exception e) {
					error += getString(R.string.pairsmethod_viewpairs_error_usingdefault);

					try {
						// load the default one from raw resources
						title = getString(R.string.pairs_method_default_title);
						pairs = PairsMethod.loadPairsFromRawResource(screen, R.raw.capitals);
					} catch (Exception e2) {
						error += getString(R.string.pairsmethod_viewpairs_error_cantusedefault);
					}
				}
				
				// form the dialog text
				dialogText = getString(R.string.pairsmethod_viewpairs_dialog_title).replace("$1", title);
				
				// add the error if any
				if (error.length() > 0)
					dialogText += "\n" + error;
				
				// print the pairs
				if (pairs != null)
				{
					// pairs[0] holds the first items and pairs[1] the matching second items. The
					// count comes from pairs[0], and the loop reads pairs[1] at the same index, so
					// both vectors must be the same length.
					int noPairs = pairs[0].size();
					
					dialogText += "\n" + getString(R.string.pairsmethod_viewpairs_dialog_nopairs).
							replace("$1", String.valueOf(noPairs));
					dialogText += "\n" + getString(R.string.pairsmethod_viewpairs_dialog_list);
					
					for (int i = 0; i < noPairs; i++) {
							// Each pair appears on its own line as "first - second".
							dialogText += "\n" + pairs[0].elementAt(i) + " - " + pairs[1].elementAt(i);
					}				
				}
				
				final String finalText = dialogText;
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						if (progressDialog.isShowing()) progressDialog.dismiss();
						Dialog d = DialogBuilder.createOkDialog(screen, finalText);
						d.show();
					}
				});
			}
		}).start();
	}
}
