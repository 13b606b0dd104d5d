/*
 * Opens the login screen with startActivityForResult and request code 0, so JoinDrinklerActivity
 * receives LoginActivity's result when it closes.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

class JoinDrinklerLoginListener implements View.OnClickListener {
	final JoinDrinklerActivity activity;

	JoinDrinklerLoginListener(JoinDrinklerActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivityForResult(intent, 0);
	}
}
