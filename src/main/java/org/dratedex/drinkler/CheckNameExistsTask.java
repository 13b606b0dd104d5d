/*
 * Asks the web service on a background thread whether a proposed component name is already taken,
 * and records the answer on SubmitComponentActivity. doInBackground passes the name to
 * queryNameExists, which sends a GET query with the encoded name and installation id.
 * onPostExecute hands the JSON reply to handleNameResult on the UI thread, which sets
 * nameUnavailable and finally clears activity.nameCheckTask.
 */
package org.dratedex.drinkler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.R;

class CheckNameExistsTask extends AsyncTask
{
	final SubmitComponentActivity activity;


	CheckNameExistsTask(SubmitComponentActivity activity) {
		this.activity = activity;
	}


	protected JSONObject queryNameExists(String ... params) {
		HttpHelper http = new HttpHelper(30000);
		String name = params[0];
		try {
			if (name != null) {
				// Encoding keeps spaces and symbols from breaking the query string; for example,
				// "Gin & Tonic" becomes Gin+%26+Tonic.
				name = URLEncoder.encode(name, "UTF-8");
			}
		} catch (UnsupportedEncodingException uee) {
			Log.e("kkD", uee.getMessage());
		}
		String url = "http://api.cocktails.example/mobile/getComponentNameExists.php?cn="+name+"&a="+InstallationId.getInstallationId(activity);

		return http.getJson(url);
	}


	protected void handleNameResult(JSONObject res) {
		// This requires the static dialog to exist when the reply arrives; it is dismissed and the
		// reference is cleared for the next request.
		SubmitComponentActivity.progressDialog.dismiss();
		SubmitComponentActivity.progressDialog = null;

		try {
			if (res != null) {
				if (res.getString("result").equalsIgnoreCase("SUCCESS")) {
					// A "value" of true means the name is taken, so the user is told and focus
					// returns to the name field.
					activity.nameUnavailable = res.getBoolean("value");
					if (activity.nameUnavailable) {
						Toast.makeText(activity, R.string.name_is_unavailable, Toast.LENGTH_SHORT).show();
						activity.nameEdit.requestFocus();
					}
				}
				else {
					// A non-success reply or a null reply leaves the name treated as available;
					// only the null case shows an error dialog.
					activity.nameUnavailable = false;
				}
			} else {
				activity.nameUnavailable = false;
				AlertDialog errorDialog = new AlertDialog.Builder(activity).create();
				errorDialog.setTitle(R.string.error);
				errorDialog.setMessage(activity.getString(R.string.error_network));
				errorDialog.show();
			}
		} catch (JSONException je) {
			Log.e("kkD", je.getMessage());
		}

		activity.nameCheckTask = null;
	}


	protected void updateProgress(Integer... progress) {
	}


	protected Object doInBackground(Object ... params) {
		return queryNameExists((String[])params);
	}


	protected void onPostExecute(Object jres) {
		handleNameResult((JSONObject)jres);
	}


	@Override
	protected void onProgressUpdate(Object ... progress) {
		updateProgress((Integer[])progress);
	}

}
