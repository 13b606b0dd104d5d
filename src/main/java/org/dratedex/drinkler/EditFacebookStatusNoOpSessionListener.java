package org.dratedex.drinkler;

import com.facebook.ba;
import com.facebook.bo;
import com.facebook.bt;

/**
 * Session listener that deliberately ignores every state change.
 */
class EditFacebookStatusNoOpSessionListener implements bo {
	final EditFacebookStatusActivity activity;

	EditFacebookStatusNoOpSessionListener(EditFacebookStatusActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void a(ba session, bt state, Exception error) {
	}
}
