/*
 * Facebook session status callback whose call method is empty, so session state changes and errors
 * passed to it have no effect.
 */
package org.dratedex.drinkler;

import com.facebook.Session;
import com.facebook.SessionState;

class EditFacebookStatusNoOpSessionListener implements Session.StatusCallback {
	final EditFacebookStatusActivity activity;

	EditFacebookStatusNoOpSessionListener(EditFacebookStatusActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void call(Session session, SessionState state, Exception error) {
	}
}
