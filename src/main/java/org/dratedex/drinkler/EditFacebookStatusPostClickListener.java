/*
 * Post button handler for the status editor. If the stored authenticator is Facebook and the
 * activity already has publish permission, it posts at once. Otherwise it asks the active Facebook
 * session for publish_actions, or shows a toast when there is no session.
 */
package org.dratedex.drinkler;

import android.view.View;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import com.facebook.Session;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.free.DrinklerApplication;

class EditFacebookStatusPostClickListener implements View.OnClickListener {
	final EditFacebookStatusActivity activity;

	EditFacebookStatusPostClickListener(EditFacebookStatusActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	// Check what type of auth is needed
	public void onClick(View v) {
		AppPreferences preferences = new AppPreferences(activity);
		DrinklerApplication.getInstance();

		// The comparison ignores case, so "facebook" also matches. getAuthenticator must not
		// return null here.
		if (preferences.getAuthenticator().equalsIgnoreCase("Facebook") && activity.hasPublishPermission()) {
			activity.postStatus();
        } else {
            Session session = Session.getActiveSession();
            List<String> permissions = Arrays.asList("publish_actions");
            if (activity != null && session != null) {
            	// This branch only opens the permission grant flow; it does not send the post.
            	Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, permissions);
            	session.requestNewPublishPermissions(newPermissionsRequest);
            } else {
            	Toast.makeText(activity, "Cannot get the facebook session.", Toast.LENGTH_LONG).show();
            }
        }
	}
}
