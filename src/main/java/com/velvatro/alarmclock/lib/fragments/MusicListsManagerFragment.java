/*
 * Lists the app's own playlists from PlaylistsDatabase under a top menu, and lets the user create
 * a named list, open a list's songs in MusicFilesManagerFragment, or import a device playlist from
 * the MediaStore. Import needs two taps on the same device playlist: the first shows its song
 * count and stores its id in pendingListId, and the second imports it. Each path that can change
 * the lists (onStart, dismissing the import dialog, creating a list) re-queries getLists and swaps
 * the new cursor into the one shared adapter. A static UsageTracker is created in onCreate only
 * when FeatureFlags is enabled. It records events and is finished and cleared on back press or on
 * destroy.
 */
package com.velvatro.alarmclock.lib.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatro.alarmclock.lib.LayoutIds;
import com.velvatro.alarmclock.lib.StringIds;
import com.velvatro.alarmclock.lib.DimenIds;
import com.velvatro.alarmclock.lib.ViewIds;
import com.velvatro.alarmclock.lib.activities.ActivityMain;
import com.velvatro.alarmclock.lib.databases.PlaylistsDatabase;
import com.velvatro.dialogs.Dialog2;
import com.velvatro.dialogs.DialogButtonListener;
import com.velvatro.dialogs.Dialogs;
import com.velvatro.music.MusicStorage;
import com.velvatro.features.FeatureFlags;
import com.velvatro.features.tracking.UsageTracker;
import com.velvatro.features.tracking.UsageEvent;
import com.velvatro.utils.Dimens;
import com.velvatro.logger.Logger;
import com.velvatro.views.TextButton;

public class MusicListsManagerFragment extends FragmentWithTopMenu {

    ListView listView;
    SimpleCursorAdapter adapter;
    PlaylistsDatabase database;
    Context context;
    /**
     * -1 means no row is armed. It is reset after a confirmed tap, for an empty playlist, and when
     * the import dialog is dismissed.
     */
    long pendingListId = -1; // id of list that user wants to import. Used by confirm mechanism

    /**
     * Static, so all instances share it. It is null when the feature flag is off, or after
     * onBackPressed or onDestroy has finished it.
     */
    protected static UsageTracker tracker = null;
    public static UsageTracker getTracker(){
        return tracker;
    }

    /**
     * The screen code is stored under "startedFrom". onCreate reads it back to build the tracker.
     */
    public static MusicListsManagerFragment newInstance(int startedFromScreen) {
        Bundle args = new Bundle();
        args.putInt("startedFrom", startedFromScreen);
        MusicListsManagerFragment f = new MusicListsManagerFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built here rather than in onCreateView, so context and database must be set
        // before setupViews runs.
        context = getActivity();
        database = PlaylistsDatabase.getInstance(context);
        setupViews();

        // A failure while reading arguments or building the tracker is only logged. The static
        // tracker is then left as it was.
        try {
            Bundle bundle = this.getArguments();
            if(FeatureFlags.isEnabled())
                tracker = new UsageTracker(bundle.getInt("startedFrom"));
        } catch(Exception e){
            Logger.dumpException(e);
        }
    }

