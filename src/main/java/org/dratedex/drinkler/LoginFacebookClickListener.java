/*
 * Facebook sign-in button handler. It calls checkNickname with "Facebook", where the Drinkler
 * button passes "Drinkler".
 */
package org.dratedex.drinkler;

import android.view.View;

class LoginFacebookClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	LoginFacebookClickListener(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}
	@Override
	public void onClick(View v) {
		activity.checkNickname("Facebook");
	}
}
