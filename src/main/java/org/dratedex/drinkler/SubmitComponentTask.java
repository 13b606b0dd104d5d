/*
 * Posts a new component's form fields to the web service on a background thread and reports the
 * outcome on SubmitComponentActivity. doInBackground copies the name/value pairs into a list for
 * postFormForJson. onPostExecute passes the JSON reply to handleSubmitResult, which closes the
 * static progress dialog, finishes the activity on success or shows the server's message, and then
 * clears activity.submitTask.
 */
package org.dratedex.drinkler;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.free.R;

class SubmitComponentTask extends AsyncTask
{
	final SubmitComponentActivity activity;


	SubmitComponentTask(SubmitComponentActivity activity) {
		this.activity = activity;
	}


	protected JSONObject submitComponent(NameValuePair ... params) {
		HttpHelper http = new HttpHelper(30000);
		String url = "http://api.cocktails.example/mobile/postNewComponent.php";

		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; i++) {
			nvps.add(params[i]);
		}

		return http.postFormForJson(url, nvps);
	}


	protected void handleSubmitResult(JSONObject res) {
		// The static dialog is dismissed only if present, and then nulled so a later submission
		// creates its own.
		if (SubmitComponentActivity.progressDialog != null) {
			SubmitComponentActivity.progressDialog.dismiss();
			SubmitComponentActivity.progressDialog = null;
		}

		try {
			if (res != null) {
				String action = res.getString("action");
				String result = res.getString("result");
				// The reply must carry "action", "result" and "message"; if any is missing,
				// getString throws, only a log entry is written, and submitTask is still cleared.
				String message = res.getString("message");
				if (result.equalsIgnoreCase("SUCCESS")) {
					Toast.makeText(activity, activity.getString(R.string.toast_thank_you_for_your_submission), Toast.LENGTH_SHORT).show();
					activity.finish();
				} else {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException je) {
			Log.e("kkD", je.getMessage());
		}

		activity.submitTask = null;
	}


	protected void updateProgress(Integer... progress) {
		// This runs only when progress is published, and then needs the static dialog to exist.
		SubmitComponentActivity.progressDialog.setMessage("submitting your drink...");
		SubmitComponentActivity.progressDialog.setProgress(progress[0].intValue());
	}


	protected Object doInBackground(Object ... params) {
		return submitComponent((NameValuePair[])params);
	}


	protected void onPostExecute(Object jres) {
		handleSubmitResult((JSONObject)jres);
	}


	@Override
	protected void onProgressUpdate(Object ... progress) {
		updateProgress((Integer[])progress);
	}

}
