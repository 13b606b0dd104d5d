/*
 * Opens the login screen when clicked, with request code 2. ResendOrRegisterClickListener starts
 * registration with code 1, so results from the two screens come back with different codes.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final RateActivity activity;

	LoginClickListener(RateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivityForResult(intent, 2);
	}
}
