/*
 * Sign-in button handler that passes each click straight to LoginActivity.attemptLogin.
 */
package org.dratedex.drinkler;

import android.view.View;

class LoginSignInClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	LoginSignInClickListener(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void onClick(View v) {
		activity.attemptLogin();
	}
}
