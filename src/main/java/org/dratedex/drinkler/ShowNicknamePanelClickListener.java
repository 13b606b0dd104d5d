/*
 * Shows only the nickname panel of the registration screen and hides the authenticator and
 * app-account panels, so exactly one of the three stays visible.
 */
package org.dratedex.drinkler;

import android.view.View;

class ShowNicknamePanelClickListener implements View.OnClickListener {

	final RegisterActivity activity;
	
	ShowNicknamePanelClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.nickNameLayout.setVisibility(View.VISIBLE);
		activity.selectAuthenticatorLayout.setVisibility(View.GONE);
		activity.registerDrinklerLayout.setVisibility(View.GONE);
	}
}
