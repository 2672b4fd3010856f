/*
 * Lets the user pick an installed application, stored as its package name in a persisted string,
 * where null or "0" means no application. The dialog shows one clickable label with the app's name
 * and icon. Clicking it opens the app list from AppsListDialogBuilder, which reports the choice
 * back through result(). That call updates mValue and the label only. Pressing OK then persists
 * mValue if the change listener accepts it, and refreshes the summary when that option is on.
 */
package com.velvatro.preferences;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.alarmclock.lib.databases.AlarmsDbAdapter;
import com.velvatro.dialogs.AppsListDialogBuilder;
import com.velvatro.dialogs.AppsListDialogBuilder.ResultPackageListener;
import com.velvatro.logger.Logger;

public class ApplicationPreference extends DialogPreference implements OnClickListener, 
														ResultPackageListener {

	protected String mValue;
	protected String mDefault;
	private TextView mAppTextView;
	private Context mContext;
	private boolean mUpdateSummary;
	private String mSummaryText;
	private String mDialogMessage;
	private String mAppNotFound;
	private String mAppsDialogInitialize;
	private String mAppsDialogLoading;
	private String mNoAppMessage;
	private int mIconSize;
	private PackageManager mPackageManager;

	public ApplicationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
 
		TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.ApplicationPreference);
 
		mDialogMessage = attributes.getString(2);
		mNoAppMessage = attributes.getString(3);
		mDefault = attributes.getString(0);
		mUpdateSummary = attributes.getBoolean(1, false);
		mAppNotFound = attributes.getString(4);
		mAppsDialogInitialize = attributes.getString(5);
		mAppsDialogLoading = attributes.getString(6);
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 48 dp to pixels for the square app icons, e.g. density 2.0 gives 96 px; the
		// same size is passed to the app list dialog.
		mIconSize = (int)(48 * density); //The size of the icons in the dialog
		mPackageManager = context.getPackageManager();
		
		// Every attribute is read before recycling, because the TypedArray must not be used
		// afterwards.
		attributes.recycle();
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout l = new LinearLayout(mContext);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(6,6,6,6);
		
		if(mDialogMessage != null){

			TextView message = new TextView(mContext);
			message.setPadding(5, 5, 5, 5);
			message.setText(mDialogMessage);
			l.addView(message);
		}

		// mAppTextView stays null until the dialog view is built, which is why updateText checks
		// it before every write.
		mAppTextView = new TextView(mContext);
		mAppTextView.setPadding(5, 10, 5, 5);
		mAppTextView.setGravity(Gravity.CENTER);
		mAppTextView.setTextSize(22);
		
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT, 
										LayoutParams.WRAP_CONTENT);
		
		l.addView(mAppTextView, params);
		
		// Tapping the label, not a separate button, is what opens the application chooser.
		mAppTextView.setClickable(true);
		mAppTextView.setOnClickListener(this);
		
		return l;
	}
	
	@Override
	protected void onAttachedToActivity() {
		super.onAttachedToActivity();
		// Loads the stored package on attach so the summary can show it before the dialog is ever
		// opened.
		mValue = getPersistedString(mDefault);
		if(mUpdateSummary)
			updateSummary();
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Each time the dialog is bound, the value is reset to the persisted one, so a pick made
		// in a dialog closed without OK is discarded.
		setValue(getPersistedString(mDefault));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		// The stored value is restored only when persistence is enabled; otherwise the XML default
		// is cast to String and used.
		if(restore && shouldPersist())
			setValue(getPersistedString(mDefault));
		else
			setValue((String) defaultValue);
	}

	public void setValue(String value){
		mValue = value;
		updateText();
	}
	
	public String getValue() {
	
		return mValue;
	}

	/**
	 * Use this in order to update the Preference's text
	 * when the underlying mValue has changed due to somthing else
	 */
	public void updateText(){
		// A null value writes a diagnostic log and dumps all alarms to the log; any failure there
		// is caught so the label is still updated below.
		if(mValue == null){
			Logger.log("application preference mValue == null");
			try{
				AlarmsDbAdapter adapter = AlarmsDbAdapter.getInstance(mContext);
				adapter.printAllAlarmsToLog();
			}
			catch(Exception e){
				Logger.log("couldnt print alarms: " + e.getMessage());
			}
		}
		if(mValue == null || mValue.equals("0")) {
			if(mAppTextView != null) {
				mAppTextView.setText(mNoAppMessage);
				mAppTextView.setCompoundDrawables(null, null, null, null);
			 }
			
		} else{
			ApplicationInfo appInfo;
			try {
				// Looks the package up by name; an uninstalled package throws
				// NameNotFoundException and shows mAppNotFound with no icon.
				appInfo = mPackageManager.getApplicationInfo(mValue, PackageManager.GET_META_DATA);
				if(mAppTextView != null) {
					mAppTextView.setText(mPackageManager.getApplicationLabel(appInfo));
					Drawable img = mPackageManager.getApplicationIcon(appInfo);
					// setCompoundDrawables draws using the drawable's own bounds, so the bounds
					// must be set here or the icon would not get its intended size.
					img.setBounds(0, 0, mIconSize, mIconSize);
					mAppTextView.setCompoundDrawables(img, null, null, null);
				}
			} catch (NameNotFoundException e) {
				if(mAppTextView != null) {
					mAppTextView.setText(mAppNotFound);
					mAppTextView.setCompoundDrawables(null, null, null, null);
				}
			}
		}
		
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
 
		if (positiveResult) {
			if (callChangeListener(mValue))
				persistString(mValue);
			if(mUpdateSummary)
				updateSummary();
		}
	}
	
	@Override
	public void setSummary(CharSequence summary) {
		// Callers must pass a String or null, because any other CharSequence fails this cast; the
		// cached text is what getSummaryText returns.
		mSummaryText = (String) summary;
		super.setSummary(summary);
	}
	
	public String getSummaryText(){
		return mSummaryText;
	}
	
	/**
	 * Uses the same choice as updateText, but writes the summary: null leaves the summary
	 * unchanged, "0" shows the no-app text, and a missing package shows mAppNotFound.
	 */
	public void updateSummary(){
		String val = getDataToShow();
		if(val == null) return;
		if(val.equals("0")) setSummary(mNoAppMessage);
		else {
			ApplicationInfo appInfo;
			try {
				appInfo = mPackageManager.getApplicationInfo(val, PackageManager.GET_META_DATA);
				setSummary(mPackageManager.getApplicationLabel(appInfo).toString());
			} catch (NameNotFoundException e) {
				setSummary(mAppNotFound);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		// Passes the current package so the list can mark it; the chosen package comes back later
		// through result().
		AppsListDialogBuilder dialogBuilder = new AppsListDialogBuilder();
		dialogBuilder.showApplicationsListDialog(mContext, mValue, this, mAppsDialogInitialize, 
												mAppsDialogLoading, mNoAppMessage, mIconSize);
	}

	@Override
	public void result(String pack) {
		
		// Only the shown value changes here; nothing is persisted until the dialog is closed with
		// OK.
		setValue(pack);
	}
	
	/**
	 * Subclasses can override this to choose which value updateSummary describes.
	 */
	protected String getDataToShow(){
		return mValue;
	}
}
