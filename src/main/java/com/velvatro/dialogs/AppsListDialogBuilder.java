/*
 * Lists the launchable installed applications in a single-choice dialog and reports the package
 * picked. showApplicationsListDialog runs a PreparingTask, which shows a progress dialog and scans
 * installed apps in the background with a percentage message. It then sorts them by label, puts a
 * none entry first and builds the dialog, which is shown once the task ends. A tap hands the
 * entry's package, or NO_PACKAGE for the none entry, to the listener and closes the dialog.
 */
package com.velvatro.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import com.velvatro.alarmclock.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsListDialogBuilder {
	/**
	 * Package value of the none entry at the top of the list.
	 */
	public static final String NO_PACKAGE = "0";
	
	static class Application implements Comparable<Application>{
		private String mName;
		private Drawable mImage;
		private String mPackage;
		
		public Application(String name, Drawable img, String val) {
			mName = name;
			mImage = img;
			mPackage = val;
		}

		public String getName() {
			return mName;
		}

		public Drawable getImg() {
			return mImage;
		}

		public String getPackage() {
			return mPackage;
		}
		
		/**
		 * Orders by label with String.compareTo, which is case-sensitive, so a label such as "Zoo"
		 * sorts before "apple".
		 */
		@Override
		public int compareTo(Application another) {
			return mName.compareTo(another.getName());
		}
	}
	
	/**
	 * Returns the index of the first entry whose package equals selectedPackage, or -1 when it is
	 * null or absent, which leaves no item checked. For entries "0", "com.a", "com.b" and a
	 * selection of "com.b", the counter reaches 2.
	 */
	private static int getSelectedPackagePosition(List<Application> objects, String selectedPackage){
		int index = -1;
		if(selectedPackage != null){
			for(Application obj : objects){
				index++;
				if(obj.getPackage().equals(selectedPackage)) {
					return index;
				}
			}
		}
		return -1; //for nothing selected
	}
	
	static class ApplicationAdapter extends ArrayAdapter<Application>{
		private static final int RESOURCE = R.layout.image_list_item;
		private LayoutInflater inflater;
		
		public ApplicationAdapter(Context context,
				List<Application> objects) {
			super(context, RESOURCE, objects);
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, and keeps its text view in a tag
			// so reused rows skip the lookup.
			if(convertView == null)
			{
				convertView = inflater.inflate(RESOURCE, null);
				holder = new ViewHolder();
				holder.text = (CheckedTextView)convertView.findViewById(R.id.checkedtext);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();
			Application app = getItem(position);
			holder.text.setText(app.getName());
			// The icon only draws because its bounds were set when it was loaded; the none entry
			// has a null image, so its row shows no icon.
			holder.text.setCompoundDrawables(app.getImg(), null, null, null);
			holder.text.setCompoundDrawablePadding(5);
			return convertView;
		}
		
		static class ViewHolder {
			CheckedTextView text;
		}
	}
	
	public interface ResultPackageListener{
		public void result(String packageName);
	}
	
	/**
	 * Its ProgressDialog is made in the constructor and shown in onPreExecute, so the task must be
	 * created and executed on the UI thread.
	 */
	private class PreparingTask extends AsyncTask<Void, String, AlertDialog.Builder>{
		private Context mContext;
		private ProgressDialog mProgressDialog;
		private String mSelectedPackage; 
		private ResultPackageListener mResultListener;
		private String mLoadingMessage;
		private String mInitializingMessage;
		private String mNoPackageText;
		private int mIconSize;

		
		public PreparingTask(Context context, String selectedPackage, ResultPackageListener resultListener,
				String initilizingMessage, String loadingMessage,
				String noPackageName, int iconSize) {
			mContext = context;
			mSelectedPackage = selectedPackage;
			mResultListener = resultListener;
			mProgressDialog = new ProgressDialog(mContext);
			mInitializingMessage = initilizingMessage;
			mLoadingMessage = loadingMessage;
			mNoPackageText = noPackageName;
			mIconSize = iconSize;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.setMessage(mInitializingMessage);
			mProgressDialog.show();
		}
		
		@Override
		protected AlertDialog.Builder doInBackground(Void... v) {
			final List<Application> apps = new ArrayList<Application>();
			PackageManager pm = mContext.getPackageManager();
			List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			int noApps = installedApps.size();
			float index = 0;
			// Progress is published once per installed app, before filtering, as a whole percent:
			// with 40 apps the tenth gives (int)(100 * 10 / 40) = 25. An empty list skips the
			// loop, so noApps is never divided by at zero.
			for(ApplicationInfo info: installedApps){
				index++;
				publishProgress(String.valueOf((int)(100.0F * index / noApps)));
				// Only apps with a launch intent are listed, and the package
				// "com.velvatro.alarmclock" is left out.
				if(pm.getLaunchIntentForPackage(info.packageName) != null){
					final String pack = info.packageName;
					if(!pack.equals("com.velvatro.alarmclock")){
						String name = pm.getApplicationLabel(info).toString();
						Drawable icon = pm.getApplicationIcon(info);
						icon.setBounds(0, 0, mIconSize, mIconSize);
						Application app = new Application(name, icon, pack);
						apps.add(app);
					}
				}
			}
			// Sorting happens before the none entry is inserted, so that entry stays at position 0
			// whatever its label.
			Collections.sort(apps);
			Application empty = new Application(mNoPackageText, null, NO_PACKAGE);
			apps.add(0, empty);
			
			final int position = getSelectedPackagePosition(apps, mSelectedPackage);
			
			ListAdapter adapter = new ApplicationAdapter(mContext, apps);
			
			AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
			ad.setSingleChoiceItems(adapter, position, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The which argument indexes the same list that backs the adapter, so the
					// position maps straight to the package.
					mResultListener.result(apps.get(which).getPackage());
					dialog.dismiss();
				}
			});
			return ad;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Replaces each "$1" in the loading message with the percentage.
			mProgressDialog.setMessage(mLoadingMessage.replace("$1", values[0]));
		}
		
		@Override
		protected void onPostExecute(AlertDialog.Builder result) {
			mProgressDialog.dismiss();
			result.show();
		}
	}
	
	public void showApplicationsListDialog(Context context, String selectedPackage, ResultPackageListener resultListener, String initilizingMessage,
			String loadingMessage, String noPackageName, int iconSize){
		PreparingTask task = new PreparingTask(context, selectedPackage, resultListener, initilizingMessage, loadingMessage, noPackageName, iconSize);
		task.execute();
	}
}
