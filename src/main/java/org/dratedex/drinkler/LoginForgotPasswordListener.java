package org.dratedex.drinkler;

import android.view.View;

/**
 * Runs attemptLogin on click.
 */
class LoginForgotPasswordListener implements View.OnClickListener {
	final LoginActivity activity;
	
	LoginForgotPasswordListener(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void onClick(View v) {
		activity.attemptLogin();
	}
}
