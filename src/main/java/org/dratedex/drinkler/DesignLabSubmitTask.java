package org.dratedex.drinkler;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.free.R;

/**
 * Posts a new component as form fields and reports the server's answer with toasts.
 */
class DesignLabSubmitTask extends AsyncTask<NameValuePair, Integer, JSONObject> {

	final DesignLabActivity activity;

	DesignLabSubmitTask(DesignLabActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Copies the varargs into a list for the form post. A call with no pairs posts an empty form.
	 */
	protected JSONObject submitComponent(NameValuePair... arg0) {
		// Same 30000 ms timeout as the name check.
		HttpHelper http = new HttpHelper(30000);
		String url = "http://www.mixology.example/mobile/postNewComponent.php";
		List<NameValuePair> nvp = new ArrayList<NameValuePair>();
		// The pairs are sent in the order they were passed to execute.
		for (int i = 0; i < arg0.length; i++) {
			nvp.add(arg0[i]);
		}
		return http.postFormForJson(url, nvp);
	}
	
	/**
	 * Needs the static progress dialog to exist. The message is a fixed English text, not a string
	 * resource.
	 */
	protected void updateSubmitProgress(Integer... progress) {
		DesignLabActivity.progressDialog.setMessage("submitting your drink...");
		// Needs at least one progress value and an open progress dialog.
		DesignLabActivity.progressDialog.setProgress(progress[0]);
	}

	/**
	 * Runs on the UI thread. A null answer shows the network error toast. Otherwise the result
	 * decides between the thank-you toast with finish and the server's message.
	 */
	protected void handleSubmitResult(JSONObject jo) {
		// The dialog is checked for null here, because it may already be gone.
		if (DesignLabActivity.progressDialog != null) {
			DesignLabActivity.progressDialog.dismiss();
			DesignLabActivity.progressDialog = null;
		}

		try {
			if (jo != null) {
				// "action" is read only so that a missing key throws. In that case neither toast
				// is shown.
				jo.getString("action");
				String result = jo.getString("result");
				// "message" is read even on SUCCESS. If it is missing, no toast is shown and the
				// activity stays open.
				String detail = jo.getString("message");
				if (result.equalsIgnoreCase("SUCCESS")) {
					Toast.makeText(this.activity, this.activity.getString(R.string.toast_thank_you_for_your_submission), Toast.LENGTH_SHORT)
						.show();
					// Only a SUCCESS result closes the activity. Otherwise the server's message is
					// shown and the form stays open.
					activity.finish();
				} else {
					Toast.makeText(this.activity, detail, Toast.LENGTH_LONG)
					.show();
				}
			} else {
				Toast.makeText(this.activity, this.activity.getString(R.string.error_network), Toast.LENGTH_LONG)
				.show();
			}
		} catch (JSONException e) {
			Log.e("kkD", e.getMessage());
		}
		
		// Cleared on every path so the activity can submit again.
		this.activity.submitTask = null;
	}

	/**
	 * The system calls this to perform work in a worker thread and delivers it
	 * the parameters given to AsyncTask.execute()
	 */
	protected JSONObject doInBackground(NameValuePair... params) {
		return submitComponent(params);
	}

	/**
	 * The system calls this to perform work in the UI thread and delivers the
	 * result from doInBackground()
	 */
	protected void onPostExecute(JSONObject jo) {
		handleSubmitResult(jo);
	}

	/**
	 * The system calls this on the UI thread with the values passed to
	 * publishProgress().
	 */
	protected void onProgressUpdate(Integer... progress) {
		updateSubmitProgress(progress);
	}
}
