/*
 * Completes a Facebook login for LoginActivity after LoginFacebookSessionCallback opens the
 * session and requests the user. On success it dismisses the shared progress dialog and stores the
 * user name, the nickname and "Facebook" as authenticator. It then toasts the nickname, shows a
 * new progress dialog and starts AccountStatusTask. A returned user with an error gets a Facebook
 * error dialog, and a null user gets a network error dialog.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import org.dratedex.drinkler.image.AccountStatusTask;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.R;

class FacebookUserInfoCallback implements Request.GraphUserCallback {
	final LoginFacebookSessionCallback callback;
	
	FacebookUserInfoCallback(LoginFacebookSessionCallback callbackToWrap) {
		callback = callbackToWrap;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		Activity activity = callback.activity;
		
        if (user != null) {
        	// LoginActivity.progressDialog is a static slot shared with the session callback. It
        	// is dismissed and nulled as soon as a user arrives, even if the response also carries
        	// an error, so it does not sit behind the error dialog.
        	if (LoginActivity.progressDialog != null) {
        		LoginActivity.progressDialog.dismiss();
        		LoginActivity.progressDialog = null;
        	}
            // Login succeeded.
            if (response.getError() == null) {
            	AppPreferences preferences = new AppPreferences(callback.activity);
            	// The Facebook username is saved as the user name, while the nickname comes from
            	// the text typed into usernameInput, so the two can differ.
            	preferences.setUserName(user.getUsername());
            	preferences.setNickName(callback.activity.usernameInput.getText().toString());
                preferences.setAuthenticator("Facebook");
               	String loggedInMessage = callback.activity.getResources().getString(R.string.logged_in_as)
						 + " " + callback.activity.usernameInput.getText().toString();
				
               	Toast.makeText(callback.activity, loggedInMessage, Toast.LENGTH_LONG).show();
				
	        	// A new progress dialog replaces the cleared one; the account status result
	        	// dismisses it.
	        	LoginActivity.progressDialog = ProgressDialog.show(callback.activity, callback.activity.getString(R.string.working),
							callback.activity.getString(R.string.retriving_account_status));
	        	// The task is keyed on the typed nickname and this installation's id.
	        	AccountStatusTask task = new AccountStatusTask(callback.activity, callback.activity.usernameInput.getText().toString(),
						InstallationId.getInstallationId(callback.activity));
	        	// An empty Void array passes no arguments to the task.
	        	task.execute(new Void[0]);
	        	
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.facebook_error));
                builder.setMessage(response.getError().getErrorMessage())
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.ok), new FacebookUserErrorOkListener(this));
                builder.show();
            }
        } else{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.error_network));
            builder.setMessage(activity.getString(R.string.cannot_connect_to_network))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new FacebookNetworkErrorNoOpListener(this));
            builder.show();
        }
	}

}
