/*
 * Fragment screen that manages the stored barcodes and which of them an alarm uses, keeping the
 * in-memory codes list, the list adapter and the barcode database in step. onCreate reads the
 * scanner preferences and the alarm id. loadCodes parses the alarm's '|'-separated code and lock
 * ids, buildCodeInfos merges them with all stored codes, and setupList shows them with check
 * boxes. The first top-menu button toggles orderMode, which swaps in a draggable list whose rows
 * can be reordered and, with random order on, locked; each change ends in saveCodes writing the
 * checked ids back. Scans return through onActivityResult, are checked for duplicates and named in
 * a dialog before addCode stores them, while editCode renames a code or starts a delete that first
 * lists the alarms still using it.
 */
package com.velvatro.alarmclock.lib.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.a.a;
import com.b.a.a.f;
import com.google.zxing.integration.android.IntentIntegrator.LightSetting;
import com.velvatro.alarmclock.lib.LayoutIds;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.ViewIds;
import com.velvatro.alarmclock.lib.activities.AlarmSelectionScreen;
import com.velvatro.alarmclock.lib.databases.AlarmDatabase;
import com.velvatro.alarmclock.lib.databases.BarcodeDatabase;
import com.velvatro.alarmclock.lib.scanner.ScanIntegrator;
import com.velvatro.analytics.FeatureFlags;
import com.velvatro.analytics.tracking.Analytics;
import com.velvatro.analytics.tracking.AnalyticsEvent;
import com.velvatro.dialogs.Dialog2;
import com.velvatro.dialogs.DialogButtonListener;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.logger.Logger;
import com.velvatro.utils.Dimens;
import com.velvatro.views.TextButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class BarcodeManagerFragment extends FragmentWithTopMenu
{
	private final int MODE_NONE			= 0;
	private final int MODE_SCAN			= 1;
	private final int MODE_ORDER		= 2;

	private final int MODE_EDIT			= 1;
	private final int MODE_DELETE		= 2;
	
	/**
	 * Preference flags read in onCreate: startScan uses useBuiltinScanner to choose between the
	 * external scanner app and ScanIntegrator, and useBuiltinLight turns on the automatic light
	 * for ScanIntegrator.
	 */
	private boolean useBuiltinScanner;
	private boolean useBuiltinLight;

	CheckBox randomCheckBox;
	TextView actionText;
	LinearLayout listContainer;
	
	View bottomLayout;
	BarcodeDatabase database;
	long alarmId;

	/**
	 * Set by lockUpdates during addCode and renameCode; while it is true, setCodeChecked drops
	 * check-box changes instead of saving them.
	 */
	private boolean updatesLocked;
	Context context;
	/**
	 * Ordered CodeInfo list: codes the alarm uses come first in their saved order, then the rest.
	 * In normal mode it is also the adapter's backing list, so adapter insert and remove change it
	 * too.
	 */
	List codes;
	ListView listView;
	ArrayAdapter adapter;
	Analytics analytics;

	/**
	 * True while the draggable order list is shown; decides what setCodeChecked edits, which info
	 * text appears and what back does.
	 */
	private boolean orderMode;

	public BarcodeManagerFragment()
	{
		this.orderMode = false;
	}
	
	public static BarcodeManagerFragment newInstance(long alarmId, int startedFrom)
	{
		BarcodeManagerFragment f = new BarcodeManagerFragment();

		Bundle args = new Bundle();
		args.putLong("alarmId", alarmId);
		args.putInt("startedFrom", startedFrom);
		f.setArguments(args);

		return f;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		database = BarcodeDatabase.getInstance(context);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// The default comes from a string resource parsed as an integer, where 1 means on; a
		// stored boolean takes precedence when present.
		useBuiltinScanner =	settings.getBoolean(getString(StringIds.barcodemethod_buildin_scan_key), Integer.valueOf(getString(StringIds.barcodemethod_buildin_scan_def)) == 1);
		useBuiltinLight =	settings.getBoolean(getString(StringIds.barcodemethod_buildin_light_key), Integer.valueOf(getString(StringIds.barcodemethod_buildin_light_def)) == 1);
		
		// The top menu must exist before setupViews, which reads topMenu.getFirstButton().
		initTopMenu(context, StringIds.scan_mngr_title, StringIds.btn_edit, StringIds.btn_info, 0, null);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.barcodemanager, null);
		setContent(view);
		// Found before loadCodes, which sets its checked state; the change listener is attached
		// later in setupViews, so this first setChecked does not trigger setRandomOrder.
		this.randomCheckBox = (CheckBox)view.findViewById(ViewIds.checkbox);
		int startedFrom = 0;

		// -11 means the manager was opened without an alarm
        Bundle arguments = getArguments();
		if (arguments == null)
			this.alarmId = -11;
		else
		{
	        this.alarmId = arguments.getLong("alarmId", -11);
	        startedFrom = arguments.getInt("startedFrom");
		}
		
		// loadCodes must run before setupViews, which reads codes.size() to decide whether the
		// first menu button is shown.
		loadCodes();
		setupViews(view);

		// Without the flag analytics stays null, and every tracking call below is skipped by its
		// null check.
		if (FeatureFlags.isAnalyticsEnabled())
			analytics = new Analytics(startedFrom);
	}

	private void setupViews(View view)
	{
		bottomLayout = view.findViewById(ViewIds.bottomLayout);

		TextButton btn = (TextButton)view.findViewById(ViewIds.copy);
		
		// Copying codes from another alarm needs a target alarm, so the button is hidden in the
		// alarm-less case.
		if (alarmId == -11)
			btn.setVisibility(View.GONE);
		else
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startCopyFromAlarm();
				}
			});

		btn = (TextButton)view.findViewById(ViewIds.button);
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startScan();
			}
		});

		actionText = topMenu.getFirstButton();

		// The first menu button opens order mode, which needs an alarm and at least one code;
		// addCode and deleteCode show and hide it as the list reaches one code or becomes empty.
		if (alarmId == -11 || codes.size() == 0)
			actionText.setVisibility(View.GONE);

		randomCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
		    {
		    	setRandomOrder(isChecked);
		    }
		});

		listContainer = (LinearLayout)view.findViewById(ViewIds.listView);
		setupList();
	}

	private void setupList()
	{
		// A new ListView is built on every call because showDragList replaces listView and the
		// container's children with its own list.
		listView = new ListView(context);
		TextView emptyView = new TextView(context);
		emptyView.setText(StringIds.scan_mngr_empty_text);
		emptyView.setTextSize(18);
		emptyView.setPadding(10, 10, 10, 10);
		emptyView.setGravity(Gravity.CENTER);
		// ListView shows the empty view only while the adapter has no items; the view is added to
		// the container below the list.
		listView.setEmptyView(emptyView);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				editCode(position);
			}
		});

		listContainer.removeAllViews();
		listContainer.addView(listView, new LinearLayout.LayoutParams(Dimens.MATCH_SIZE, Dimens.MATCH_SIZE, 1));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Dimens.MATCH_SIZE, Dimens.MATCH_SIZE);
		lp.gravity = Gravity.CENTER;
		listContainer.addView(emptyView, lp);

		// BarcodeAdapterNormal wraps codes itself, so each row shows a CodeInfo's description and
		// a check box for whether the alarm uses it.
		adapter = new BarcodeAdapterNormal(context, codes);

		listView.setAdapter(adapter);
		// Normal-mode layout: random check box hidden, bottom scan and copy bar shown, and the
		// first menu button labelled with the order text.
		randomCheckBox.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
		actionText.setText(StringIds.btn_order);
	}

	private void showDragList()
	{
		// The random-order check box picks the variant: with it, rows carry check boxes that mark
		// codes as locked; without it, rows can only be dragged.
		boolean withChecks = randomCheckBox.isChecked();
		f dragListView = new f(context, null);
		a dragController = new a(dragListView, ViewIds.drag_handle, 1, 0);
		dragController.a(true);
		dragListView.setFloatViewManager(dragController);
		dragListView.setOnTouchListener(dragController);
		// Moves the dropped row in both the adapter and codes, because in order mode the adapter
		// holds a separate list of descriptions; e.g. from=0, to=2 on [A,B,C] gives [B,C,A] in
		// both, and saveCodes then stores the new order.
		dragListView.setDropListener((from, to) ->
		{
			Object item = adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);
			CodeInfo code = (CodeInfo)codes.remove(from);
			codes.add(to, code);
			saveCodes();
		});

		this.listView = dragListView;
		// Row labels parallel to codes by index, so drop positions and checked positions index
		// straight into codes.
		List descs = new ArrayList();
		for (int i = 0; i < codes.size(); ++i)
		{
			CodeInfo codeInfo = (CodeInfo)codes.get(i);
			descs.add(codeInfo.desc);
		}

		if (withChecks)
		{
			dragListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			adapter = new BarcodeListAdapterDraggedChecks(context,
					LayoutIds.list_item_drag_check, ViewIds.text, descs);
			dragListView.setAdapter(adapter);
			dragListView.setOnItemClickListener((parent, view, position, id) ->
					setCodeChecked(position, dragListView.isItemChecked(position)));

			// Preselects the rows whose code is locked; the item click listener then keeps locked
			// in step through setCodeChecked.
			for (int i = 0; i < codes.size(); ++i)
			{
				CodeInfo codeInfo = (CodeInfo)codes.get(i);
				if (codeInfo.locked)
					dragListView.setItemChecked(i, true);
			}
		}
		else
		{
			dragListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			adapter = new ArrayAdapter(context, LayoutIds.list_item_drag_nocheck, ViewIds.text, descs);
			dragListView.setAdapter(adapter);
		}

		// The drag list replaces both the normal list and its empty view in the container.
		listContainer.removeAllViews();
		listContainer.addView(listView);

		randomCheckBox.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		actionText.setText(StringIds.btn_back);
	}

	private void loadCodes()
	{
		// Without an alarm no saved list is read and the random option is hidden; codes then holds
		// every stored code, all unchecked.
		if (alarmId == -11)
		{
			randomCheckBox.setVisibility(View.GONE);
		}

		long[] codeIds;
		boolean[] codeLocks;

		if (alarmId == -11)
		{
			codeIds = new long[0];
			codeLocks = new boolean[0];
		}
		else
		{
			// Columns are requested in this order, so index 0 is the '|'-joined code ids, 1 the
			// random flag and 2 the '|'-joined locked ids.
			Cursor c = database.getAlarmCodes(alarmId, new String[] {"codes", "random", "lock"});
			// With no saved row, removeAlarmCodes is called and the alarm is treated as having no
			// codes and no random order.
			if (!c.moveToFirst())
			{
				database.removeAlarmCodes(alarmId);
				randomCheckBox.setChecked(false);
				codeIds = new long[0];
				codeLocks = new boolean[0];
			}
			else
			{
				randomCheckBox.setChecked(c.getInt(1) != 0);
				String[] ids = c.getString(0).split("\\|");

				// Splitting an empty string yields one empty element, which Long.valueOf could not
				// parse, so it is read as no codes.
				if (ids.length == 1 && ids[0].length() == 0)
				{
					codeIds = new long[0];
					codeLocks = new boolean[0];
				}
				else
				{
					codeIds = new long[ids.length];
					for (int i = 0; i < codeIds.length; ++i)
						codeIds[i] = Long.valueOf(ids[i]);

					// Each locked id marks the first matching position in codeIds, and lock ids
					// missing from the code list are ignored; e.g. codes '5|9|2' with lock '9'
					// give codeIds [5,9,2] and codeLocks [false,true,false].
					codeLocks = new boolean[ids.length];
					String lockString = c.getString(2);
					if (lockString.length() > 0)
					{
						String[] locks = lockString.split("\\|");
						for (int i = 0; i < locks.length; ++i)
						{
							long lockId = Long.valueOf(locks[i]);

							for (int j = 0; j < codeIds.length; ++j)
							{
								if (codeIds[j] == lockId)
								{
									codeLocks[j] = true;
									break;
								}
							}
						}
					}
				}
			}
			c.close();
		}

		buildCodeInfos(codeIds, codeLocks);
	}

	// Codes assigned to the alarm come first in their stored order, the rest follow unchecked
	private void buildCodeInfos(long[] codeIds, boolean[] codeLocks)
	{
		// One slot per saved id keeps the saved order whatever order the database returns rows in;
		// each stored code either fills its slot, checked with its lock flag, or goes to
		// uncheckedCodes.
		CodeInfo[] codesArray = new CodeInfo[codeIds.length];
		
		Vector uncheckedCodes = new Vector<CodeInfo>();
		Cursor c = database.getAllCodes(new String[] {"_id", "desc", "code"});
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and codes ends up empty.
		c.moveToFirst();

		while (!c.isAfterLast())
		{
			long codeId = c.getLong(0);
			String desc = c.getString(1);
			String code = c.getString(2);

			boolean found = false;
			for (int i = 0; i < codeIds.length; ++i)
			{
				long listedId = codeIds[i];
				if (listedId == codeId)
				{
					codesArray[i] = new CodeInfo(codeId, desc, code, true, codeLocks[i]);
					found = true;
					break;
				}
			}
			
			if (!found)
				uncheckedCodes.add(new CodeInfo(codeId, desc, code, false, false));

			c.moveToNext();
		}
		c.close();

		codes = new ArrayList();
		codes.addAll(Arrays.asList(codesArray));
		codes.addAll(uncheckedCodes);
		// A saved id with no stored code leaves its slot null, and removing nulls drops it; e.g.
		// codeIds [5,9,2] with stored ids 2,3,5,9 gives 5,9,2 checked then 3 unchecked, while a
		// saved id 7 missing from the table would vanish.
		codes.removeAll(Collections.singleton(null));
	}

	// Stores the checked and the locked code ids as '|'-separated lists
	final void saveCodes()
	{
		// Only checked codes are written, in list order, and a lock is kept only for a checked
		// code; e.g. [5 checked and locked, 3 unchecked, 9 checked] gives ids '5|9' and lockIds
		// '5'. With nothing checked both stay empty.
		String ids = "";
		String lockIds = "";

		for (int i = 0; i < codes.size(); ++i)
		{
			CodeInfo code = (CodeInfo)codes.get(i);
			if (code.checked)
			{
				ids += code.id + "|";
				if (code.locked)
					lockIds += code.id + "|";
			}
		}

		// Each id was appended with a trailing '|', so the last character is cut off.
		if (ids.length() > 0)
			ids = ids.substring(0, ids.length() - 1);

		if (lockIds.length() > 0)
			lockIds = lockIds.substring(0, lockIds.length() - 1);

		database.saveAlarmCodes(alarmId, ids, lockIds);
	}

	private void showInfo()
	{
		String text;
		
		// Three help texts: without an alarm the base text plus the task part, in order mode the
		// order text alone, otherwise the base text plus the alarm part.
		if (alarmId == -11)
		{
			text = context.getString(StringIds.scan_mngr_info_base) + context.getString(StringIds.scan_mngr_info_task);
			if (analytics != null)
				analytics.track(AnalyticsEvent.INFO_REG_OPENNED);
		}
		else if (orderMode)
		{
			text = context.getString(StringIds.scan_mngr_info_order);
			if (analytics != null)
				analytics.track(AnalyticsEvent.INFO_ORDER_OPENNED);
		}
		else
		{
			text = context.getString(StringIds.scan_mngr_info_base) + context.getString(StringIds.scan_mngr_info_alarm);
			if (analytics != null)
				analytics.track(AnalyticsEvent.INFO_REG_OPENNED);
		}

		Dialog2 dlg = Dialogs.createMessage(context, text);
		dlg.show();
	}

	private void toggleOrderMode()
	{
		// Every switch rebuilds the shown list from codes, so no row state carries over between
		// the two lists.
		orderMode = !orderMode;
		if (orderMode)
		{
			if (analytics != null)
				analytics.track(AnalyticsEvent.ORDER_OPENNED);
			
			showDragList();
		}
		else
			setupList();
	}

	final void startScan()
	{
		if (useBuiltinScanner)
			startBuiltinScan();
		else
			startZxingScan();
	}
	
	private void startZxingScan()
	{
		// The external scanner is used only when an activity answers its SCAN action, and any
		// exception while starting it falls back to the built-in scanner, whose result arrives
		// under ScanIntegrator.REQUEST_CODE instead of 0x01.
		if (isZxingInstalled(context))
		{
			try
			{
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("SAVE_HISTORY", false);
				startActivityForResult(intent, 0x01);
			}
			catch (Exception e)
			{
				Logger.dumpException(e);
				startBuiltinScan();
			}
		}
		else
			startBuiltinScan();
	}

	private void startBuiltinScan()
	{
		ScanIntegrator scanIntegrator = ScanIntegrator.forFragment(this);
		if (useBuiltinLight)
			scanIntegrator.setLightSettings(LightSetting.LIGHT_AUTO);
		scanIntegrator.setBeepEnabled(false);
		scanIntegrator.initiateScan();
	}

	final void startCopyFromAlarm()
	{
		Intent i = new Intent(context, AlarmSelectionScreen.class);
		i.putExtra("text", getString(StringIds.scan_mngr_copy_text));
		i.putExtra("title", getString(StringIds.btn_copy_from));
		// Passes the current alarm to the selection screen; the chosen alarm's id comes back to
		// handleCopyResult under request code 0x02.
		i.putExtra("alarmLeft", alarmId);

		startActivityForResult(i, 0x02);
	}
	
	private void addCode(String scanContent, String desc)
	{
		// The lock spans the adapter insert and the save, so check-box callbacks during this
		// change are not saved on their own.
		lockUpdates();
		long id = database.insertCode(scanContent, desc);
		// Inserting at codes.size() appends a checked, unlocked code; since the adapter's backing
		// list is codes, codes grows too, which the size check below relies on.
		adapter.insert(new CodeInfo(id, desc, scanContent, true, false), codes.size());
		saveCodes();
		
		if (codes.size() == 1 && alarmId != -11)
		{
			actionText.setVisibility(View.VISIBLE);
		}
		unlockUpdates();
		
		if (analytics != null)
			analytics.track(AnalyticsEvent.BARCODE_ADDED);
	}

	private void renameCode(int position, String desc)
	{
		lockUpdates();
		CodeInfo code = (CodeInfo)codes.get(position);
		// Only the description changes in the database; ids and check states are untouched, so
		// saveCodes writes the same id lists again.
		database.updateDescription(code.id, "desc", desc);
		code.desc = desc;
		saveCodes();
		unlockUpdates();
		
		if (analytics != null)
			analytics.track(AnalyticsEvent.BARCODE_RENAMED);
	}

	private void confirmDelete(int position)
	{
		// Reads the code through the adapter, so position must refer to the list currently shown.
		final CodeInfo code = (CodeInfo)adapter.getItem(position);
		final long id = code.id;
		
		// Rows name the alarms that use this code; when there are any the user confirms after
		// seeing them, otherwise the code is deleted at once.
		Cursor c = database.getCodeForAlarm(id, alarmId, new String[] { "alarmId", "codes", "lock" });
		if (c.getCount() > 0)
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			boolean time_format = sp.getBoolean(getString(StringIds.time_format_key), true);

			String descs = "";
			boolean bug3382 = false;
			// These locals shadow the fields of the same names; alarmId inside the loop is each
			// listed alarm, not this fragment's alarm.
			Context context = BarcodeManagerFragment.this.context;
			AlarmDatabase aDb = AlarmDatabase.getInstance(context);
			c.moveToFirst();
			while(!c.isAfterLast())
			{
				long alarmId = c.getLong(0);
				String time = Dimens.formatTime(aDb.getTime(alarmId), time_format);
				String desc = aDb.getDescription(alarmId);
				
				// A missing description triggers, at most once per call, closing the alarm
				// database and database.repair(), then a log line and placeholder text so the
				// dialog can still be built.
				if (desc == null)
				{
					if (!bug3382)
					{
						bug3382 = true;
						aDb.close();
						database.repair();
					}
					Logger.logMessage("error: desc=null for alarm "+alarmId);
					desc = "Old data. Please ignore";
				}
				else if (desc.length() == 0)
				{					
					desc = getString(StringIds.description_empty);					
				}

				descs += time + " : " + desc + "\n";
				c.moveToNext();
			}

			String s = getString(StringIds.scan_mngr_delete_alarms);
			// $1 in the resource text is replaced by the list of 'time : description' lines.
			s = s.replace("$1", descs);

			Dialog2 dlg = Dialogs.createCustom(context, StringIds.btn_delete, s, StringIds.btn_delete, StringIds.btn_cancel, new DialogButtonListener()
			{
				@Override
				public void onButtonClick(Dialog2 confirmDialog, int button)
				{
					// Button 0 is the delete button; any other button only closes the dialog.
					if (button == 0)
						deleteCode(id, code);
				}
			});
			// The cursor stays open while the dialog is shown and is closed on dismiss; an
			// exception from close is ignored.
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					try
					{
						c.close();
					}
					catch (Exception e)
					{
						//Already closed
					}
				}
			});

			dlg.show();
		}
		else
		{
			deleteCode(id, code);
			c.close();
		}
	}

	private void deleteCode(long id, CodeInfo code)
	{
		// In normal mode the adapter's list is codes, so this also removes the code from codes
		// before the size check and saveCodes.
		adapter.remove(code);
		database.deleteCode(id);
		
		// With the last code gone, order mode has nothing to order, so the first menu button is
		// hidden.
		if (codes.size() == 0 && alarmId != -11)
		{
			actionText.setVisibility(View.GONE);
		}
		saveCodes();
		
		if (analytics != null)
			analytics.track(AnalyticsEvent.BARCODE_DELETED);
	}

	private void setRandomOrder(boolean withChecks)
	{
		// Stores the random flag, then rebuilds the drag list, which shows lock check boxes only
		// when random order is on; only enabling is tracked.
		database.setRandomOrder(alarmId, withChecks);
		
		showDragList();
		
		if (withChecks)
		{
			if (analytics != null)
				analytics.track(AnalyticsEvent.ORDER_RANDOM_ENABLED);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Cancelled or failed results are ignored. Request 0x02 is the copy screen, 0x01 the
		// external scanner and ScanIntegrator.REQUEST_CODE the built-in one; any other code leaves
		// scanContent null, which checkScannedCode ignores.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 0x02)
				handleCopyResult(intent);
			else
			{
				String scanContent = null;
				
				if (requestCode == 0x01)
					scanContent = intent.getStringExtra("SCAN_RESULT");
				else if (requestCode == ScanIntegrator.REQUEST_CODE)
				{
					scanContent = ScanIntegrator.parseActivityResult(requestCode, resultCode, intent).getContents();
				}
				
				checkScannedCode(scanContent);
			}
		}
	}

	private void handleCopyResult(Intent intent)
	{
		// -1 is the fallback when the extra is missing; copyAlarmCodes decides whether anything
		// was copied.
		long sourceAlarm = intent.getLongExtra("com.velvatro.alarmclock.alarm_id", -1);
		boolean success = database.copyAlarmCodes(sourceAlarm, alarmId);
		if (success)
		{
			// loadCodes replaces codes with a new list, so setupList must build a new adapter over
			// it.
			loadCodes();
			setupList();
			Toast.makeText(context, context.getString(StringIds.copy_finished), Toast.LENGTH_SHORT).show();
			
			if (analytics != null)
				analytics.track(AnalyticsEvent.COPY_FROM_USED);
		}
		else
			Toast.makeText(context, context.getString(StringIds.copy_nothing), Toast.LENGTH_SHORT).show();
	}

	private void checkScannedCode(String scanContent)
	{
		if (scanContent != null)
		{
			Cursor cursor = database.findByCode(scanContent);
			// Content that is already stored is refused with a message naming it ($1) and its
			// description ($2); only new content goes on to the naming dialog.
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				String desc = cursor.getString(cursor.getColumnIndex("desc"));
				
				String msg = getString(StringIds.scan_mngr_code_exists);
				msg = msg.replace("$1", scanContent).replace("$2", desc);

				Dialog2 dlg = Dialogs.createMessage(context, getString(StringIds.error_string), msg);
				dlg.show();
			}
			else
				addNewCode(scanContent);
			
			cursor.close();
		}
	}

	final void editCode(final int position)
	{
		// position indexes codes, which in normal mode is also the list shown.
		final CodeInfo code = (CodeInfo)codes.get(position);
		final long id = code.id;
		final String scanContent = code.code;
		final String desc = code.desc;

		LinearLayout dlgContent = new LinearLayout(context);
		dlgContent.setOrientation(LinearLayout.VERTICAL);
		dlgContent.setPadding(6, 6, 6, 6);
		dlgContent.setLayoutParams(new LinearLayout.LayoutParams(Dimens.MATCH_SIZE, Dimens.WRAP_SIZE));
		
		TextView tv1 = new TextView(context);
		tv1.setText(getString(StringIds.scan_mngr_scanned_code)+" "+scanContent);
		dlgContent.addView(tv1);
		TextView tv2 = new TextView(context);
		tv2.setText(StringIds.scan_mngr_scanned_desc);
		dlgContent.addView(tv2);

		final EditText nameEdit = new EditText(context);
		nameEdit.setText(desc);
		nameEdit.requestFocus();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Dimens.MATCH_SIZE, Dimens.WRAP_SIZE);
		lp.bottomMargin = 5;
		dlgContent.addView(nameEdit, lp);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView deleteTextView = new TextView(context);
		deleteTextView.setText(StringIds.scan_mngr_edit_delete);
		deleteTextView.setTextSize(14);
		layout.addView(deleteTextView);
		TextButton deleteButton = new TextButton(context);
		deleteButton.setText(StringIds.btn_delete);
		deleteButton.setTextSize(14);
		lp = new LinearLayout.LayoutParams(Dimens.WRAP_SIZE, Dimens.WRAP_SIZE);
		lp.leftMargin = 10;
		layout.addView(deleteButton, lp);
		dlgContent.addView(layout);
		
		final TextView errorInfo = new TextView(context);
		errorInfo.setTextColor(Color.RED);
		errorInfo.setVisibility(View.INVISIBLE);
		dlgContent.addView(errorInfo);

		final Dialog2 dlg = Dialogs.createCustom(context, StringIds.scan_mngr_scanned_title, dlgContent, StringIds.btn_ok, StringIds.btn_cancel, new DialogButtonListener()
		{
			@Override
			public void onButtonClick(Dialog2 confirmDialog, int button)
			{
				// Button 0 is OK; it saves the edited text as the new description through
				// renameCode.
				if (button == 0)
					renameCode(position, nameEdit.getText().toString());
			}
		});
		nameEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The loop runs at most once and only provides early exits: empty text, or a
				// description already used by another code, hides OK and shows the reason;
				// otherwise break reaches the code that shows OK again.
				while (true)
				{
					if (s.length() == 0)
					{
						dlg.setButtonVisible(0, false);
						errorInfo.setText(StringIds.name_empty);
						errorInfo.setVisibility(View.VISIBLE);
						return;
					}
					
					String newDesc = s.toString();
					Cursor c = database.findByDesc(newDesc);
					int descs = c.getCount();
					c.close();

					if (descs > 0)
					{
						// A match on both description and this id means the holder is this code
						// itself, so keeping its own name is allowed.
						c = database.findByDescAndID(newDesc, id);
						int descForThis = c.getCount();
						c.close();

						if (descForThis == 0)
						{
							dlg.setButtonVisible(0, false);
							errorInfo.setText(StringIds.name_exists);
							errorInfo.setVisibility(View.VISIBLE);
							return;
						}
					}

					break;
				}

				dlg.setButtonVisible(0, true);
				errorInfo.setText("");
				errorInfo.setVisibility(View.INVISIBLE);
			}
		});

		// Clearing these flags lets the dialog's EditText take focus and the soft keyboard, which
		// setSoftInputMode then asks to show.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dlg.show();

		// Delete starts confirmDelete for the same position and closes this dialog; confirmDelete
		// may open its own confirmation.
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				confirmDelete(position);
				dlg.dismiss();
			}
		});
		
		if (analytics != null)
			analytics.track(AnalyticsEvent.BARCODE_PRESSED);
	}

	private void addNewCode(final String scanContent)
	{
		LinearLayout dlgContent = new LinearLayout(context);
		dlgContent.setOrientation(LinearLayout.VERTICAL);
		dlgContent.setPadding(6, 6, 6, 6);
		dlgContent.setLayoutParams(new LinearLayout.LayoutParams(Dimens.MATCH_SIZE, Dimens.WRAP_SIZE));
		
		TextView tv1 = new TextView(context);
		tv1.setText(getString(StringIds.scan_mngr_scanned_code)+" "+scanContent);
		dlgContent.addView(tv1);
		TextView tv2 = new TextView(context);
		tv2.setText(StringIds.scan_mngr_scanned_desc);
		dlgContent.addView(tv2);

		final EditText nameEdit = new EditText(context);
		nameEdit.requestFocus();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Dimens.MATCH_SIZE, Dimens.WRAP_SIZE);
		lp.bottomMargin = 5;
		dlgContent.addView(nameEdit, lp);
		
		final TextView errorInfo = new TextView(context);
		errorInfo.setTextColor(Color.RED);
		// The field starts empty, so the error text and the hidden OK button start in the
		// empty-name state.
		errorInfo.setText(StringIds.name_empty);
		dlgContent.addView(errorInfo);

		final Dialog2 dlg = Dialogs.createCustom(context, StringIds.scan_mngr_scanned_title, dlgContent, StringIds.btn_ok, StringIds.btn_cancel, new DialogButtonListener()
		{
			@Override
			public void onButtonClick(Dialog2 confirmDialog, int button)
			{
				if (button == 0)
				{
					String desc = nameEdit.getText().toString();
					// addCode stores the content with this description and appends it to the list
					// as checked.
					addCode(scanContent, desc);
				}
			}
		});
		dlg.setButtonVisible(0, false);
		
		nameEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				while (true)
				{
					if (s.length() == 0)
					{
						dlg.setButtonVisible(0, false);
						errorInfo.setText(StringIds.name_empty);
						return;
					}
					
					String newDesc = s.toString();
					Cursor c = database.findByDesc(newDesc);
					int descs = c.getCount();
					c.close();

					// Unlike editCode, any existing code with this description blocks the name,
					// since the new code has no id yet.
					if (descs > 0)
					{
						dlg.setButtonVisible(0, false);
						errorInfo.setText(StringIds.name_exists);
						return;
					}

					break;
				}

				dlg.setButtonVisible(0, true);
				errorInfo.setText("");
			}
		});

		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dlg.show();
	}

	private void setCodeChecked(int position, boolean isChecked)
	{
		// While add or rename holds the lock, changes are dropped; in order mode a check marks the
		// code locked, otherwise it marks the code as used by the alarm, and either way the lists
		// are saved.
		if (updatesLocked == false)
		{
			if (orderMode)
			{
				((CodeInfo)codes.get(position)).locked = isChecked;
				if (analytics != null)
					analytics.track(AnalyticsEvent.ORDER_RANDOM_LOCK_ENABLED);
			}
			else
				((CodeInfo)codes.get(position)).checked = isChecked;

			saveCodes();
		}
	}

	private void lockUpdates()
	{
		this.updatesLocked = true;
	}

	private void unlockUpdates()
	{
		this.updatesLocked = false;
	}

	@Override public boolean onBackPressed()
	{
		if (orderMode)
		{
			toggleOrderMode();
			// In order mode back only returns to the normal list and returns false without passing
			// back to the superclass.
			return false;
		}
		else
		{
			// Analytics is released and cleared before leaving, so onDestroy skips a second
			// release.
			if (analytics != null)
			{
				analytics.release();
				analytics = null;
			}

			return super.onBackPressed();
		}
	}
	
	@Override
	public void onDestroy()
	{
		if (analytics != null)
		{
			analytics.release();
			analytics = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onSecondButtonClick()
	{
		showInfo();
	}

	@Override
	public void onFirstButtonClick()
	{
		toggleOrderMode();
	}

    public static boolean isZxingInstalled(Context context)
	{
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		// True when any activity answers the external scanner's SCAN action.
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	
	/**
	 * checked means the alarm uses the code; locked is saved only for checked codes and is edited
	 * through the order-mode check boxes.
	 */
	private class CodeInfo
	{
		public long id;
		public String desc;
		public String code;
		public boolean checked;
		public boolean locked;
		
		public CodeInfo(long id, String desc, String code, boolean checked, boolean locked)
		{
			this.id = id;
			this.desc = desc;
			this.code = code;
			this.checked = checked;
			this.locked = locked;
		}

		/**
		 * ArrayAdapter puts each item's toString into the row text view, so rows show the
		 * description.
		 */
		@Override
		public String toString()
		{
			return desc;
		}
	}
	
	private class BarcodeAdapterNormal extends ArrayAdapter
	{
		public BarcodeAdapterNormal(Context context, List codes)
		{
			super(context, LayoutIds.list_item_normal, ViewIds.text, codes);
		}
		
		public View getView(final int position, View convertView, ViewGroup parent)
        {
            View v = super.getView(position, convertView, parent);
            CheckBox checkbox = (CheckBox)v.findViewById(ViewIds.checkbox);
            checkbox.setTag(position);
            // Reads codes directly, which is this adapter's backing list.
            CodeInfo code = (CodeInfo)codes.get(position);
            // The listener is cleared before setChecked so a recycled row's old listener, bound to
            // another position, does not fire and save a change.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(code.checked);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
                {
                    setCodeChecked(position, isChecked);
                }
            });

            return v;
        }
	}

	private class BarcodeListAdapterDraggedChecks extends ArrayAdapter
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View item = super.getView(position, convertView, parent);
			CheckBox check = (CheckBox)item.findViewById(ViewIds.checkbox);
			// Items here are description strings, so the lock state is read from codes at the same
			// index; the drop listener keeps both lists in the same order.
			CodeInfo code = (CodeInfo)codes.get(position);
			check.setChecked(code.locked);
			
			return item;
		}

		public BarcodeListAdapterDraggedChecks(Context context, int layout, int textViewId, List objects)
		{
			super(context, layout, textViewId, objects);
		}
	}
}
