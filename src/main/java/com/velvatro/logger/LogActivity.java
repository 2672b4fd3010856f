/*
 * Screen that shows the log report: a progress dialog stays up while a worker thread builds the
 * report through getLogText, and the text is placed into the layout afterwards.
 */
package com.velvatro.logger;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.velvatro.alarmclock.lib.LayoutIds;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.activities.BaseAlarmActivity;

public class LogActivity extends BaseAlarmActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.log_activity);

		final ProgressDialog busy = new ProgressDialog(this);
		busy.setMessage(getString(StringIds.logger_is_preparing));
		busy.show();

		// Builds the log report in the background and shows it when ready
		Thread t = new Thread(new LogActivity$1(this, busy));
		t.start();
	}

	/**
	 * Returns null when Logger was never initialized.
	 */
	String getLogText() {
		return Logger.buildLogReport(this);
	}
}
