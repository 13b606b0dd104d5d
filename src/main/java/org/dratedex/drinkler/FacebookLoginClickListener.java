/*
 * Starts Facebook sign-in for registration. It marks the authenticator, then opens an active
 * Facebook session that may show the login prompt, with a callback that continues the flow.
 */
package org.dratedex.drinkler;

import android.view.View;

class FacebookLoginClickListener implements View.OnClickListener {
	final RegisterActivity activity;
	FacebookLoginClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void onClick(View v) {
		activity.accountStatus.setAuthenticator("Facebook");
		FacebookSessionCallback cb = new FacebookSessionCallback(activity);
		com.facebook.Session.openActiveSession(activity, true, cb);
	}
}
