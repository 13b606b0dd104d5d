/*
 * Looks up the account status off the main thread and reports the outcome on it. doInBackground
 * passes the two string arguments to fetchAccountStatus, which sends a GET with them as
 * URL-encoded query parameters. onPostExecute hands the parsed JSON to onStatusLoaded. That method
 * closes the progress dialog the click listener opened, saves the returned status in preferences,
 * shows a toast and then asks the activity to refresh its views.
 */
package org.dratedex.drinkler;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.free.R;

class AccountStatusTask extends AsyncTask {
	final RateActivity activity;

	AccountStatusTask(RateActivity activity) {
		this.activity = activity;
	}

	protected JSONObject fetchAccountStatus(String... args) {

		// Sets the dialog's maximum to one step and publishes step 1; updateProgress has an empty
		// body, so the published value changes nothing on screen.
		activity.progressDialog.setMax(1);
		publishProgress(new Integer[] { 1 });

		HttpHelper httpHelper = new HttpHelper(30000);

		return httpHelper
				.getJson("https://www.cocktail-service.example/mobile/getUserAccountStatus.php?nn="
						+ Uri.encode(args[0]) + "&a=" + Uri.encode(args[1]));
	}

	protected void onStatusLoaded(JSONObject json) {
		// The dialog is dismissed first, so it closes on every path, including a null reply and a
		// JSON error.
		activity.progressDialog.dismiss();
		try {
			if (json != null) {
				String action = json.getString("action");
				String result = json.getString("result");
				String message = json.getString("message");

				AppPreferences prefs = new AppPreferences(activity);

				// The check ignores letter case, so success in any case is accepted; any other
				// result shows the server's own message text instead.
				if (result.equalsIgnoreCase("SUCCESS")) {
					int status = json.getInt("status");
					// The status is saved before any toast, so it is stored even for codes with no
					// toast; values other than -1, 0, 1, 5, 8 and 9 are stored silently.
					prefs.setAccountStatus(status);
					if (status == -1) {
						Toast.makeText(activity,
								R.string.toast_account_unregistered, Toast.LENGTH_LONG).show();
					}
					if (status == 0) {
						Toast.makeText(activity, R.string.toast_account_new, Toast.LENGTH_LONG)
								.show();
					}
					if (status == 1) {
						Toast.makeText(activity, R.string.toast_account_active,
								Toast.LENGTH_LONG).show();
					}
					if (status == 5) {
						Toast.makeText(activity, R.string.toast_account_locked,
								Toast.LENGTH_LONG).show();
					}
					if (status == 8) {
						Toast.makeText(activity,
								R.string.toast_account_restricted, Toast.LENGTH_LONG).show();
					}
					if (status == 9) {
						Toast.makeText(activity, R.string.toast_account_banned,
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(activity, json.getString("message"), Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			// A missing key or wrong value type ends up here; it is only logged, no toast appears,
			// and updateViews below still runs.
			Log.e("kkD", e.getMessage());
		}
		activity.updateViews();
	}

	protected void updateProgress(Integer... progress) {
	}

	protected Object doInBackground(Object... args) {
		// The cast works because the click listeners pass a String[] to execute, and that array
		// becomes the varargs array itself.
		return fetchAccountStatus((String[]) args);
	}

	protected void onPostExecute(Object result) {
		onStatusLoaded((JSONObject) result);
	}

	protected void onProgressUpdate(Object... progress) {
		updateProgress((Integer[]) progress);
	}
}
