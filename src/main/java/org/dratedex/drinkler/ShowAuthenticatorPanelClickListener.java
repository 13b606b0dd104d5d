/*
 * Shows only the authenticator selection panel of the registration screen and hides the nickname
 * and app-account panels, so exactly one of the three stays visible.
 */
package org.dratedex.drinkler;

import android.view.View;

class ShowAuthenticatorPanelClickListener implements View.OnClickListener {

	final RegisterActivity activity;
	
	ShowAuthenticatorPanelClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.nickNameLayout.setVisibility(View.GONE);
		activity.selectAuthenticatorLayout.setVisibility(View.VISIBLE);
		activity.registerDrinklerLayout.setVisibility(View.GONE);
	}
}
