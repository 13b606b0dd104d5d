package org.dratedex.drinkler;

import com.facebook.ao;
import com.facebook.ba;
import com.facebook.bo;
import com.facebook.bt;

/**
 * When the session reports open, requests the current user so the login can be confirmed.
 */
class EditFacebookStatusSessionListener implements bo {
	final EditFacebookStatusActivity activity;

	EditFacebookStatusSessionListener(EditFacebookStatusActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void a(ba session, bt state, Exception error) {
		// Other state changes are ignored.
		if (session.a()) {
			ao.b(session, new FacebookLoginResultCallback(this));
		}
	}
}
