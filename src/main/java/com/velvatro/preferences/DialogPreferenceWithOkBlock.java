package com.velvatro.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/* 	
 * 	DialogPreference that allows blocking the 'dismiss' action unless some specific 
 * 	condition is true. Make sure to call onDialogClosed wherever is needed
 */
public class DialogPreferenceWithOkBlock extends DialogPreference implements OnClickListener{

	Context mContext;
	
	public DialogPreferenceWithOkBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		// Must run after super.showDialog, since the button exists only then. Replacing its
		// listener stops the automatic dismiss, so OK closes only when canClickOk agrees.
		Button positiveButton = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(canClickOk()){
			// The default button handling is bypassed, so the result is handled here before
			// dismissing.
			onDialogClosed(true);
			getDialog().dismiss();
		}
		else{
			onCantClickOk();
		}
	}
	
	/*
	 * This function is called when "Ok" is pressed and must return true for
	 * the dialog to finish properly for it to be dismissed
	 */
	protected boolean canClickOk(){
		// By default OK never closes the dialog. Subclasses override this to allow it.
		return false;
	}
	
	protected void onCantClickOk(){
		
	}

}
