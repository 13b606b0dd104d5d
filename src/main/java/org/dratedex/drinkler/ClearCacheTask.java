/*
 * Wipes locally cached data off the UI thread by clearing every database table and resetting the
 * last-update time to 0. When done, it dismisses AboutActivity's static progress dialog.
 */
package org.dratedex.drinkler;

import android.os.AsyncTask;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;

class ClearCacheTask extends AsyncTask
{
	final AboutActivity activity;


	ClearCacheTask(AboutActivity activity) {
		this.activity = activity;
	}


	protected String clearCacheInBackground(String ... params) {
		DatabaseHelper databaseHelper = new DatabaseHelper(activity);
		databaseHelper.clearAllTables();

		AppPreferences prefs = new AppPreferences(activity);
		// Resetting the stamp to 0 keeps it consistent with the now empty tables.
		prefs.setLastDBUpdate(0L);

		return "done";
	}


	protected void dismissProgress(String result) {
		AboutActivity.progressDialog.dismiss();
	}


	protected Object doInBackground(Object ... params) {
		return clearCacheInBackground((String[])params);
	}


	protected void onPostExecute(Object result) {
		dismissProgress((String)result);
	}

}
