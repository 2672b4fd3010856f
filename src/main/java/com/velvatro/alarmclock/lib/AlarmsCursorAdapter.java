/*
 * Shows each row of an alarms cursor as an inflated alarm row, with its time, AM/PM label,
 * description, highlighted days, wake-up method icons, snooze or skip notice and an enabled
 * checkbox. Display flags are read from default shared preferences by updatePreferences and cached
 * in fields, so rows only reflect changed preferences after it is called again. bindView fills a
 * row from the cursor columns, and getView then attaches click handlers that pass the row position
 * to the AlarmChangeListener. bindView calls lockAlarmsEnabling before it sets the checkbox state
 * and unlockAlarmsEnabling after.
 */
package com.velvatro.alarmclock.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.wums.WUMConstants;
import com.velvatro.utils.Utils;

public class AlarmsCursorAdapter extends CursorAdapter {

	/**
	 * Callbacks to the owner of the list: checkbox toggles and time taps report the row position,
	 * and the lock/unlock pair brackets each bindView.
	 */
	public interface AlarmChangeListener {
		public void onCheckedChange(int position,boolean checked);
		public void onTimeTextClicked(int position);
		public void lockAlarmsEnabling();
		public void unlockAlarmsEnabling();
	}
	
	//----------------------Members-------------------//
	final int SIZE_OF_IMAGE;
	final float SIZE_OF_DAYS;
	final float TIME_TEXT_SIZE; 
	final int COLOR_SELECTED;
	final int COLOR_UNSELECTED;
	
	private Typeface mFontDesc;
	private Typeface mFontTime;
	private Typeface mFontDays;
	private LayoutInflater mInflater;
	private Context mContext;
	private Resources mResources;
	private AlarmChangeListener mListener;
	private boolean mDisplayDaysText;
	private boolean mDisplayWakeMethodsText;
	private boolean mBlockSnoozingAlarms;
	private boolean mIs24hMode;
	private SharedPreferences mPreferences;
	
	/**
	 * Pixel sizes and both colors are read from resources once here, and updatePreferences runs
	 * before any row can be bound.
	 */
	public AlarmsCursorAdapter(Context context, Cursor c,AlarmChangeListener listener) {
		super(context, c);
		
		mContext = context;
		mListener = listener;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResources = context.getResources();
		SIZE_OF_IMAGE = mResources.getDimensionPixelSize(R.dimen.main_screen_alarm_method_size);
		SIZE_OF_DAYS = mResources.getDimension(R.dimen.main_screen_alarm_days_size);
		TIME_TEXT_SIZE = mResources.getDimension(R.dimen.main_screen_alarm_time_size);
		
		COLOR_SELECTED = mResources.getColor(R.color.main_selected);
		COLOR_UNSELECTED = mResources.getColor(R.color.main_unselected);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		updatePreferences();
		mFontDesc = Fonts.getFont(context,Fonts.FONT_NORMAL);
		mFontDays = Fonts.getFont(context, Fonts.FONT_DAYS);
		mFontTime = Fonts.getFont(context,Fonts.FONT_TIME);
	}
	
