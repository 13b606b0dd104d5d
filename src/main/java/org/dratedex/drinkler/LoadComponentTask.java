/*
 * Loads the component query's cursor off the UI thread and moves it to the activity's current row.
 * Then, on the UI thread, it clears drinkListTask, dismisses progress and shows the current drink.
 * The database, cursor, query and position all live on ComponentDetailActivity, so query and
 * position must be set before execute.
 */
package org.dratedex.drinkler;

import android.os.AsyncTask;
import android.util.Log;

import org.dratedex.drinkler.storage.DatabaseHelper;

class LoadComponentTask extends AsyncTask
{
	final ComponentDetailActivity activity;


	LoadComponentTask(ComponentDetailActivity activity) {
		this.activity = activity;
	}


	protected String loadComponent(String ... params) {
		publishProgress(new Integer[]{0});

			try {
				DatabaseHelper databaseHelper = new DatabaseHelper(activity);
				activity.db = databaseHelper.getReadableDatabase();
				activity.cursor = databaseHelper.runQuery(activity.db, activity.query);
				// Any failure here is only logged with the query and position, and the loaded
				// callback still runs afterwards.
				activity.cursor.moveToPosition(activity.position);
			}
			catch(Exception e) {
				Log.e("KKX", e.getMessage());
				Log.e("KKX", "--- query = "+activity.query);
				Log.e("KKX", "--- position = "+activity.position);
			}


		return null;
	}


	protected void onComponentLoaded(String msg) {
		publishProgress(new Integer[]{0});
		activity.drinkListTask = null;

		activity.dismissProgress();

		activity.loadCurrentDrink();
	}


	protected void updateProgress(Integer... progress) {
	}


	protected Object doInBackground(Object ... params) {
		return loadComponent((String[])params);
	}


	protected void onPostExecute(Object msg) {
		onComponentLoaded((String)msg);
	}


	@Override
	protected void onProgressUpdate(Object ... progress) {
		updateProgress((Integer[])progress);
	}

}
