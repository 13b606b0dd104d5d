/*
 * Drinkler sign-in button handler. It calls checkNickname with the literal "Drinkler", where the
 * Facebook button passes "Facebook".
 */
package org.dratedex.drinkler;

import android.view.View;

class LoginDrinklerClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	LoginDrinklerClickListener(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkNickname("Drinkler");
	}
}
