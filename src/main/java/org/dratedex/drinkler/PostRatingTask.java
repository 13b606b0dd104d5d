/*
 * Posts a user's rating form to the server in the background. On success it copies the server's
 * updated rating totals into the rated component. postRating sends the name-value pairs as a form
 * POST. onRatingPosted runs on the main thread: it closes any progress dialog, saves the new
 * average and counts through DatabaseHelper and finishes the activity with RESULT_OK. A failure
 * reply or no reply only shows a toast and leaves the screen open.
 */
package org.dratedex.drinkler;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.free.R;

class PostRatingTask extends AsyncTask {
	final RateActivity activity;

	PostRatingTask(RateActivity activity) {
		this.activity = activity;
	}

	protected JSONObject postRating(NameValuePair... args) {

		JSONObject json;
		HttpHelper httpHelper = new HttpHelper(30000);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Copies the varargs into the list form that the helper's post method takes.
		for (int i = 0; i < args.length; i++) {
			params.add(args[i]);
		}

		json = httpHelper.postFormForJson(
				"http://www.cocktail-service.example/mobile/postUserRating.php", params);
		return json;
	}

	protected void onRatingPosted(JSONObject json) {
		// The dialog field may be null here, so it is checked; after dismissal it is set to null,
		// so a later check skips it.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		try {

			if (json != null) {
				String action = json.getString("action");
				String result = json.getString("result");
				String message = json.getString("message");

				if (result.equalsIgnoreCase("SUCCESS")) {
					// The server's totals replace the local values; they are not combined with
					// them.
					int numUserRatings = json.getInt("numUserRatings");
					int numUserComments = json.getInt("numUserComments");
					double avgUserRating = json.getDouble("avgUserRating");
					DatabaseHelper db = new DatabaseHelper(activity
							.getApplicationContext());
					activity.component
							.setAvgUserRating((float) avgUserRating);
					activity.component.setNumUserRatings(numUserRatings);
					activity.component.setNumUserComments(numUserComments);
					db.updateRecipe(activity.component);
					Toast
							.makeText(activity,
									R.string.toast_user_rating_posted,
									Toast.LENGTH_SHORT).show();
					// RESULT_OK is set before finish, so the starting activity receives it.
					activity.setResult(android.app.Activity.RESULT_OK);
					activity.finish();
				} else {
					Toast.makeText(activity.getApplicationContext(),
							json.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				Toast.makeText(activity.getApplicationContext(),
						R.string.error_network, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			// A missing field is only logged; the activity stays open and no toast is shown.
			Log.e("kkD", e.getMessage());
		}
	}

	protected void updateProgress(Integer... progress) {
		activity.progressDialog.setMessage("registering your account...");
		activity.progressDialog.setProgress(progress[0]);
	}

	protected Object doInBackground(Object... args) {
		// The array passed to execute must be a NameValuePair[] for this cast to succeed;
		// SubmitRatingClickListener builds exactly that.
		return postRating((NameValuePair[]) args);
	}

	protected void onPostExecute(Object result) {
		onRatingPosted((JSONObject) result);
	}

	protected void onProgressUpdate(Object... progress) {
		updateProgress((Integer[]) progress);
	}
}
