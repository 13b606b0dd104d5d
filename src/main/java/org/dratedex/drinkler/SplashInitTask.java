/*
 * Performs one-time app initialization behind the splash screen, then opens the main screen. In
 * the background it initializes the application singleton if it is not ready, increments the
 * stored launch count and, when a saved nickname of at least four characters exists, starts a
 * login task. Afterwards the main activity is started only when the app is ready or there is no
 * such nickname.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.image.LoginTask;

class SplashInitTask extends AsyncTask<String, Integer, String> {
	final SplashScreenActivity activity;
	SplashInitTask(SplashScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... params) {
		publishProgress(0);
		try {
			DrinklerApplication drinklerApplication = DrinklerApplication.getInstance();
			// An already ready application skips every step, including the launch count.
			if(!drinklerApplication.ready) { 
				drinklerApplication.initialize(activity.getApplicationContext());
				AppPreferences preferences = new AppPreferences(activity);
				// The count is stored incremented; for example, a stored 4 becomes 5, which is
				// also kept on the application as counter.
				drinklerApplication.counter = preferences.getLaunchCount() + 1;
				preferences.setLaunchCount(drinklerApplication.counter);
				
				if(preferences.getNickName() != null && preferences.getNickName().length() >= 4) {
					LoginTask loginTask = new LoginTask(activity, preferences.getAuthenticator(), preferences.getNickName(), preferences.getPassword());
					loginTask.execute(new Void[0]);
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, and onPostExecute still runs.
			Log.e("KKX", String.valueOf(e));
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		AppPreferences preferences = new AppPreferences(activity);
		// If the app is not ready while a login nickname exists, the splash stays up and the main
		// screen is not opened here.
		if(DrinklerApplication.getInstance().ready || preferences.getNickName() == null || preferences.getNickName().length() < 4) {
			SplashScreenActivity.progressDialog.dismiss();
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}	
}
