/*
 * Shows a directory browser in a dialog that starts from a given path or a home folder under
 * external storage, and reports picks to a FileDialogChangeListener. The static showFileDialog
 * overloads work out the home and lowest reachable folders, then the constructor wires the views
 * and calls getDir, which lists a folder through getDirImpl. getDirImpl rebuilds two parallel
 * lists, path and mList, in the same order, so onItemClick can map a clicked row position straight
 * to its full path. Clicking a folder opens it; clicking a file stores it in mSelectedFile and
 * enables Select, and both dismiss variants send the final result to the listener.
 */
package com.velvatro.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velvatro.alarmclock.lib.R;
import com.velvatro.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class FileDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * Map keys shared by addItem and the SimpleAdapter: row text goes under ITEM_KEY, the icon
	 * resource id under ITEM_IMAGE.
	 */
	private static final String ITEM_KEY = "key";
    private static final String ITEM_IMAGE = "image";
    private static final String ROOT = "/";	
	
    /**
     * Chosen by an int ordinal in the constructor; only MODE_CREATE sets up the new-file controls.
     */
    enum SelectionMode{
    	MODE_CREATE,
    	MODE_OPEN,
    }
	
	private ListView mListView;
    private TextView mPathTextView;
    protected TextView mFilepathText;

	private LinearLayout mLayoutSelect;
	private LinearLayout mLayoutCreate;
    private Button mSelectButton;
	
	/**
	 * Row data for the adapter, rebuilt on each listing; row i describes the entry whose full path
	 * is path.get(i).
	 */
	private ArrayList<HashMap<String, Object>> mList;
	
	private Context mContext;
	private EditText mFileName;
	
	/**
	 * Full path of each visible row, indexed by list position and filled by getDirImpl alongside
	 * mList.
	 */
	private List<String> path = null;
	private String mParentPath;
	private String mCurrentDirPath = "/";
	private String mPathMinimal = "/"; // highest directory reachable via "../"
	private String mPathHome = "/";    // "HOME" list shortcut
	/**
	 * The current pick; while it is null the Select button does nothing.
	 */
	private File mSelectedFile;
	private SelectionMode mSelectionMode = SelectionMode.MODE_CREATE;
	private String[] mFormatFilter = null;
	private boolean mCanSelectDir = false;

	/** Change listener for when the user selects a directory or file.
	 */
    FileDialogChangeListener mListener = null;
	
    /**
     * Browses with no file type filter and lets the user climb one level above external storage.
     */
    public static void showFileDialog(Context context, String filepath, FileDialogChangeListener listener) {
    	showFileDialog(context, filepath, listener, false, null);
    }
    
    public static void showFileDialog(Context context, String filepath, FileDialogChangeListener listener, String[] formatFilter){
    	showFileDialog(context, filepath, listener, false, formatFilter);
    }
    
    /**
     * When externalOnly is false, the lowest reachable folder becomes the parent of external
     * storage if it exists; for example, storage at /storage/emulated/0 lets "../" reach
     * /storage/emulated, while HOME stays at the storage folder. If storage isn't mounted, only an
     * error dialog is shown.
     */
    public static void showFileDialog(Context context, String filepath, FileDialogChangeListener listener, boolean externalOnly, String[] formatFilter){
    	String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String minimalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String homePath = minimalPath;
			
			if(!externalOnly){
				File f = new File(minimalPath);
				f = f.getParentFile();
				if(f.exists()){
					minimalPath = f.getAbsolutePath();
				}
			}
	    	Dialog d = new FileDialog(context, filepath, listener, formatFilter, minimalPath, homePath);
			d.show();
		}
		else{
			Dialog d = DialogBuilder.createOkDialog(context, R.string.error_external_notmounted);
			d.show();
		}
    }
    
    /** @param context
     * @param formatFilter can be null to allow any filetype
     */

    private FileDialog(Context context, String filepath, FileDialogChangeListener listener, String[] formatFilter, String minimalPath, String homePath){
    	// This path always opens in MODE_OPEN with folder selection turned off.
    	this(context, filepath, listener, SelectionMode.MODE_OPEN.ordinal(), formatFilter, minimalPath, homePath, false);
    }
    
    /**
     * selectionMode is an ordinal into SelectionMode, so a value outside its range throws inside
     * the try and ends in the log and toast below.
     */
    private FileDialog(Context context, String filepath, FileDialogChangeListener listener, int selectionMode, String[] formatFilter, String minimalPath, String homePath, boolean canSelectDir){
		super(context);
		try{
			mContext = context;
			
			mListener = listener;
			
			setContentView(R.layout.file_dialog_main);
			setTitle(R.string.file_dialog_title);
	
	    	mSelectionMode = SelectionMode.values()[selectionMode];
	    	mFormatFilter = formatFilter;
			mCanSelectDir = canSelectDir;
	    	
	    	// Null or empty paths keep the "/" defaults.
	    	if(minimalPath != null && minimalPath.length() > 0){
	    		mPathMinimal = minimalPath;
	    	}
	    	
	    	if(homePath != null && homePath.length() > 0){
	    		mPathHome = homePath;
	    	}
	    	
			//Initialize views
			initializeDefaultViews();
			
			// Outside MODE_CREATE the new-file controls are left as the layout defines them and
			// mLayoutCreate stays null, which the visibility helpers check for.
			if(mSelectionMode == SelectionMode.MODE_CREATE){
				//initialize create mode specific views
				initializeCreateModeViews();
			}
			
	    	//Try to open user specified dir, home is used as backup
	    	File file = new File((filepath != null? filepath : mPathHome));
	    	
	    	// A missing start path falls back to home. A path that names a file is replaced by its
	    	// folder, so the listing opens where the file lives.
	    	if (file == null || !file.exists()){
	    		file = new File(mPathHome);
	    	}
	    	
	    	if(!file.isDirectory()){
	    		file = file.getParentFile();
	    	}
	    	
	    	// Marks the starting folder as picked without notifying the listener, so the listener
	    	// hears nothing before the user acts.
	    	if(mCanSelectDir){
	    		//default to currently displayed dir
	    		setSelectedFileWithoutListenerCall(file);
	    	}
			getDir(file.getAbsolutePath());
		}
		catch(Exception ex){
			// A setup failure is logged and shown as a toast; the constructor still returns and
			// showFileDialog still calls show().
			Logger.logExceptionNoBugsense(ex, "FileDialog creating error");
			
			Toast.makeText(mContext, "Error occurred. Please send log from Settings->Contact", Toast.LENGTH_LONG).show();
		}
	}
	
	private void initializeDefaultViews(){
        mPathTextView = (TextView) findViewById(R.id.path);
        mFileName = (EditText) findViewById(R.id.fdEditTextFile);

        mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);

		mLayoutSelect = (LinearLayout) findViewById(R.id.fdLinearLayoutSelect);
		
		// Select starts disabled and only setSelectedFileWithoutListenerCall enables it; it
		// returns mSelectedFile's path through dismiss(String).
		mSelectButton = (Button) findViewById(R.id.fdButtonSelect);
		mSelectButton.setEnabled(false);
		mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(mSelectedFile != null){
            		dismiss(mSelectedFile.getPath());
            	}
            }
        });		
	}
	
	private void initializeCreateModeViews(){
		Button newButton = (Button) findViewById(R.id.fdButtonNew);
        newButton.setVisibility(View.VISIBLE);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Switches to the name-entry row, which also disables Select, and clears any
            	// earlier name.
            	setCreateVisible(v);

            	mFileName.setText("");
                mFileName.requestFocus();
            }
        });
        
		mLayoutCreate = (LinearLayout) findViewById(R.id.fdLinearLayoutCreate);
        Button cancelButton = (Button) findViewById(R.id.fdButtonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setSelectVisible(v);
            	
            }
        });
        Button createButton = (Button) findViewById(R.id.fdButtonCreate);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Empty names are ignored. Otherwise the result is the current folder plus the
            	// typed name, e.g. /sdcard/Alarms and wake.mp3 give /sdcard/Alarms/wake.mp3.
            	if(mFileName.getText().length() > 0)
            		dismiss(mCurrentDirPath + "/" + mFileName.getText());
            }
        });
	}
	
    /**
     * Last clicked row position per folder, keyed by the folder that was showing when a subfolder
     * was opened.
     */
    private HashMap<String,Integer> mLastPositions = new HashMap<String, Integer>();

    /**
     * Lists the given directory and, when going up, restores the last list position.
     */
    private void getDir(String dirPath) {
    	// This must be computed before getDirImpl overwrites mCurrentDirPath. A shorter target
    	// path counts as going up, e.g. from /a/b to /a (2 < 4 characters), and only then is the
    	// saved row restored.
    	boolean useAutoSelection = dirPath.length() < mCurrentDirPath.length();
        
        // Looked up by the target folder, the same key the click saved its position under.
        Integer position = mLastPositions.get(dirPath);
        
    	getDirImpl(dirPath);
        
        if(position != null && useAutoSelection) {
        	// Scrolls back to the row that was clicked to enter the child folder.
        	mListView.setSelection(position);
        }
    }

    private void getDirImpl(final String dirPath){
    	
    	final List<String> item = new ArrayList<String>();
		path = new ArrayList<String>();
		mList = new ArrayList<HashMap<String, Object>>();
		
    	final File f = new File(dirPath);
    	File listDir;
		// A file path lists its containing folder.
		if(!f.isDirectory()){
			listDir = f.getParentFile();
		}
		else{
			listDir = f;
		}
		
		mCurrentDirPath = listDir.getAbsolutePath();

		File[] files = listDir.listFiles();
    	
		// listFiles returns null when a folder can't be read. The listing then falls back to
		// mPathMinimal, and to an empty list if that can't be read either.
		if(files == null){
			//reroute to minimal allowed path if the dir can't be listed
			mCurrentDirPath = mPathMinimal;
			listDir = new File(mCurrentDirPath);
			files = listDir.listFiles();
			if(files == null){
				files = new File[0];
			}
		}
    	
		mPathTextView.setText(mContext.getString(R.string.file_dialog_location) + ": " + mCurrentDirPath);
		
		// Fixed rows go into item, mList and path in the same order as the folder entries below,
		// which keeps row positions aligned with paths.
		if(!mCurrentDirPath.equals(mPathHome)){
			item.add(mPathHome);
			addItem("HOME: " + mPathHome, R.drawable.file_dialog_folder);
			path.add(mPathHome);
		}
		
		// And if the current dir is not the minimal allowed path, add a subfolder called ../
		if(!mCurrentDirPath.equals(mPathMinimal)){
			item.add("../");
			addItem("../", R.drawable.file_dialog_folder);
			path.add(listDir.getParent());
			mParentPath = listDir.getParent();
		}
    	
		//sort entries
		TreeMap<String, String> dirsMap = new TreeMap<String, String>();
		TreeMap<String, String> dirsPathMap = new TreeMap<String, String>();
		TreeMap<String, String> filesMap = new TreeMap<String, String>();
		TreeMap<String, String> filesPathMap = new TreeMap<String, String>();
		
		for (File file : files) {
			if (file.isDirectory()){
				String dirTitle = file.getName();
				dirsMap.put(dirTitle, dirTitle);
				dirsPathMap.put(dirTitle, file.getPath());
			}
			else{
				String fileTitle = file.getName();
				
				// Only files are filtered: names starting with a dot are skipped, but hidden
				// folders are still listed.
				if(!mSkipDotFiles || !fileTitle.startsWith(".")){
					// Filter entries are case-insensitive name suffixes; for example, a filter of
					// .MP3 keeps song.mp3 and drops song.mp3.txt.
					if(mFormatFilter != null){
						boolean contains = false;
						String fileTitleLwr = fileTitle.toLowerCase(java.util.Locale.ROOT);
						for(int i=0; i<mFormatFilter.length;++i){
							String formatLwr = mFormatFilter[i].toLowerCase(java.util.Locale.ROOT);
							if(fileTitleLwr.endsWith(formatLwr)){
								contains = true;
								break;
							}
						}
						if(contains){
							filesMap.put(fileTitle, fileTitle);
							filesPathMap.put(fileTitle, file.getPath());
						}
					}
					else{
								
							filesMap.put(fileTitle, fileTitle);
							filesPathMap.put(fileTitle, file.getPath());
					}
				}
			}
		}

		
		item.addAll(dirsMap.tailMap("").values());
		item.addAll(filesMap.tailMap("").values());
		path.addAll(dirsPathMap.tailMap("").values());
		path.addAll(filesPathMap.tailMap("").values());
	
		// The adapter uses mList itself, so the rows added below after its creation are the ones
		// it shows.
		SimpleAdapter fileList = new SimpleAdapter(mContext, mList, R.layout.file_dialog_row,
                new String[]{ITEM_KEY, ITEM_IMAGE},
                new int[]{R.id.fdrowtext, R.id.fdrowimage});

		// Folder rows and then file rows are appended in the same order their paths went into
		// path.
		for (String dir : dirsMap.tailMap("").values()){
			addItem(dir, R.drawable.file_dialog_folder);
		}

		for (String file : filesMap.tailMap("").values()){
			addItem(file, R.drawable.file_dialog_file);
		}

		fileList.notifyDataSetChanged();

		mListView.setAdapter(fileList);
    	
        
    }

    private void addItem(String fileName, int imageId) {
    	HashMap<String, Object> item = new HashMap<String, Object>();
		item.put(ITEM_KEY, fileName);
		item.put(ITEM_IMAGE, imageId);
		mList.add(item);
    }
    
    /**
     * Read by getDirImpl; because it is a final true, dot files are always hidden.
     */
    final private boolean mSkipDotFiles = true;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		try{
			// The row position indexes path, which getDirImpl built in the same order as the
			// visible rows.
			final File file = new File(path.get(position));
			
			// Any click closes the name-entry row and disables Select until a new pick enables it
			// again.
			setSelectVisible(view);
			
			if (file.isDirectory()){
				mSelectButton.setEnabled(false);
				
				if(file.canRead()){
					//save position of current directory
					mLastPositions.put(mCurrentDirPath, position);
					
					getDir(path.get(position));
					// With folder selection on, the opened folder becomes the pick and the
					// listener is told.
					if(mCanSelectDir){
						setSelectedFile(file);
						view.setSelected(true);
					}
				}else{
					// Unreadable folders aren't entered. An alert names the folder, and its OK
					// button only closes the alert.
					new AlertDialog.Builder(mContext)
					.setIcon(R.drawable.icon)
					.setTitle("[" + file.getName() + "] " + 
	                    mContext.getString(R.string.file_dialog_cant_read_folder))
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {

	                    }
	                })
	            .show();
				}
			}
			else{
				// Picking a file notifies the listener at once; the dialog stays open until Select
				// is pressed.
				setSelectedFile(file);
				view.setSelected(true);
			}
		}
		catch(Exception ex){
			// Click failures are logged and shown as a toast instead of propagating.
			Logger.logExceptionBugsense(ex, "FileDialog onClick error");
			
			Toast.makeText(mContext, "Error occurred. Please send log from Settings->Contact", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stores the pick and enables Select, then passes the pick to the listener.
	 */
	private void setSelectedFile(File file){
		setSelectedFileWithoutListenerCall(file);
		//Let listener decide what to do with file
		mListener.onFileSelected(mSelectedFile);
	}
	
	/**
	 * Used where a pick must not trigger onFileSelected, such as for the starting folder in the
	 * constructor.
	 */
	private void setSelectedFileWithoutListenerCall(File file){
		mSelectedFile = file;
		mSelectButton.setEnabled(true);
	}
	
	/**
	 * mLayoutCreate is null outside MODE_CREATE, and then only the select row is hidden.
	 */
	private void setCreateVisible(View v){
		if(mLayoutCreate != null) mLayoutCreate.setVisibility(View.VISIBLE);
		mLayoutSelect.setVisibility(View.GONE);
		
		mSelectButton.setEnabled(false);
	}
	
	private void setSelectVisible(View v){
		if(mLayoutCreate != null) mLayoutCreate.setVisibility(View.GONE);
		mLayoutSelect.setVisibility(View.VISIBLE);	
		
		mSelectButton.setEnabled(false);
	}
	
	@Override
	public void dismiss() {
		mListener.onFileDialogResult(false, null);
		super.dismiss();
	}
	
	/**
	 * Calls super.dismiss() directly so the listener gets only this success result and not the
	 * extra (false, null) from the override.
	 */
	private void dismiss(String selectedPath){
		mListener.onFileDialogResult(true, selectedPath);
		
		super.dismiss();
	}
	
	/** 
	 * Callback interface for selected directory
	 */
    public interface FileDialogChangeListener {
    	/**
    	 * Called on every pick while the dialog is open, so it can fire several times.
    	 */
    	void onFileSelected(File f);
        /**
         * Called once per dismissal: true with the chosen or typed path, or false with null.
         */
        void onFileDialogResult(boolean actionSuccessful, String selectedFilePath);
    }
	
}
