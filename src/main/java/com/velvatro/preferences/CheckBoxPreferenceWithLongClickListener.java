/*
 * CheckBoxPreference that forwards long clicks to a delegate set through setOnLongClickListener.
 * onLongClick returns false while no delegate is set, leaving the event unconsumed.
 */
package com.velvatro.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnLongClickListener;

public class CheckBoxPreferenceWithLongClickListener extends CheckBoxPreference 
							implements OnLongClickListener {

	OnLongClickListener mListener;
	
	public CheckBoxPreferenceWithLongClickListener(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLongClickListener(
								OnLongClickListener listener) {
		mListener = listener;
							
	}
	
	@Override
	public boolean onLongClick(View v) {
		if(mListener != null){
			return mListener.onLongClick(v);
		}
		return false;
	}
	
	

}
