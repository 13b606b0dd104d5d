/*
 * Session callback for the status editor. Once the session is open, it fetches the current user
 * asynchronously and hands the result to FacebookLoginResultCallback.
 */
package org.dratedex.drinkler;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class EditFacebookStatusSessionListener implements Session.StatusCallback {
	final EditFacebookStatusActivity activity;

	EditFacebookStatusSessionListener(EditFacebookStatusActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void call(Session session, SessionState state, Exception error) {
		if (session.isOpened()) {
			// The callback gets this listener so it can reach the activity for its toast or
			// dialogs.
			Request.executeMeRequestAsync(session, new FacebookLoginResultCallback(this));
		}
	}
}
