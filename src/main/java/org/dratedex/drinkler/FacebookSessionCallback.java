/*
 * Receives Facebook session state changes during registration. Once the session is open it asks
 * for the current user's profile; otherwise it shows a toast.
 */
package org.dratedex.drinkler;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {

	final RegisterActivity activity;
	
	FacebookSessionCallback(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void call(Session session, SessionState state,
			Exception exception) {
		if (session.isOpened()) {
			// The profile reply is handled by FacebookMeCallback, which reaches the activity
			// through this object.
			Request.executeMeRequestAsync(session, new FacebookMeCallback(this));
		} else { 
			Toast.makeText(activity, "SESSION IS NOT OPENED", Toast.LENGTH_LONG).show();
		}
	}
		
}
