/*
 * Error screen and the source of error notifications. notifyError decides from the notification
 * preference and a per-error bitmask whether to post a notification whose intent carries the time
 * and the error's ordinal; onCreate reads those extras back and builds the whole view in code,
 * choosing title, hint, optional details and a send button from the error. The preference, its
 * spinner and the bitmask are shared through default SharedPreferences: finish writes the spinner
 * choice and marks the shown error, and later notifyError calls read both. Sending goes through
 * sendOrConfirm, which asks for consent unless it was already stored.
 */
package com.velvatro.logger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.ArrayIds;
import com.velvatro.alarmclock.lib.ColorIds;
import com.velvatro.alarmclock.lib.DimenIds;
import com.velvatro.alarmclock.lib.DrawableIds;
import com.velvatro.alarmclock.lib.LayoutIds;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.consent.ConsentDialog;
import com.velvatro.alarmclock.lib.consent.ConsentStore;
import com.velvatro.music.PlaybackError;
import com.velvatro.activities.BaseAlarmActivity;
import com.velvatro.utils.Dimens;
import com.velvatro.utils.FontLoader;
import com.velvatro.views.TextButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogSenderActivity extends BaseAlarmActivity
{
	/**
	 * Spinner whose position is stored as the notification setting when the screen finishes.
	 */
	private Spinner _notifSpinner;
	/**
	 * Ordinal of the error being shown, taken from the ERR_ID extra; it is also the bit index that
	 * finish sets in the not-showing mask.
	 */
	private int _baseCode;
	private SharedPreferences _sp;
	private TextButton _detailsButton;
	private TextView _detailsView;
	/**
	 * Notification setting read at creation, interpreted by notifyError as 0 always, 1 once and 2
	 * never; finish compares the spinner against it so an unchanged value isn't written again.
	 */
	private int _notifSetting;
	private final int _defaultErrorId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Logger.logMessage("LogSender create");

		_sp = PreferenceManager.getDefaultSharedPreferences(this);

		Intent intent = getIntent();
		// Missing extras fall back to the current time and error ordinal 0; the preference holds
		// the setting as a string, so it is parsed here.
		long time = intent.getLongExtra("TIME", System.currentTimeMillis());
		_baseCode = intent.getIntExtra("ERR_ID", _defaultErrorId);
		_notifSetting = Integer.valueOf(_sp.getString(getString(StringIds.log_sender_notifs_key), getString(StringIds.log_sender_notifs_def)));
		
		View v = createContentView(time);

		setContentView(v);
	}

	private View createContentView(long time)
	{
		Resources res = getResources();

		//Top layout
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setPadding(6, 6, 6, 6);

		//Top menu
		int extraSize = res.getDimensionPixelSize(DimenIds.topmenu_button_size);
		int extraMargin = res.getDimensionPixelSize(DimenIds.topmenu_button_margin);
		int extraPadding = res.getDimensionPixelSize(DimenIds.topmenu_button_padding);

		RelativeLayout menuLayout = new RelativeLayout(this);

		TextView menuText = new TextView(this);
		menuText.setId(Dimens.generateId());
		menuText.setText(StringIds.log_sender_title);
		menuText.setTextColor(res.getColor(ColorIds.topmenu_title));
		menuText.setTypeface(FontLoader.getTypeface(this));
		menuText.setPadding(extraPadding, extraPadding, extraPadding, extraPadding);
		menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(DimenIds.topmenu_title_size));
		menuText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(Dimens.WRAP, Dimens.WRAP);
		relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		menuLayout.addView(menuText, relParams);

		//Prepare date string without year
		SimpleDateFormat format =(SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		String pattern = format.toPattern();
		// Each 'y' is removed together with any non-letters right before it, e.g. the pattern
		// M/d/yy h:mm a becomes M/d h:mm a.
		pattern = pattern.replaceAll("[^\\p{Alpha}]*y","");
		format.applyPattern(pattern);

		TextView dateText = new TextView(this);
		dateText.setText(format.format(new Date(time)));
		dateText.setTypeface(FontLoader.getTypeface(this));
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraSize);
		dateText.setPadding(extraPadding * 2, extraPadding, extraPadding * 2, extraPadding);

		relParams = new RelativeLayout.LayoutParams(Dimens.WRAP, Dimens.WRAP);
		relParams.leftMargin = extraMargin;
		relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Baseline alignment with the title keeps the date on the same text line as the title.
		relParams.addRule(RelativeLayout.ALIGN_BASELINE, menuText.getId());
		menuLayout.addView(dateText, relParams);

		// Indexing values() with the stored ordinal ties the intent extra to the enum's
		// declaration order.
		LogSenderActivity$ErrorIDs code = LogSenderActivity$ErrorIDs.values()[_baseCode];
		// The codes refused by canSendLog get no send button; they are the same eight codes that
		// getFixHint maps to a hint other than fix_sendlog.
		if(canSendLog(code))
		{
			TextButton sendText = new TextButton(this);
			sendText.setText(StringIds.log_sender_send);
			sendText.setTypeface(FontLoader.getTypeface(this));
			sendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraSize);
			sendText.setPadding(extraPadding * 2, extraPadding, extraPadding * 2, extraPadding);
			sendText.setOnClickListener(new LogSenderActivity$1(this));

			relParams = new RelativeLayout.LayoutParams(Dimens.WRAP, Dimens.WRAP);
			relParams.rightMargin = extraMargin;
			relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relParams.addRule(RelativeLayout.ALIGN_BASELINE, menuText.getId());
			menuLayout.addView(sendText, relParams);
		}

		topLayout.addView(menuLayout);

		//Divider
		View divider = new View(this);
		divider.setBackgroundColor(res.getColor(ColorIds.main_list_divider));
		// One-pixel-high, full-width line separating the menu row from the content.
		topLayout.addView(divider, new LinearLayout.LayoutParams(Dimens.FILL, 1));

		//Error description
		TextView description = new TextView(this);
		description.setTextSize(26);
		description.setText(getErrorTitle(code));
		description.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		topLayout.addView(description, new LinearLayout.LayoutParams(Dimens.FILL, Dimens.WRAP));

		//Additional info
		ScrollView sv = new ScrollView(this);
		sv.setPadding(5, 10, 5, 10);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView br = new TextView(this);
		br.setTextSize(18);
		br.setText(getFixHint(code));
		ll.addView(br);

		//Detailed view
		if(getErrorDetails(code) != -1)
		{
			// Reached only when getErrorDetails returns something other than -1; the toggle button
			// and the details view exist only in this case, so toggleDetails depends on this
			// branch.
			_detailsButton = new TextButton(this);
			_detailsButton.setText(StringIds.log_sender_details);
			_detailsButton.setTextSize(15);
			_detailsButton.setPadding(0, 10, 0, 5);
			_detailsButton.setOnClickListener(new LogSenderActivity$2(this));
			ll.addView(_detailsButton);

			_detailsView = new TextView(this);
			_detailsView.setTextSize(16);
			_detailsView.setText(getErrorDetails(code));
			// Starts hidden; toggleDetails switches it between GONE and VISIBLE.
			_detailsView.setVisibility(View.GONE);
			ll.addView(_detailsView);
		}

		sv.addView(ll);

		// Zero height with weight 1 lets the scroll area take all remaining space, keeping the
		// notification controls at the bottom.
		topLayout.addView(sv, new LinearLayout.LayoutParams(Dimens.FILL, 0, 1.0f));

		//Notification setting
		TextView notShowAgain = new TextView(this);
		notShowAgain.setTextSize(14);
		notShowAgain.setText(StringIds.log_sender_dont_show_info);
		topLayout.addView(notShowAgain);

		_notifSpinner = new Spinner(this);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, ArrayIds.log_sender_notifs_options, LayoutIds.spinner_field);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_notifSpinner.setAdapter(adapter);
		// The setting value doubles as the spinner position, so the option order has to match the
		// 0, 1, 2 values that notifyError switches on.
		_notifSpinner.setSelection(_notifSetting);

		topLayout.addView(_notifSpinner, Dimens.FILL, Dimens.WRAP);

		return topLayout;
	}

	/**
	 * Only usable when the error has details; otherwise _detailsView is null.
	 */
	final void toggleDetails()
	{
		if(_detailsView.getVisibility() == View.GONE)
		{
			_detailsView.setVisibility(View.VISIBLE);
		}
		else
		{
			_detailsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends right away once consent is stored; otherwise a ConsentDialog with LogSenderActivity$3
	 * sends and stores consent when its first button is pressed.
	 */
	final void sendOrConfirm()
	{
		if(ConsentStore.getInstance(this).isLogSendingAllowed())
		{
			//If user already consented to sending logs, send immediately
			sendLog();
		}
		else
		{
			new ConsentDialog(this, new LogSenderActivity$3(this)).show();
		}
	}

	final void sendLog()
	{
		LoggerSender.send(this, new LogSenderActivity$4(this));
	}

	/**
	 * Persists the screen's choices before closing.
	 */
	@Override
	public void finish()
	{
		// handle not_showing again
		SharedPreferences.Editor editor = _sp.edit();
		// Error ordinal 0 is never marked; for others the bit 1 << ordinal is ORed into the stored
		// mask, e.g. ordinal 3 adds 8, so in 'once' mode notifyError stays silent for that error
		// afterwards.
		if(_baseCode != 0)
		{
			String notshow_again = getString(StringIds.log_sender_not_showing_key);
			int notShowing = _sp.getInt(notshow_again, 0);
			notShowing |= (1 << _baseCode);
			editor.putInt(notshow_again, notShowing);
		}

		// An ArrayAdapter's item id is its position, so this is the chosen option index.
		int newNotifs = (int) _notifSpinner.getSelectedItemId();
		if(newNotifs != _notifSetting)
		{
			// Stored as a string because onCreate and notifyError both parse this preference with
			// Integer.valueOf.
			editor.putString(getString(StringIds.log_sender_notifs_key), "" + newNotifs);
		}

		// commit writes synchronously, so the values are saved before the activity finishes.
		editor.commit();
		super.finish();
	}

	/**
	 * Maps the error to its headline string; all music playback codes share error_music, and
	 * DESCRIPTION, UNKNOWN and any unlisted code fall back to error_unknown.
	 */
	private int getErrorTitle(LogSenderActivity$ErrorIDs code)
	{
		int title;
		switch(code)
		{
		case DESCRIPTION:
			title = StringIds.error_unknown;
			break;
		case UNKNOWN:
			title = StringIds.error_unknown;
			break;
		case MUSIC_INTERNET_PROBLEM:
			title = StringIds.error_internet;
			break;
		case MUSIC_SDCARD_UNMOUNTED:
			title = StringIds.error_sdcard;
			break;
		case DATABASE_LOADING:
			title = StringIds.error_database;
			break;
		case MUSIC_UNKNOWN:
		case MUSIC_FILE_DOESNT_EXITS:
		case MUSIC_FILE_CORRUPTED:
		case MUSIC_FILE_NO_READ_PERM:
		case MUSIC_ERROR_19:
		case MUSIC_ERROR_100:
		case MUSIC_RINGTONE_MUSIC_ERROR:
		case MUSIC_EMERGENCY_MUSIC_ERROR:
		case MUSIC_PLAYLIST_EMPTY:
			title = StringIds.error_music;
			break;
		default:
			title = StringIds.error_unknown;
		}

		return title;
	}

	/**
	 * Hint shown under the title; every unlisted code gets fix_sendlog, and those are exactly the
	 * codes for which canSendLog shows the send button.
	 */
	private int getFixHint(LogSenderActivity$ErrorIDs code)
	{
		int fix;
		switch(code)
		{
		case MUSIC_FILE_DOESNT_EXITS:
		case MUSIC_FILE_CORRUPTED:
		case MUSIC_PLAYLIST_EMPTY:
			fix = StringIds.fix_music;
			break;
		case MUSIC_SDCARD_UNMOUNTED:
			fix = StringIds.fix_sdcard;
			break;
		case MUSIC_INTERNET_PROBLEM:
			fix = StringIds.fix_internet;
			break;
		case MUSIC_FILE_NO_READ_PERM:
		case MUSIC_ERROR_19:
		case MUSIC_ERROR_100:
			fix = StringIds.fix_restart;
			break;	
		default:
			fix = StringIds.fix_sendlog;
		}

		return fix;
	}

	private boolean canSendLog(LogSenderActivity$ErrorIDs code)
	{
		return code != LogSenderActivity$ErrorIDs.MUSIC_FILE_DOESNT_EXITS && code != LogSenderActivity$ErrorIDs.MUSIC_FILE_CORRUPTED && code != LogSenderActivity$ErrorIDs.MUSIC_FILE_NO_READ_PERM && code != LogSenderActivity$ErrorIDs.MUSIC_SDCARD_UNMOUNTED && code != LogSenderActivity$ErrorIDs.MUSIC_INTERNET_PROBLEM && code != LogSenderActivity$ErrorIDs.MUSIC_ERROR_19 && code != LogSenderActivity$ErrorIDs.MUSIC_ERROR_100 && code != LogSenderActivity$ErrorIDs.MUSIC_PLAYLIST_EMPTY;
	}

	/**
	 * Returns the details string id, or -1 when the error has none; createContentView calls it
	 * twice, once to test and once to fill the view.
	 */
	private int getErrorDetails(LogSenderActivity$ErrorIDs code)
	{
		int title;
		switch(code)
		{
		case MUSIC_FILE_DOESNT_EXITS:
			title = StringIds.error_details_nofile;
			break;
		case MUSIC_FILE_CORRUPTED:
			title = StringIds.error_details_corrupted;
			break;
		case MUSIC_PLAYLIST_EMPTY:
			title = StringIds.error_details_list_empty;
			break;
		case MUSIC_RINGTONE_MUSIC_ERROR:
		case MUSIC_EMERGENCY_MUSIC_ERROR:
			title = StringIds.error_details_emergency;
			break;
		case MUSIC_FILE_NO_READ_PERM:
		case MUSIC_ERROR_19:
		case MUSIC_ERROR_100:
			title = StringIds.error_details_restart;
			break;
		default:
			title = -1;
		}

		return title;
	}

	/**
	 * Relies on the music constants in ErrorIDs following MUSICS_FIRST in the same order as
	 * PlaybackError, e.g. PlaybackError ordinal 2 maps to the constant at MUSICS_FIRST.ordinal() +
	 * 3.
	 */
	public static void notifyMusicError(Context context, PlaybackError error)
	{
		notifyError(context, LogSenderActivity$ErrorIDs.values()[LogSenderActivity$ErrorIDs.MUSICS_FIRST.ordinal() + 1 + error.ordinal()]);
	}

	public static void notifyUnknownError(Context context)
	{
		notifyError(context, LogSenderActivity$ErrorIDs.UNKNOWN);
	}

	/**
	 * Works from any Context; reads the same preference and mask that the activity writes in
	 * finish.
	 */
	public static void notifyError(Context context, LogSenderActivity$ErrorIDs error)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean notify = false;
		// The setting is kept as a string preference and parsed here; any value other than 0, 1 or
		// 2 leaves notify false.
		switch(Integer.valueOf(sp.getString(context.getString(StringIds.log_sender_notifs_key), context.getString(StringIds.log_sender_notifs_def))))
		{
		case 2:
		{
			//Never
			notify = false;
			break;
		}

		case 0:
		{
			//Always
			notify = true;
			break;
		}

		case 1:
		{
			//Once
			{
				int notShowing = sp.getInt(context.getString(StringIds.log_sender_not_showing_key), 0);
				int bit = 1 << error.ordinal();
				// Notifies only while the error's bit is still clear in the mask written by
				// finish.
				notify = (notShowing & bit) != bit;
			}
		}
		}

		if(notify)
		{
			Resources res = context.getResources();
			Intent notifyIntent = new Intent(context, LogSenderActivity.class);
			// These extras are what onCreate reads back as TIME and ERR_ID.
			notifyIntent.putExtra("TIME", System.currentTimeMillis());
			notifyIntent.putExtra("ERR_ID", error.ordinal());
			notifyIntent.setAction(Intent.ACTION_MAIN);
			notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping opens the screen
			// with this error's extras rather than older ones.
			PendingIntent appIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			Notification notif = new NotificationCompat.Builder(context).setContentIntent(appIntent).setContentText(res.getString(StringIds.log_sender_note_contexttext)).setContentTitle(res.getString(StringIds.log_sender_note_contenttile)).setTicker(res.getString(StringIds.log_sender_note_tickertext)).setSmallIcon(DrawableIds.ic_error).build();

			// Auto-cancel removes the notification once it is tapped.
			notif.flags |= android.app.Notification.FLAG_AUTO_CANCEL;

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// With a fixed id, a new error notification replaces the previous one instead of
			// stacking.
			nm.notify(100, notif);
		}
	}
}
