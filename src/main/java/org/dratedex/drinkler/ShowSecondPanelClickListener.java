package org.dratedex.drinkler;

import android.view.View;

class ShowSecondPanelClickListener implements View.OnClickListener {

	final RegisterActivity activity;
	
	ShowSecondPanelClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.nickNameLayout.setVisibility(View.VISIBLE);
		activity.selectAuthenticatorLayout.setVisibility(View.GONE);
		activity.registerDrinklerLayout.setVisibility(View.GONE);
	}
}
