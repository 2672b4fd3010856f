/*
 * Stores an ordering of the entries of a text array as their indices joined by "|", for example
 * "2|0|1". The dialog shows a DragNDropListView backed by an adapter built from mTexts and mIds.
 * After OK, the reordered ids are read back from the adapter, rebuilt into the string, persisted,
 * and listed as the summary. mIds holds one index per text entry.
 */
package com.velvatro.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.views.DragNDropListView.DragNDropAdapter;
import com.velvatro.views.DragNDropListView.DragNDropListView;

public class DragNDropListPreference extends DialogPreference{

	private String mValue;
	private String mDefault;
	private Context mContext;
	private TextView mDialogTextView;
	private String mDialogText;
	private DragNDropAdapter mAdapter;
	private CharSequence[] mTexts;
	private int[] mIds;
	private DragNDropListView mListView;

	public DragNDropListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
 
		TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.DragNDropListPreference);
 
		mDialogText = attributes.getString(1);
		mDefault = attributes.getString(0);
		mTexts = attributes.getTextArray(2);
		
		attributes.recycle();
		// mIds always has one slot per text, so a stored value must contain at least that many
		// fields.
		mIds = new int[mTexts.length];
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout l = new LinearLayout(mContext);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(6,6,6,6);
		
		if(mDialogText != null){

			mDialogTextView = new TextView(mContext);
			mDialogTextView.setText(mDialogText);
			l.addView(mDialogTextView);
		}

		mListView = new DragNDropListView(mContext);
		l.addView(mListView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		return l;
	}
	
	@Override
	protected void onAttachedToActivity() {
		super.onAttachedToActivity();
		mValue = getPersistedString(mDefault);
		updateIdsFromValue();
		updateSummary();
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// A fresh adapter is built from the persisted value on every bind, so drags in a dialog
		// closed without OK are discarded.
		setAdapter(getPersistedString(mDefault));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		// When persistence is off, a restore leaves mValue null.
		if(restore)
			mValue = shouldPersist() ? getPersistedString(mDefault) : null;
		else
			mValue = (String)defaultValue;
	}

	public void setAdapter(String value){
		mValue = value;
		updateIdsFromValue();
		// The adapter starts from the current mIds, and its getIds is later read for the new
		// order.
		mAdapter = new DragNDropAdapter(mContext,
						mTexts, mIds, R.layout.dragitem, R.id.text1);
		mListView.setAdapter(mAdapter);
		mListView.setDragListener(mAdapter);
	}
	
	public String getValue() {
	
		return mValue;
	}
 
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
 
		if (positiveResult) {
			updateValueFromAdapter();
			if (callChangeListener(mValue))
				persistString(mValue);
			updateSummary();
		}
	}
	
	public void updateSummary(){
		String summary = "";
		// Joins the texts in stored order, e.g. texts {A,B,C} with ids {2,0,1} give "C, A, B".
		for(int i=0; i<mIds.length; i++)
			summary += mTexts[mIds[i]] + (i==(mIds.length-1) ? "" : ", ");
		setSummary(summary);
	}
	
	protected String getDataToShow(){
		return mValue;
	}

	private void updateIdsFromValue() {
		// split takes a regex, so the pipe is escaped. Extra fields are ignored, too few throw
		// ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
		String[] ids = mValue.split("\\|");
		for(int i=0; i<mIds.length; i++){
			mIds[i] = Integer.valueOf(ids[i]);
		}
	}
	
	private void updateValueFromAdapter() {
		mIds = mAdapter.getIds();
		String value = "";
		for(int i=0; i<mIds.length; i++){
			value += mIds[i] + "|";
		}
		// Drops the trailing separator, turning "2|0|1|" into "2|0|1"; at least one id is needed
		// or substring gets a negative end.
		mValue = value.substring(0, value.length()-1);
	}
}