	public void updatePreferences()
	{
		// Each boolean default is an integer string resource where any nonzero value means true,
		// so "1" gives true and "0" gives false; Integer.valueOf throws NumberFormatException if
		// the resource is not an integer.
		mDisplayDaysText = mPreferences.getBoolean(mContext.getString(R.string.display_daystext_key),Integer.valueOf(mContext.getString(R.string.display_daystext_def))!=0);
		mDisplayWakeMethodsText = mPreferences.getBoolean(mContext.getString(R.string.display_wumtext_key), Integer.valueOf(mContext.getString(R.string.display_wumtext_def))!=0);
		mBlockSnoozingAlarms = mPreferences.getBoolean(mContext.getString(R.string.snooze_blocking_key), Integer.valueOf(mContext.getString(R.string.snooze_blocking_def))!=0);
		// Unlike the others, the 24-hour flag defaults to false, which selects 12-hour display
		// with an AM/PM label.
		mIs24hMode = mPreferences.getBoolean(mContext.getString(R.string.time_format_key), false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String desc;
		String time;
		
		// A recycled row still holds the checkbox listener set by an earlier getView, so the
		// setChecked call below can fire onCheckedChange between this lock and the unlock at the
		// end.
		mListener.lockAlarmsEnabling();
		
		TextView textViewTime = (TextView)view.findViewById(R.id.time);
		TextView textViewDesc = (TextView)view.findViewById(R.id.description);
		TextView textViewExtraInfo = (TextView)view.findViewById(R.id.snooze);
		TextView textViewAMPM = (TextView)view.findViewById(R.id.am_pm);
		CheckBox checkbox = (CheckBox)view.findViewById(R.id.checkbox);
		
		LinearLayout textViewDays = (LinearLayout)view.findViewById(R.id.days);
		LinearLayout textViewMethods = (LinearLayout)view.findViewById(R.id.methods);
		
		if(mDisplayDaysText)
		{
			String daysData = cursor.getString(cursor.getColumnIndex("days"));
			updateDays(context,textViewDays,daysData);
			textViewDays.setVisibility(View.VISIBLE);
		}
		else
		{
			textViewDays.setVisibility(View.GONE);
		}
		String methodsData;
		if(mDisplayWakeMethodsText==false)
		{
			textViewMethods.setVisibility(View.GONE);
		}
		else
		{
			// A nonzero defaults column means the alarm uses the global wake-up methods preference
			// rather than its own methods column.
			if(cursor.getInt(cursor.getColumnIndex("defaults"))==0)
			{
				methodsData = cursor.getString(cursor.getColumnIndex("methods"));
			}
			else
			{
				methodsData = mPreferences.getString(context.getString(R.string.wake_up_methods_key),context.getString(R.string.wake_up_methods_def));
			}
			addMethods(context,textViewMethods,methodsData);
			textViewMethods.setVisibility(View.VISIBLE);
		}
		
		
		desc = cursor.getString(cursor.getColumnIndex("desc"));
		textViewDesc.setText(desc);
		textViewDesc.setTypeface(mFontDesc);
		
		time = cursor.getString(cursor.getColumnIndex("sleepertime"));
		// An empty sleepertime means the alarm is not snoozed, so the regular time is shown.
		// Otherwise the snooze time is shown, and the checkbox is disabled while snoozed alarms
		// are blocked.
		if(time.length()==0)
		{
			checkbox.setEnabled(true);
			textViewExtraInfo.setVisibility(View.GONE);
			time = cursor.getString(cursor.getColumnIndex("time"));
		}
		else
		{
			checkbox.setEnabled(!mBlockSnoozingAlarms);
			textViewExtraInfo.setVisibility(View.VISIBLE);
			textViewExtraInfo.setText(context.getString(R.string.alarm_snoozed_text));
		}
		textViewTime.setText(Utils.getFormatedTimeString(time, mIs24hMode));
		textViewTime.setTypeface(mFontTime);
		textViewTime.setLineSpacing(0, 0.9f);
		if(!mIs24hMode)
		{
			textViewAMPM.setText(Utils.getAMPMString(time, mIs24hMode,"am","pm"));
			textViewAMPM.setTypeface(mFontTime);
			textViewAMPM.setVisibility(View.VISIBLE);
		}
		else
		{
			textViewAMPM.setVisibility(View.GONE);
		}
		
		int noOfSkips = cursor.getInt(cursor.getColumnIndex("skips"));
		// If skips is positive, this text replaces the snooze notice in the same view. For 3
		// skips, every "@" in the template becomes "3".
		if(noOfSkips > 0)
		{
			String text = context.getString(R.string.alarm_skip_text).replace("@", ""+noOfSkips);
			textViewExtraInfo.setVisibility(View.VISIBLE);
			textViewExtraInfo.setText(text);
		}
		
		int checked = cursor.getInt(cursor.getColumnIndex("enabled"));
		
		checkbox.setText("");
		checkbox.setChecked(checked!=0);
		
		mListener.unlockAlarmsEnabling();
	}

	private void updateDays(Context context,LinearLayout layout ,String days)
	{
		int noOfChars = days.length();
		TextView dayTextView;
		// Each day view is found by adding i to R.id.day_mo, so the day views' generated ids must
		// be consecutive, and days must be no longer than the number of day views. Character '1'
		// marks a selected day.
		for (int i = 0, id = R.id.day_mo; i < noOfChars; i++,id++) {
			dayTextView = (TextView)layout.findViewById(id);
			
			dayTextView.setTypeface(mFontDays);
			if(days.charAt(i)=='1')
			{  
				dayTextView.setTextColor(COLOR_SELECTED);
			}
			else
			{
				dayTextView.setTextColor(COLOR_UNSELECTED);
			}
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private void addMethods(Context context,LinearLayout layout,String methods)
	{
		// Icons are rebuilt on every bind because recycled rows still hold the previous alarm's
		// views.
		layout.removeAllViews();
		int length = methods.length();
		LinearLayout.LayoutParams imgParams = new  LinearLayout.LayoutParams(SIZE_OF_IMAGE, SIZE_OF_IMAGE);
		LinearLayout.LayoutParams spaceParam = new LinearLayout.LayoutParams(0, 1);
		spaceParam.weight = 1;
		// Character i picks icon DRAWABLES_IDS[i], so methods must not be longer than that array.
		// A weight-1 spacer goes between icons but not after the last one. For example, "101"
		// gives icon, spacer, icon, spacer, icon, tinted selected, unselected, selected.
		for (int i = 0; i < length; i++) {
			View v = new View(context);
			Drawable d = context.getResources().getDrawable(WUMConstants.DRAWABLES_IDS[i]);
			d.mutate(); //Drawables from resources share state, so mutate before tinting
			if(methods.charAt(i)=='1')
			{  
				d.setColorFilter(new PorterDuffColorFilter(COLOR_SELECTED,PorterDuff.Mode.SRC_ATOP));
			}
			else
			{
				d.setColorFilter(new PorterDuffColorFilter(COLOR_UNSELECTED,PorterDuff.Mode.SRC_ATOP));
			}
			v.setBackgroundDrawable(d);
			layout.addView(v,imgParams);
			if(i!=length-1)
			{
				View sV = new View(context);
				layout.addView(sV,spaceParam); //Add space between each method
			}
		}
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v;
		// Inflating with a null parent means the layout_ attributes on the alarm layout's root are
		// not applied.
		v = mInflater.inflate(R.layout.alarm, null);
		return v;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// super.getView creates or reuses the row and runs bindView. The listeners are set after
		// that, so each one captures this call's position and replaces the one set for the row's
		// previous position.
		View v = super.getView(position, convertView, parent);
		final CheckBox cb = (CheckBox)v.findViewById(R.id.checkbox);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mListener.onCheckedChange(position,isChecked);
			}
		});
		v.findViewById(R.id.checkbox_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// performClick toggles the checkbox, so a tap anywhere in the surrounding layout
				// also reaches onCheckedChange.
				cb.performClick();
			}
		});
		TextView time = (TextView)v.findViewById(R.id.time);
		time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only taps on the time text report onTimeTextClicked. The description and other
				// parts of the row have no handler here.
				mListener.onTimeTextClicked(position);
			}
		});
		return v;
	}
}
