/*
 * Lists the stored barcodes from BarcodesDbAdapter in a ListView and lets the user add barcodes by
 * launching an external scan activity, edit descriptions, enable or disable barcodes, delete them
 * and reorder them. A scan goes out through startActivityForResult and comes back in
 * onActivityResult. There, a code that is already stored is rejected; otherwise a description
 * dialog opens and ends in addBarcode. Every change writes to the database and then calls
 * updateViews, which fetches a fresh ordered cursor into mBarcodesCursor, and the move and
 * first/last helpers walk that same cursor. A checkbox saved in the default SharedPreferences
 * selects random order, which removes the move entries from the context menu.
 */
package com.velvatro.alarmclock.lib.activities;

import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.alarmclock.lib.BarcodesCursorAdapter;
import com.velvatro.alarmclock.lib.R;
import com.velvatro.alarmclock.lib.databases.BarcodesDbAdapter;
import com.velvatro.dialogs.DialogBuilder;
import com.velvatro.logger.Logger;

public class BarcodeManager extends Activity implements
		BarcodesCursorAdapter.OnCheckChangeListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Intent action used both to test whether a scanner activity exists and to launch the scan, so
	 * the install check matches what addBarcodeClicked starts.
	 */
	public static final String SCAN_URI = "com.google.zxing.client.android.SCAN";

	BarcodesDbAdapter mDbAdapter;
	/**
	 * Cursor behind the current list adapter, so its row order is the displayed order; it is
	 * replaced on each updateViews and also read directly by the move and first/last helpers.
	 */
	Cursor mBarcodesCursor;

	ListView mList;

	/**
	 * Computed once in onCreate; it picks the info text and button label and decides whether the
	 * button scans or opens the store page.
	 */
	private boolean mIsBarcodeInstalled;
	private SharedPreferences mPreferences;
	/**
	 * Set for the duration of addBarcode and editBarcode; while true, onCheckedChange writes
	 * nothing to the database.
	 */
	private boolean mUpdating;

	/**
	 * Mirrors the order checkbox; when true the context menu offers no move up or move down
	 * entries.
	 */
	private boolean mRandomBarcodesOrder;

	// Context menu
	private final int CONTEXT_MENU_REMOVE = 1;
	private final int CONTEXT_MENU_EDIT = 2;
	private final int CONTEXT_MENU_ENABLE = 3;
	private final int CONTEXT_MENU_DISABLE = 4;
	private final int CONTEXT_MENU_MOVE_UP = 5;
	private final int CONTEXT_MENU_MOVE_DOWN = 6;

	/**
	 * Request code that onActivityResult matches to recognise a returning scan.
	 */
	private final int REQUEST_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcodemanager);

		mDbAdapter = BarcodesDbAdapter.getInstance(this);

		// Must be set before initViews, which reads it to choose texts and the button action.
		mIsBarcodeInstalled = isBarcodeInstalled(this);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// initViews runs first so mList exists before updateViews gives it an adapter.
		initViews();

		updateViews();
	}

	private void initViews() {
		mList = (ListView) findViewById(R.id.listView);

		mList.setEmptyView(findViewById(R.id.listEmpty));

		// Keeps the rows, rather than their child widgets, as the focus targets, so item clicks
		// and long presses reach the list.
		mList.setItemsCanFocus(false);

		registerForContextMenu(mList);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Uses the list item id directly as the database row id.
				editBarcode(id);
			}
		});

		if (mIsBarcodeInstalled) {
			((TextView) findViewById(R.id.textView))
					.setText(R.string.barcodeconfig_info_general);
			((Button) findViewById(R.id.button))
					.setText(R.string.barcodeconfig_button_add_text);
		} else {
			((TextView) findViewById(R.id.textView))
					.setText(R.string.barcodeconfig_info_noapp);
			((Button) findViewById(R.id.button))
					.setText(R.string.barcodeconfig_button_install_text);
		}

		((Button) findViewById(R.id.button))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						onButtonClicked();

					}
				});

		CheckBox orderCheckbox = (CheckBox) findViewById(R.id.checkbox);
		// The default comes from a string resource parsed as an integer, and the box starts
		// checked only when it equals 1; for example "1" gives checked and "0" gives unchecked.
		orderCheckbox.setChecked(mPreferences.getBoolean(
				getString(R.string.barcodemethod_order_key), Integer
						.valueOf(getString(R.string.barcodemethod_order_def)) ==1));
		mRandomBarcodesOrder = orderCheckbox.isChecked();
		orderCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// commit writes the preference synchronously before the list is rebuilt.
				mPreferences.edit()
						.putBoolean(
								getString(R.string.barcodemethod_order_key),
								isChecked).commit();

				mRandomBarcodesOrder = isChecked;
				updateViews();

			}
		});

	}

	private void updateViews() {
		try {

			// The old cursor is kept open until the new adapter is set, so the list never holds a
			// closed cursor.
			Cursor oldCursor = mBarcodesCursor;
			mBarcodesCursor = mDbAdapter.fetchAllBarcodesOrdered();

			BarcodesCursorAdapter adapter = new BarcodesCursorAdapter(this,
					mBarcodesCursor, this);

			mList.setAdapter(adapter);
			if (oldCursor != null) {
				oldCursor.close();
			}
		} catch (Exception e) {
			Logger.log("ERROR updateViews");
			Logger.logExceptionBugsense(e);
		}
	}

	/**
	 * Returns true when at least one activity resolves SCAN_URI with MATCH_DEFAULT_ONLY, meaning
	 * one that an implicit intent can start.
	 */
	public static boolean isBarcodeInstalled(Context context) {
		Intent intentScan = new Intent(SCAN_URI);
		List<ResolveInfo> list = context.getPackageManager()
				.queryIntentActivities(intentScan,
						PackageManager.MATCH_DEFAULT_ONLY);

		return list.size() > 0;
	}

	private void onButtonClicked() {

		if (mIsBarcodeInstalled) {
			addBarcodeClicked();
		} else {
			// With no scanner installed, opens the store page for the scanner app and closes this
			// screen, so the install check runs again only when the screen is recreated.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.google.zxing.client.android"));
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		// The row id of the long-pressed item: enabled rows get Disable, others get Enable.
		long id = ((AdapterView.AdapterContextMenuInfo) menuInfo).id;

		if (mDbAdapter.isBarcodeEnabled(id)) {
			menu.add(Menu.NONE, CONTEXT_MENU_DISABLE, Menu.NONE,
					R.string.context_menu_disable);
		} else {
			menu.add(Menu.NONE, CONTEXT_MENU_ENABLE, Menu.NONE,
					R.string.context_menu_enable);
		}
		menu.add(Menu.NONE, CONTEXT_MENU_EDIT, Menu.NONE,
				R.string.context_menu_edit);

		menu.add(Menu.NONE, CONTEXT_MENU_REMOVE, Menu.NONE,
				R.string.context_menu_delete);

		// Move entries appear only in fixed order and only where the move stays inside the list:
		// the first row gets no Move up, the last gets no Move down, and a single row gets
		// neither.
		if (!mRandomBarcodesOrder && !isFirstBarcode(id)) {
			menu.add(Menu.NONE, CONTEXT_MENU_MOVE_UP, Menu.NONE,
					R.string.barcodeconfig_move_up_text);
		}
		if (!mRandomBarcodesOrder && !isLastBarcode(id)) {
			menu.add(Menu.NONE, CONTEXT_MENU_MOVE_DOWN, Menu.NONE,
					R.string.barcodeconfig_move_down_text);
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Stays -1 when the item carries no menu info.
		long rowId = -1;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		if (info != null) {
			rowId = info.id;
		}

		switch (item.getItemId()) {
		case CONTEXT_MENU_REMOVE:
			mDbAdapter.deleteBarcode(rowId);
			updateViews();
			return true;

		case CONTEXT_MENU_EDIT:
			editBarcode(rowId);
			return true;

		case CONTEXT_MENU_ENABLE:
			mDbAdapter.setBarcodeEnabled(rowId, true);
			updateViews();
			return true;

		case CONTEXT_MENU_DISABLE:
			mDbAdapter.setBarcodeEnabled(rowId, false);
			updateViews();
			return true;

		// The move helpers refresh the list themselves through switchBarcodesOrder.
		case CONTEXT_MENU_MOVE_UP:
			moveBarcodeUp(rowId);
			return true;

		case CONTEXT_MENU_MOVE_DOWN:
			moveBarcodeDown(rowId);
			return true;

		}
		return super.onContextItemSelected(item);
	}

	private void addBarcodeClicked() {
		Intent intentScan = new Intent(SCAN_URI);
		startActivityForResult(intentScan, REQUEST_SCAN);
	}

	/**
	 * Reads the current code and description, shows them in a dialog, and on OK saves through the
	 * two-argument overload only if the text differs from the stored description.
	 */
	private void editBarcode(final long rowId) {
		Cursor c = mDbAdapter.getBarcode(rowId);
		c.moveToFirst();

		final String code = c.getString(c
				.getColumnIndex("code"));
		final String desc = c.getString(c
				.getColumnIndex("desc"));
		c.close();

		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.barcode_edit, null);

		((TextView) v.findViewById(R.id.textView))
				.setText(getString(R.string.barcodeconfig_scanned_code) + " "
						+ code);
		((EditText) v.findViewById(R.id.editText)).setText(desc);

		Dialog d = DialogBuilder.createTwoChoiceDialogWithView(this,
				R.string.barcodeconfig_scanned_title, v, R.string.button_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						String description = ((EditText) v
								.findViewById(R.id.editText)).getText()
								.toString();

						if (!desc.equals(description)) {
							editBarcode(rowId, description);
						}

					}
				}, R.string.button_cancel, null);

		d.show();
	}

	/**
	 * Walks the displayed cursor from its start to find rowId, takes the _id of the row just
	 * before it, and swaps the two order values; for example, with order values 3, 5 and 8, moving
	 * the third row up gives it 5 and the second row 8.
	 */
	private void moveBarcodeUp(long rowId) {
		long otherRowId = -1;

		// make sure to go through them from first
		mBarcodesCursor.moveToFirst();

		while (!mBarcodesCursor.isAfterLast()) {
			if (mBarcodesCursor.getInt(mBarcodesCursor
					.getColumnIndex("_id")) == rowId) {
				mBarcodesCursor.moveToPrevious();

				otherRowId = mBarcodesCursor
						.getInt(mBarcodesCursor
								.getColumnIndex("_id"));
				break;
			}
			mBarcodesCursor.moveToNext();
		}

		// If rowId was not found in the cursor, it is logged and all rows are dumped to the log
		// before the swap call.
		if (otherRowId == -1) {
			Logger.log("Could moveBarcodeUp id" + rowId);
			mDbAdapter.printAllBarcodesToLog();

		}

		switchBarcodesOrder(rowId, otherRowId);

	}

	/**
	 * Mirror of moveBarcodeUp, using the row just after rowId in the cursor.
	 */
	private void moveBarcodeDown(long rowId) {
		long otherRowId = -1;
		// make sure to go through them from first
		mBarcodesCursor.moveToFirst();

		while (!mBarcodesCursor.isAfterLast()) {

			if (mBarcodesCursor.getInt(mBarcodesCursor
					.getColumnIndex("_id")) == rowId) {
				mBarcodesCursor.moveToNext();
				otherRowId = mBarcodesCursor
						.getInt(mBarcodesCursor
								.getColumnIndex("_id"));

				break;
			}
			mBarcodesCursor.moveToNext();
		}

		if (otherRowId == -1) {
			Logger.log("Could moveBarcodeDown id" + rowId);
			mDbAdapter.printAllBarcodesToLog();

		}

		switchBarcodesOrder(rowId, otherRowId);

	}

	/**
	 * Exchanges the two stored order values instead of renumbering, so every other row keeps its
	 * value; for example, 4 and 7 become 7 and 4, followed by a list refresh.
	 */
	private void switchBarcodesOrder(long firstId, long secondId) {
		int firstOrder = mDbAdapter.getBarcodeOrderValue(firstId);
		int secondOrder = mDbAdapter.getBarcodeOrderValue(secondId);
		mDbAdapter.setBarcodeOrderValue(firstId, secondOrder);
		mDbAdapter.setBarcodeOrderValue(secondId, firstOrder);

		updateViews();
	}

	/**
	 * Moves the shared cursor to its first row and compares that row's _id; the context menu uses
	 * this to hide Move up.
	 */
	private boolean isFirstBarcode(long rowId) {
		mBarcodesCursor.moveToFirst();

		return mBarcodesCursor.getInt(mBarcodesCursor
				.getColumnIndex("_id")) == rowId;

	}

	/**
	 * Same check against the cursor's last row, which hides Move down.
	 */
	private boolean isLastBarcode(long rowId) {
		mBarcodesCursor.moveToLast();

		return mBarcodesCursor.getInt(mBarcodesCursor
				.getColumnIndex("_id")) == rowId;

	}

	/**
	 * An empty description becomes the default string, and a description already in use gets
	 * underscores appended through getUnusedDescription, with a dialog telling the user the old
	 * and new names.
	 */
	private void addBarcode(String code, String description) {

		lockBarcodesChanges();

		if (description.length() == 0) {
			description = getString(R.string.barcodeconfig_desc_default);
		}

		// check that no such desc exists, if so change the description
		if (mDbAdapter.getNoBarcodesWithDescription(description) > 0) {

			String descNew = getUnusedDescription(mDbAdapter, description, "_");

			DialogBuilder.createOkDialog(
					this,
					getString(R.string.error_string),
					getString(R.string.barcodeconfig_desc_exists).replace("$1",
							description).replace("$2", descNew)).show();

			description = descNew;
		}

		long id = mDbAdapter.createBarcode(code, description, true);

		// also set order number (equal to id in the beginning)
		mDbAdapter.setBarcodeOrderValue(id, (int) id);

		updateViews();

		unlockBarcodesChanges();

	}

	/**
	 * Appends postFix at least once, then again while the result is still in use; for example,
	 * with "Home" and "Home_" both taken, "Home" becomes "Home_" and then "Home__".
	 */
	public static String getUnusedDescription(BarcodesDbAdapter dbAdapter,
			String description, String postFix) {

		do {
			description += postFix;
		} while (dbAdapter.getNoBarcodesWithDescription(description) > 0);

		return description;

	}

	/**
	 * Applies the same empty and duplicate description rules as addBarcode, then writes only the
	 * desc column of the row.
	 */
	private void editBarcode(long rowId, String description) {

		lockBarcodesChanges();

		if (description.length() == 0) {
			description = getString(R.string.barcodeconfig_desc_default);
		}

		// check that no such desc exists, if so change the description
		if (mDbAdapter.getNoBarcodesWithDescription(description) > 0) {

			String descNew = getUnusedDescription(mDbAdapter, description, "_");

			DialogBuilder.createOkDialog(
					this,
					getString(R.string.error_string),
					getString(R.string.barcodeconfig_desc_exists).replace("$1",
							description).replace("$2", descNew)).show();

			description = descNew;

		}

		mDbAdapter.updateBarcodesValue(rowId,
				"desc", description);
		updateViews();

		unlockBarcodesChanges();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles only successful scan results; the SCAN_RESULT extra carries the scanned text.
		if (requestCode == REQUEST_SCAN) {
			if (resultCode == RESULT_OK) {
				final String code = intent
						.getStringExtra("SCAN_RESULT");

				// check that no such code exists, if so warn that one and
				// don't add it
				Cursor c = mDbAdapter.getBarcodesWithCode(code);
				// A code that is already stored is reported together with its stored description,
				// and nothing is added.
				if (c.getCount() > 0) {
					c.moveToFirst();
					final String desc = c.getString(c
							.getColumnIndex("desc"));

					DialogBuilder.createOkDialog(
							this,
							getString(R.string.error_string),
							getString(R.string.barcodeconfig_code_exists)
									.replace("$1", code).replace("$2", desc))
							.show();

				} else { // create a new barcode
					final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View v = inflater.inflate(R.layout.barcode_edit, null);

					((TextView) v.findViewById(R.id.textView))
							.setText(getString(R.string.barcodeconfig_scanned_code)
									+ " " + code);
					((EditText) v.findViewById(R.id.editText))
							.setHint(R.string.barcodeconfig_desc_default);

					Dialog d = DialogBuilder.createTwoChoiceDialogWithView(this,
							R.string.barcodeconfig_scanned_title, v,
							R.string.button_ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									String desc = ((EditText) v
											.findViewById(R.id.editText))
											.getText().toString();

									// The description may be empty here, and addBarcode then
									// substitutes the default.
									addBarcode(code, desc);

								}
							}, R.string.button_cancel, null);

					d.show();

				}
				// Closes the lookup cursor in both branches, after desc has been read from it.
				c.close();

			}

		}
	}

	/**
	 * Called by BarcodesCursorAdapter with a list position, which is mapped to a row id through
	 * the list before the enabled flag is written.
	 */
	public void onCheckedChange(int position, boolean isChecked) {
		if (!mUpdating) {
			long id = mList.getItemIdAtPosition(position);
			mDbAdapter.setBarcodeEnabled(id, isChecked);
			updateViews();
		}
	}

	public void lockBarcodesChanges() {
		mUpdating = true;
	}

	public void unlockBarcodesChanges() {
		mUpdating = false;
	}

	/**
	 * Updates only the in-memory order flag; nothing is saved or refreshed here.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mRandomBarcodesOrder = isChecked;

	}

}
