/*
 * Opens the registration screen with request code 0, the same code the login button uses, so the
 * request code alone cannot tell the two results apart.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

class JoinDrinklerRegisterListener implements View.OnClickListener {
	final JoinDrinklerActivity activity;

	JoinDrinklerRegisterListener(JoinDrinklerActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivityForResult(intent, 0);
	}
}
