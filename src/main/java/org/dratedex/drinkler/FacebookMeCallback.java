/*
 * Handles the reply to the Facebook profile ("me") request made once a session is open. It copies
 * the user's username, profile link and authenticator into the registration activity's account
 * status. If the nickname check succeeded and found the nickname free, it also submits the
 * Facebook registration; either way, a success toast naming the user appears. Errors produce
 * toasts, and the shared progress dialog is dismissed whenever a user object came back.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import org.dratedex.drinkler.free.R;

class FacebookMeCallback implements Request.GraphUserCallback {
	final FacebookSessionCallback facebookSessionCallback;
	FacebookMeCallback(FacebookSessionCallback facebookSessionCallback) {
		this.facebookSessionCallback = facebookSessionCallback;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		Activity activity = facebookSessionCallback.activity;
		if (user != null) {
			if (response.getError() == null) {
				facebookSessionCallback.activity.accountStatus.setUserName(user.getUsername());
				facebookSessionCallback.activity.accountStatus.setAuthURL(user.getLink());
				facebookSessionCallback.activity.accountStatus.setAuthenticator("Facebook");
				// Registration is submitted only when the nickname check itself succeeded
				// (nicknameAvailable) and reported the name as not taken; otherwise only the toast
				// is shown.
				if (facebookSessionCallback.activity.nicknameAvailable && !facebookSessionCallback.activity.nicknameTaken) {
					Toast.makeText(activity, new StringBuilder(activity.getString(R.string.toast_facebook_registration_success)).append(" ").append(user.getName()).toString(), Toast.LENGTH_SHORT).show();
					facebookSessionCallback.activity.submitFacebookRegistration(user.getUsername(), user.getLink());
				} else {
					Toast.makeText(activity, new StringBuilder(activity.getString(R.string.toast_facebook_registration_success)).append(" ").append(user.getName()).toString(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(facebookSessionCallback.activity, facebookSessionCallback.activity.getString(R.string.facebook_error), Toast.LENGTH_LONG).show();
			}
			// checkedNickname is cleared for any returned user, whether or not the response
			// carried an error.
			facebookSessionCallback.activity.checkedNickname = false;
			// The dialog lives in a static field of RegisterActivity; nulling it after dismissal
			// keeps later null checks from dismissing it again.
			if(RegisterActivity.progressDialog != null) {
				RegisterActivity.progressDialog.dismiss(); 
				RegisterActivity.progressDialog = null; 
			} 
		} else {
			// A null user is reported as a network error, and in that case the progress dialog is
			// left as it is.
			Toast.makeText(facebookSessionCallback.activity, facebookSessionCallback.activity.getString(R.string.error_network), Toast.LENGTH_LONG).show();
		}
	}	
}
