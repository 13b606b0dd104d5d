package org.dratedex.drinkler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.R;

/**
 * Asks the server whether a component name is already taken and records the answer on the Design
 * Lab activity.
 */
class DesignLabNameCheckTask extends AsyncTask<String, Integer, JSONObject> {

	/**
	 * The result goes into this activity's fields and its static progress dialog.
	 */
	final DesignLabActivity activity;

	DesignLabNameCheckTask(DesignLabActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Only arg0[0] is read. It must already be URL-encoded, which the focus listener does before
	 * calling execute.
	 */
	protected JSONObject checkNameAvailability(String... arg0) {
		HttpHelper http = new HttpHelper(30000);
		// The name is appended to the query string without encoding, together with this
		// installation's id. The request times out after 30000 ms.
		String url = "http://www.mixology.example/mobile/" +
				"getComponentNameExists.php?" + "cn=" + arg0[0]+
				"&a=" + InstallationId.getInstallationId(activity);
		// A null result is handled as a network failure in handleNameCheckResult.
		return http.getJson(url);
	}
	
	/**
	 * Does nothing, so progress updates have no visible effect.
	 */
	protected void updateNameCheckProgress(Integer... progress) {
		
	}

	/**
	 * Runs on the UI thread through onPostExecute. The toast and the refocus of the name field
	 * happen only when the server says SUCCESS and the value is true.
	 */
	protected void handleNameCheckResult(JSONObject jo) {
		// Expects the shared static progress dialog to still exist. There is no null check, unlike
		// the submit task.
		DesignLabActivity.progressDialog.dismiss();
		DesignLabActivity.progressDialog = null;

		try {
			if (jo != null) {
				// A missing "result" or "value" key throws JSONException. Only the log records it,
				// and nameUnavailable then keeps its earlier value.
				String result = jo.getString("result");
				if (result.equalsIgnoreCase("SUCCESS")) {
					this.activity.nameUnavailable = jo.getBoolean("value");
					if (this.activity.nameUnavailable) {
						Toast.makeText(this.activity, R.string.name_is_unavailable, Toast.LENGTH_SHORT)
						.show();
						this.activity.nameField.requestFocus();
					}
				} else {
					// Any result other than SUCCESS counts as the name being available.
					this.activity.nameUnavailable = false;
				}
			} else {
				// With no response, the name is treated as available and a network error dialog is
				// shown.
				this.activity.nameUnavailable = false;
				AlertDialog ad = new AlertDialog.Builder(this.activity).create();
				ad.setTitle(R.string.error);
				ad.setMessage(this.activity.getString(R.string.error_network));
				ad.show();
			}
		} catch (JSONException e) {
			Log.e("kkD", e.getMessage());
		}
		
		// Clearing the reference lets the activity start another check, even after a JSON error.
		this.activity.nameCheckTask = null;
	}

	/**
	 * The system calls this to perform work in a worker thread and delivers it
	 * the parameters given to AsyncTask.execute()
	 */
	protected JSONObject doInBackground(String... params) {
		return checkNameAvailability(params);
	}

	/**
	 * The system calls this to perform work in the UI thread and delivers the
	 * result from doInBackground()
	 */
	protected void onPostExecute(JSONObject jo) {
		handleNameCheckResult(jo);
	}

	/**
	 * The system calls this on the UI thread with the values passed to
	 * publishProgress().
	 */
	protected void onProgressUpdate(Integer... progress) {
		updateNameCheckProgress(progress);
	}
}