    private void setupViews(){

        setupTopMenu(context, StringIds.playlists_title, StringIds.btn_add, StringIds.btn_info, 0, null);

        // import button
        TextButton button = new TextButton(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenIds.topmenu_button_size));
        button.setText(StringIds.playlists_import);
        // A generated id lets the list view be placed above this button by the rule added below.
        button.setId(Dimens.generateViewId());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImportDialog();
            }
        });
        // The import button is pinned to the bottom-left corner of the content layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Dimens.WRAP_CONTENT, Dimens.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(5,5,5,5);
        contentLayout.addView(button, layoutParams);

        // empty text
        TextView emptyView = new TextView(context);
        emptyView.setText(StringIds.playlists_no_list);
        emptyView.setTextSize(18);
        emptyView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Dimens.WRAP_CONTENT, Dimens.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(emptyView, layoutParams1);

        // listview with all lists
        listView = new ListView(context);
        // The empty view shows the "no lists" text whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // With a cursor adapter, the id is the row's _id column, so this is the database
                // list id.
                onPlaylistSelected(id);
            }
        });
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Dimens.MATCH_PARENT, Dimens.MATCH_PARENT);
        // The list stretches between the top menu and the import button.
        layoutParams2.addRule(RelativeLayout.BELOW, topMenu.getViewId());
        layoutParams2.addRule(RelativeLayout.ABOVE, button.getId());
        contentLayout.addView(listView, layoutParams2);

        // Only "name" is bound to the row text. "_id" must be in the projection because the cursor
        // adapter requires it.
        Cursor c = database.getLists(new String[]{"_id", "name" });
        adapter = new SimpleCursorAdapter(context, LayoutIds.playlist_list_item, c, new String[] { "name" }, new int[] { ViewIds.text });
        listView.setAdapter(adapter);
    }

    // -------------------------------------------------------------------------------------------------------------
    private void onPlaylistSelected(long id){
        openPlaylistFiles(id);

        if(tracker != null)
            tracker.track(UsageEvent.PLAYLIST_EDITED);

    }

    /**
     * The list id travels under "listId", and the files fragment replaces this one as the main
     * fragment.
     */
    private void openPlaylistFiles(long listId){
        Bundle bundle = new Bundle();
        bundle.putLong("listId", listId);
        Fragment filesFragment = new MusicFilesManagerFragment();
        filesFragment.setArguments(bundle);
        ActivityMain.setMainFragment(filesFragment);
    }

    // Import dialog ----------------------------------------------------------------
    final void showImportDialog(){

        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        // Device playlists come from the external MediaStore volume. This cursor feeds the
        // dialog's adapter.
        final Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id", "name" }, null, null, null);

        // With no device playlists, an info dialog is shown and the cursor is closed at once.
        // Otherwise the dialog's dismiss listener closes it.
        if(cursor == null || cursor.getCount() == 0){
            Dialogs.createInfoDialog(context, StringIds.musicdialog_playlist_noplaylists).show();
            if(cursor != null)
                cursor.close();
        }
        else {
            final ListView view = new ListView(context);
            view.setItemsCanFocus(false);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, final long id) {
                    // A tap on the row that is already armed confirms the import. Disarming first
                    // means a further tap starts the count toast again instead of importing twice.
                    if(pendingListId == id){
                        pendingListId = -1;
                        // get name
                        Cursor nameCursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"name" }, "_id=" + id, null, null);
                        nameCursor.moveToFirst();
                        final String name = nameCursor.getString(0);
                        nameCursor.close();

                        // If the app already has a list with this name, the user is asked first,
                        // and only button 0 (OK) imports. importPlaylist then picks an unused
                        // name.
                        if(database.findListId(name) > 0L){
                            // nazwa jest zajeta, zapytaj o import
                            Dialogs.createConfirmDialog(context, StringIds.playlist_import_exists, StringIds.btn_ok, StringIds.btn_cancel, new DialogButtonListener() {
                                @Override
                                public void onButtonClicked(Dialog2 dialog, int chosenButton) {
                                    if(chosenButton == 0)
                                        importPlaylist(id, name);
                                }
                            }).show();
                        }
                        else
                            importPlaylist(id, name);

                    }
                    else {
                        // This branch handles a first tap, or a tap on a different row, which
                        // re-arms that row instead.
                        int songCount = MusicStorage.countPlaylistSongs(context, id);

                        String message;
                        // An empty playlist is never armed. Example: a playlist with 12 songs
                        // gives the click message with "$1" replaced by "12" and arms that id.
                        if(songCount == 0){
                            message = context.getString(StringIds.playlist_import_empty);
                            pendingListId = -1;
                        } else {
                            // playlist has songs
                            message = context.getString(StringIds.playlist_import_click).replace("$1", "" + songCount);
                            pendingListId = id;
                        }
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            view.setAdapter(new SimpleCursorAdapter(context, LayoutIds.playlist_list_item, cursor, new String[] { "name" }, new int[] { ViewIds.text }));
            view.setLayoutParams(new LinearLayout.LayoutParams(Dimens.MATCH_PARENT, Dimens.MATCH_PARENT));
            Dialog d = Dialogs.createCustomDialog(context, StringIds.playlists_import, view,  null);
            // On dismiss the MediaStore cursor is closed, the app's lists are re-queried so
            // imported ones appear, and any armed row is cleared.
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (cursor != null)
                        cursor.close();

                    Cursor c = database.getLists(new String[]{"_id", "name" });
                    adapter.changeCursor(c);
                    adapter.notifyDataSetChanged();
                    pendingListId = -1;
                }
            });
            d.show();
        }
    }

    /**
     * Copies one device playlist into a new app list. The name passed in may be changed first so
     * that it does not clash with an existing list.
     */
    private void importPlaylist(final long playlistId, String name){

        // find a name that isn't taken yet
        while (database.findListId(name) > 0L) {
            // nextFreeName is applied repeatedly until findListId no longer returns a positive id
            // for the result.
            name = Dimens.nextFreeName(name);
        }

        // The list is created under the final name, and each member's title and file path is then
        // added to it.
        long songsListId = database.createList(name);

        // This queries the members of playlistId on the external volume. Column 0 is TITLE and
        // column 1 is DATA, as read in the loop.
        final Cursor songs = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
                null, null, null);

        // For a playlist with no members, isAfterLast is already true after moveToFirst, so the
        // new list stays empty.
        songs.moveToFirst();
        while (!songs.isAfterLast()) {
            database.addSong(songsListId, songs.getString(0), songs.getString(1));
            songs.moveToNext();
        }
        songs.close();

        // The toast shows the final name, which may differ from the device playlist's name.
        Toast.makeText(context, context.getString(StringIds.playlist_import_done).replace("$1", name), Toast.LENGTH_SHORT).show();

        if(tracker != null)
            tracker.track(UsageEvent.PLAYLIST_IMPORTED);
    }

    // -------------------------------------------------------------------------------------------------------------
    @Override
    public void showInfo() {
        Dialogs.createInfoDialog(context, StringIds.playlists_info).show();
        if(tracker != null)
            tracker.track(UsageEvent.INFO_CREATE_SEEN);
    }

    @Override
    public void showCreateDialog() {
        // The create dialog stacks three views: a message, the name field, and a red error line
        // below it.
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(6,6,6,6);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(Dimens.MATCH_PARENT, Dimens.WRAP_CONTENT));

        TextView messageView = new TextView(context);
        messageView.setText(StringIds.playlist_edit_message);
        mainLayout.addView(messageView);

        final EditText text = new EditText(context);
        text.requestFocus();
        LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(Dimens.MATCH_PARENT, Dimens.WRAP_CONTENT);
        editLp.bottomMargin = 5;
        mainLayout.addView(text, editLp);

        final TextView errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        // The field starts empty, so the error starts as "name empty", matching the OK button that
        // is disabled below.
        errorView.setText(StringIds.name_empty);
        mainLayout.addView(errorView);

        final Dialog2 dialog = Dialogs.createInputDialog(context, StringIds.playlist_new_title, mainLayout, StringIds.btn_ok, StringIds.btn_cancel,
                new DialogButtonListener() {
                    @Override
                    public void onButtonClicked(Dialog2 dialog, int chosenButton) {
                        // Button 0 is OK. The new list is created, the adapter is refreshed, and
                        // the new list's songs are opened right away.
                        if(chosenButton == 0){
                            String name = text.getText().toString();
                            long id = database.createList(name);

                            // refresh list
                            Cursor c = database.getLists(new String[]{"_id", "name" });
                            adapter.changeCursor(c);
                            adapter.notifyDataSetChanged();

                            openPlaylistFiles(id);

                            if(tracker != null)
                                 tracker.track(UsageEvent.PLAYLIST_ADDED);

                        }
                    }
                });
        // OK stays disabled until the text watcher accepts a name.
        dialog.setButtonEnabled(0, false);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                if(name.length() == 0){
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(StringIds.name_empty);
                    dialog.setButtonEnabled(0, false);
                    return;
                }
                if(database.findListId(name) > 0L){
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(StringIds.name_used);
                    dialog.setButtonEnabled(0, false);
                }
                else {
                    errorView.setVisibility(View.INVISIBLE);
                    dialog.setButtonEnabled(0, true);
                }
            }
        });

        // Clearing these flags lets the dialog's EditText take input-method focus. The state mode
        // opens the keyboard when the dialog shows.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    @Override
    public void onStart(){
        super.onStart();

        // Re-querying on each start shows changes made while another fragment was in front.
        Cursor c = database.getLists(new String[]{"_id", "name" });
        adapter.changeCursor(c);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        // Clearing the static tracker means a later instance starts without the finished one.
        if(tracker != null){
            tracker.finish();
            tracker = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if(tracker != null){
            tracker.finish();
            tracker = null;
        }
        // changeCursor closes the adapter's current cursor before replacing it with null.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
