package org.dratedex.drinkler;

import com.facebook.Request;
import com.facebook.Response;

/**
 * Passes the post result and the user name given at construction to the activity for display.
 */
class EditFacebookStatusPostCallback	implements Request.Callback {
	final EditFacebookStatusActivity activity;
	private final String				 userName;
    
	EditFacebookStatusPostCallback(EditFacebookStatusActivity activityToWrap, String userName) {
		activity = activityToWrap;
		this.userName = userName;
	}

	@Override
	public void onCompleted(Response response) {
		activity.showPostResult(userName, response.getGraphObject(), response.getError());
	}

}
