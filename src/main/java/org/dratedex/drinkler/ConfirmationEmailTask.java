/*
 * Asks the server to resend the account confirmation email in the background, using the user name
 * and installation id given as its two string arguments. fetchConfirmationEmail sends the GET.
 * onEmailResult then runs on the main thread: it closes the caller's progress dialog, shows a sent
 * notice, the server's message or a network error, and refreshes the activity's views.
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

class ConfirmationEmailTask extends AsyncTask {
	final RateActivity activity;

	ConfirmationEmailTask(RateActivity activity) {
		this.activity = activity;
	}

	protected JSONObject fetchConfirmationEmail(String... args) {

		activity.progressDialog.setMax(1);
		publishProgress(new Integer[] { 1 });

		HttpHelper httpHelper = new HttpHelper(30000);

		return httpHelper
				.getJson("http://www.cocktail-service.example/mobile/getRequestUserConfirmationEmail.php?nn="
						+ Uri.encode(args[0]) + "&a=" + Uri.encode(args[1]));
	}

	protected void onEmailResult(JSONObject json) {
		// The dialog is closed before parsing, so it never stays open on a failure path.
		activity.progressDialog.dismiss();
		try {
			if (json != null) {
				String action = json.getString("action");
				String result = json.getString("result");
				String message = json.getString("message");

				AppPreferences prefs = new AppPreferences(activity);
				// Only the result field decides the outcome; nothing from this reply is written to
				// preferences.
				if (result.equalsIgnoreCase("SUCCESS")) {

					Toast.makeText(activity, R.string.toast_email_sent, Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(activity, json.getString("message"), Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			// Parse errors are only logged, and updateViews below still runs.
			Log.e("kkD", e.getMessage());
		}
		activity.updateViews();
	}

	protected void updateProgress(Integer... progress) {
	}

	protected Object doInBackground(Object... args) {
		return fetchConfirmationEmail((String[]) args);
	}

	protected void onPostExecute(Object result) {
		onEmailResult((JSONObject) result);
	}

	protected void onProgressUpdate(Object... progress) {
		updateProgress((Integer[]) progress);
	}
}
