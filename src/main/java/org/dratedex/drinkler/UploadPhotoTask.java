/*
 * Uploads the prepared multipart photo entity to the web service on a background thread and
 * reports the outcome with toasts. doInBackground sends only the first entity. onPostExecute hands
 * the JSON reply to handleUploadResult, which dismisses SubmitPhotoActivity's static progress
 * dialog if present. It then thanks the user and finishes on success, shows the server's message
 * on failure, or shows a network error when there was no reply.
 */
package org.dratedex.drinkler;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.free.R;

class UploadPhotoTask extends AsyncTask
{
	final SubmitPhotoActivity activity;


	UploadPhotoTask(SubmitPhotoActivity activity) {
		this.activity = activity;
	}


	protected JSONObject uploadPhoto(MultipartEntity ... params) {
		HttpHelper http = new HttpHelper(30000);
		String url = "http://api.cocktails.example/mobile/postImage.php";
		return http.postEntityForJson(url, params[0]);
	}


	protected void handleUploadResult(JSONObject res) {
		if (SubmitPhotoActivity.progressDialog != null) {
			SubmitPhotoActivity.progressDialog.dismiss();
			SubmitPhotoActivity.progressDialog = null;
		}

		try {
			if (res != null) {
				String action = res.getString("action");
				String result = res.getString("result");
				// All three fields must be present; a missing one throws JSONException, which is
				// only logged.
				String message = res.getString("message");
				if (result.equalsIgnoreCase("SUCCESS")) {
					Toast.makeText(activity, activity.getString(R.string.toast_thank_you_for_your_drink_image_submission), Toast.LENGTH_LONG).show();
					activity.finish();
				} else {
					Toast.makeText(activity, res.getString("message"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException je) {
			Log.e("kkD", je.getMessage());
		}
	}


	protected void updateProgress(Integer... progress) {
		// This needs the static dialog to exist whenever progress is published.
		SubmitPhotoActivity.progressDialog.setMessage("sending your photo...");
		SubmitPhotoActivity.progressDialog.setProgress(progress[0].intValue());
	}


	protected Object doInBackground(Object ... params) {
		return uploadPhoto((MultipartEntity[])params);
	}


	protected void onPostExecute(Object jres) {
		handleUploadResult((JSONObject)jres);
	}


	@Override
	protected void onProgressUpdate(Object ... progress) {
		updateProgress((Integer[])progress);
	}

}
