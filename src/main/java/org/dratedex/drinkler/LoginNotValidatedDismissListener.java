/*
 * OK handler for the not-validated dialog on the login screen. It cancels the dialog and refocuses
 * LoginActivity's username input.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class LoginNotValidatedDismissListener implements android.content.DialogInterface.OnClickListener {
	final LoginActivity activity;
	
	LoginNotValidatedDismissListener(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.usernameInput.requestFocus();
	}
}
