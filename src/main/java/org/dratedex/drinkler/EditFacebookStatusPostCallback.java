package org.dratedex.drinkler;

import com.facebook.as;
import com.facebook.az;

/**
 * Passes the post result and the user name given at construction to the activity for display.
 */
class EditFacebookStatusPostCallback	implements as {
	final EditFacebookStatusActivity activity;
	private final String				 userName;
    
	EditFacebookStatusPostCallback(EditFacebookStatusActivity activityToWrap, String userName) {
		activity = activityToWrap;
		this.userName = userName;
	}

	@Override
	public void a(az response) {
		activity.showPostResult(userName, response.b(), response.a());
	}

}
