/*
 * Switches registration to the app's own account type. It records the authenticator, shows only
 * the email and password panel, and puts the cursor in the email field.
 */
package org.dratedex.drinkler;

import android.view.View;

class DrinklerLoginClickListener implements View.OnClickListener {

	final RegisterActivity activity;
	DrinklerLoginClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.accountStatus.setAuthenticator("Drinkler");
		activity.nickNameLayout.setVisibility(View.GONE);
		activity.selectAuthenticatorLayout.setVisibility(View.GONE);
		activity.registerDrinklerLayout.setVisibility(View.VISIBLE);
		activity.emailEdit.requestFocus();
	}	
}
