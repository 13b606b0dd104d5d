/*
 * Posts the collected registration fields as a form to the backend's registration endpoint in the
 * background, then processes the JSON reply on the UI thread. On SUCCESS, the returned
 * authenticator, status, nickname and user name are saved in app preferences, the activity result
 * is set to OK, and a success dialog whose OK button finishes the activity is shown. Facebook and
 * app-account registrations differ only in the dialog message, and in that the app account also
 * stores a SHA-1 hash of the typed password. Failures show a toast and clear the activity's
 * submitting flag.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.HttpHelper;

class RegisterTask extends AsyncTask<NameValuePair, Integer, JSONObject> {
	final RegisterActivity activity;
	RegisterTask(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected JSONObject doInBackground(NameValuePair... nameValuePairs) {
		JSONObject json = null;
		HttpHelper httpHelper = new HttpHelper(30000);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The pairs keep the order in which they were passed to execute.
		for(int i=0; i<nameValuePairs.length ;i++)
			list.add(nameValuePairs[i]);
		json = httpHelper.postFormForJson("https://www.app-backend.example/mobile/postMobileUserRegistration.php", list);
		return json;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		if(RegisterActivity.progressDialog != null) {
			RegisterActivity.progressDialog.dismiss();
			RegisterActivity.progressDialog = null;
		}
		try { 
			if(result != null) {
				// The keys result, authenticator, status, nickName and userName are all required;
				// a missing one throws and skips the rest of the success path.
				if(result.getString("result").equalsIgnoreCase("SUCCESS")) {
					AppPreferences preferences = new AppPreferences(activity);
					preferences.setAuthenticator(result.getString("authenticator"));
					preferences.setAccountStatus(result.getInt("status"));
					preferences.setNickName(result.getString("nickName"));
					preferences.setUserName(result.getString("userName"));
					
					// The branch follows the authenticator named in the server reply, not the one
					// chosen on the screen.
					if(result.getString("authenticator").equalsIgnoreCase("Facebook")) {
						activity.setResult(Activity.RESULT_OK);
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(activity.getString(R.string.success));
						builder.setMessage(activity.getString(R.string.dialog_user_registration_success_message_other))
						.setPositiveButton(R.string.ok, new FacebookRegisterOkListener(this));
						builder.show();
						// Returning early skips the reset of submitting below; the dialog's OK
						// handler finishes the activity.
						return;
					} else {
						// The password is read from the activity's field at this moment and only
						// its SHA-1 hash is stored.
						preferences.setPassword(DrinklerApplication.sha1(activity.passwordEdit.getText().toString()));
						activity.setResult(Activity.RESULT_OK);
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(activity.getString(R.string.success));
						builder.setMessage(activity.getString(R.string.dialog_user_registration_success_message_drinkler))
						.setPositiveButton(R.string.ok, new DrinklerRegisterOkListener(this));
						builder.show();
						return;
					}
				} else {
					// A refusal from the server clears silent and shows the server's message text.
					activity.silent = false;
					Toast.makeText(activity, result.getString("message"), Toast.LENGTH_LONG).show();
				}
			} else {
				// A null reply means the post failed; this also clears nicknameAvailable.
				activity.nicknameAvailable = false;
				Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
			}
		} catch(JSONException e) {
			Log.e("RegisterActivity", "RegisterAsyncTask.onPostExecute: " + e.getMessage());
		}
		// Reached after a refusal, a null reply or a JSON error.
		activity.submitting = false;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// This runs only through publishProgress, which doInBackground here never calls.
		RegisterActivity.progressDialog.setMessage("registering your account...");
		RegisterActivity.progressDialog.setProgress(values[0]);
	}		
	
}
