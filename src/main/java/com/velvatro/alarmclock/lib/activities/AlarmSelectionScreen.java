/*
 * Activity that builds its layout in code: an optional title with a divider, a message, and an
 * AlarmListView, with a centred placeholder shown when the list is empty. The title, text and
 * alarmLeft values come from intent extras. Tapping an alarm returns its id as RESULT_OK and
 * finishes, Back returns RESULT_CANCELED, and the list is closed when the activity is destroyed.
 */
package com.velvatro.alarmclock.lib.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.common.BaseAlarmActivity;
import com.velvatro.utils.Dimens;
import com.velvatro.logger.Logger;
import com.velvatro.views.AlarmListView;

/**
 * Lets the user select one of the alarms.
 */
public class AlarmSelectionScreen extends BaseAlarmActivity {
	private AlarmListView alarmList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		String text = null;
		String title = null;
		// Stays -1 when there are no extras or no alarmLeft key, and is passed to AlarmListView as
		// is.
		long alarmLeft = -1;
		if (extras != null) {
			text = extras.getString("text");
			title = extras.getString("title");
			alarmLeft = extras.getLong("alarmLeft", -1);
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(android.widget.LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		// The title and its 3-pixel divider are added only when a title extra was given.
		if (title != null) {
			TextView tv = new TextView(this);
			tv.setText(title);
			tv.setTextSize(20);
			tv.setTextColor(Color.WHITE);
			tv.setPadding(15, 15, 15, 15);
			layout.addView(tv);

			View hr = new View(this);
			hr.setBackgroundColor(0xff33b5e5);
			layout.addView(hr, Dimens.layoutSize, 3);
		}

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(Dimens.layoutSize, Dimens.layoutSize);
		textParams.setMargins(5, 5, 5, 15);
		TextView mainText = new TextView(this);
		// Without a text extra, the generic unknown-error string is shown.
		if (text != null) mainText.setText(text);
		else mainText.setText(StringIds.error_unknown);

		layout.addView(mainText, textParams);

		// Create the alarm list
		alarmList = new AlarmListView(this, alarmLeft);

		// If user clicks, return the alarm id and finish the activity.
		alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				Intent result = new Intent();
				// id is the adapter's row id for the tapped item, returned under the alarm_id key.
				result.putExtra("com.velvatro.alarmclock.alarm_id", id);
				setResult(RESULT_OK, result);
				finish();
			}
		});

		layout.addView(alarmList, textParams);

		TextView empty = new TextView(this);
		empty.setText(StringIds.selection_no_alarms);
		empty.setTextSize(18);
		empty.setGravity(Gravity.CENTER);
		empty.setTextColor(Color.WHITE);
		empty.setPadding(10, 10, 10, 10);
		layout.addView(empty);
		// AdapterView shows this placeholder instead of the list whenever the list has no items.
		alarmList.setEmptyView(empty);

		setContentView(layout);
	}

	/**
	 * Called when the activity is over.
	 */
	@Override
	protected void onDestroy() {
		// A failure while closing the list is logged and swallowed, so super.onDestroy still runs.
		try {
			alarmList.close();
		}
		catch (Exception ex) {
			Logger.dumpException(ex);
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Set before super so the caller receives a cancellation rather than a result.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
