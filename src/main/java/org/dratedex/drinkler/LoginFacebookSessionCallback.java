/*
 * Session callback for Facebook login. Once the session is open, it shows a progress dialog in the
 * static LoginActivity.progressDialog slot and requests the user. FacebookUserInfoCallback
 * dismisses that dialog when a user arrives. Session states that are not open are ignored.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import org.dratedex.drinkler.free.R;

class LoginFacebookSessionCallback implements Session.StatusCallback {
	final LoginActivity activity;

	LoginFacebookSessionCallback(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {

        if (session.isOpened()) {
        	LoginActivity.progressDialog = ProgressDialog.show(activity, 
        			activity.getString(R.string.facebook), 
        			activity.getString(R.string.facebook_getting_basic_user_info));
        	
            Request.executeMeRequestAsync(session, new FacebookUserInfoCallback(this));
        }
	}
}
