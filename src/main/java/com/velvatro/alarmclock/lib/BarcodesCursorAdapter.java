/*
 * Fills barcode list rows from a cursor, showing the description, the code and a checkbox for the
 * enabled flag. Checkbox changes are passed to the listener together with the row's list position.
 */
package com.velvatro.alarmclock.lib;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class BarcodesCursorAdapter extends CursorAdapter{
	
	public interface OnCheckChangeListener {
		public void onCheckedChange(int position,boolean newCheckedState);
		public void lockBarcodesChanges();
		public void unlockBarcodesChanges();
	}
	
	private LayoutInflater mInflater;
	private OnCheckChangeListener mListener;

	public BarcodesCursorAdapter(Context context, Cursor c, OnCheckChangeListener listener){
		super(context,c);
		mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		mListener = listener;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor c) {
		// set texts to the description and code columns
		TextView textBig = (TextView) view.findViewById(R.id.textBig);
		TextView textSmall = (TextView) view.findViewById(R.id.textSmall);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		textBig.setText(c.getString(c.getColumnIndex("desc")));
		textSmall.setText(c.getString(c.getColumnIndex("code")));
		
		int i = c.getInt(c.getColumnIndex("enabled"));
		// The box is checked only when the enabled column holds exactly 1.
		checkbox.setChecked(i==1);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.barcode_single, null);
	}
	
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent){
		//Set listeners
		if (convertView != null) ((CheckBox)convertView.findViewById(R.id.checkbox)).setOnCheckedChangeListener(null);
		View v = super.getView(position, convertView, parent);
		
		CheckBox cb = (CheckBox)v.findViewById(R.id.checkbox);
		// A new listener is attached after binding so that it reports this row's position.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
	        	mListener.onCheckedChange(position,isChecked);
	        }
	    });
		
		return v;
	}
	
}
