package org.dratedex.drinkler;

import com.facebook.Request;
import com.facebook.Response;

/**
 * Passes the post result and the status text given at construction to the activity for display.
 */
class EditFacebookStatusPostCallback	implements Request.Callback {
	final EditFacebookStatusActivity activity;
	private final String				 statusText;
    
	EditFacebookStatusPostCallback(EditFacebookStatusActivity activityToWrap, String statusText) {
		activity = activityToWrap;
		this.statusText = statusText;
	}

	@Override
	public void onCompleted(Response response) {
		activity.showPostResult(statusText, response.getGraphObject(), response.getError());
	}

}
