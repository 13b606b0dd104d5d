/*
 * Asks the backend over HTTP whether a nickname is already in use, then updates the registration
 * activity on the UI thread. The request carries the URL-encoded nickname and the installation id.
 * A null JSON result is treated as a network failure. On a SUCCESS reply, the activity's
 * nicknameAvailable and nicknameTaken flags are set and either the Next button or the nickname
 * field reacts. After every outcome, submitting is cleared and the result is handed to
 * onRegistrationResult.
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
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.storage.InstallationId;

class NicknameCheckTask extends AsyncTask<Void, Integer, JSONObject> {
		final RegisterActivity activity;
		private String nickname = null;

		public NicknameCheckTask(RegisterActivity activity, String nickname) {
			this.activity = activity;
			this.nickname = nickname;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject json = null;
			HttpHelper httpHelper = new HttpHelper(30000);
			try {
				// If UTF-8 encoding fails, no request is sent and null is returned, which
				// onPostExecute reports as a network error.
				json = httpHelper.getJson("http://www.app-backend.example/mobile/getNickNameExists.php?nn=" + URLEncoder.encode(nickname, "UTF-8") + "&a=" + InstallationId.getInstallationId(activity));
			} catch (UnsupportedEncodingException e) {
				Log.e("RegisterActvivity", "Unsupported encoding exception in CheckNickNameAsyncTask.doInBackground()");
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The progress dialog is dismissed first, so it closes on every outcome.
			if (RegisterActivity.progressDialog != null) {
				RegisterActivity.progressDialog.dismiss();
				RegisterActivity.progressDialog = null;
			}
			try {
				if (result != null) {
					// nicknameAvailable records that the check itself succeeded; the server's
					// boolean "value" field says whether the name is taken.
					if (result.getString("result").equalsIgnoreCase("SUCCESS")) {
						activity.nicknameAvailable = true;
						activity.nicknameTaken = result.getBoolean("value");
						if (activity.nicknameTaken) {
							// A taken name marks the account status as -1, and the Next button is
							// left as it was.
							activity.accountStatus.setAccountStatus(-1);
							Toast.makeText(activity, R.string.nicknameIsUnavailable, Toast.LENGTH_SHORT).show();
							activity.nicknameEdit.requestFocus();
						} else {
							Toast.makeText(activity, R.string.nicknameIsAvailable, Toast.LENGTH_SHORT).show();
							activity.nextButton.setEnabled(true);
						}
					} else {
						// A non-SUCCESS reply marks the check as failed without any message to the
						// user.
						activity.nicknameAvailable = false;
					}
				} else {
					activity.nicknameAvailable = false;
					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle(R.string.error);
					alertDialog.setMessage(activity.getString(R.string.error_network));
					alertDialog.show();
				}
			} catch (JSONException e) {
				// A missing "result" or "value" key lands here and is only logged; any flag set
				// before the throw keeps its value.
				Log.e("kkD", e.getMessage());
			}
			// These two steps run for every outcome, including a null result, so
			// onRegistrationResult must accept null.
			activity.submitting = false;
			activity.onRegistrationResult(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// This runs only through publishProgress, which doInBackground here never calls.
			RegisterActivity.progressDialog.setMessage("testing the nickname...");
			RegisterActivity.progressDialog.setProgress(values[0]);
		}
	}
