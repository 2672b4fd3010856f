/*
 * Builds an AlertDialog that holds an optional message above a TimePicker, with a title that
 * always shows the picked time formatted by Utils in 12- or 24-hour style. The positive button
 * passes the picked hour and minute to an onTimeSetListener, and the dialog is returned unshown.
 */
package com.velvatro.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.velvatro.utils.Utils;

public class KogsTimePickerDialog {

	public interface onTimeSetListener{
		void onTimeSet(int hour, int minute);
	}
	
	public static AlertDialog createKogsTimePickerDialog(Context context, int hour, int minute, boolean is24hoursmode,
			String positiveButtonText, onTimeSetListener listener){
		// Same dialog without a message line.
		return createKogsTimePickerDialog(context, hour, minute, is24hoursmode, positiveButtonText, listener, null);
	}
	
	public static AlertDialog createKogsTimePickerDialog(Context context, int hour, int minute, boolean is24hoursmode,
			String positiveButtonText, onTimeSetListener listener, String messageText){
		final LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(6,6,6,6);
		
		if(messageText != null){
			TextView tv = new TextView(context);
			tv.setText(messageText);
			
			ll.addView(tv);
		}

		final TimePicker timepicker = new TimePicker(context);
		ll.addView(timepicker);
		// The title starts from the passed time. The picker is set up after create() so its change
		// listener can refer to d.
		final AlertDialog d = new AlertDialog.Builder(context).setTitle(getTitle(hour, minute, is24hoursmode))
			.setPositiveButton(positiveButtonText, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing focus first commits a value still being typed in a picker field
					// before it is read.
					timepicker.clearFocus();
					listener.onTimeSet(timepicker.getCurrentHour(), timepicker.getCurrentMinute());
				}
			})
			.setView(ll).create();
		
		timepicker.setPadding(20, 10, 20, 10);
		timepicker.setIs24HourView(is24hoursmode);
		timepicker.setCurrentHour(hour);
		timepicker.setCurrentMinute(minute);
		// Attached after the initial time is set, so only user changes update the title.
		timepicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				d.setTitle(getTitle(hourOfDay, minute, is24hoursmode));
			}
		});
		
		return d;
	}
	
	private static String getTitle(int hour, int minute, boolean is24hours){
		// The flag picks 24-hour or AM/PM output for the hour and minute that TimePicker reports.
		return Utils.getFormatedTimeStringWithAMPM(hour, minute, is24hours);
	}
}
