/*
 * OK handler for a network error dialog on the login screen. After the dialog is cancelled, focus
 * returns to the username input for another attempt.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class LoginNetworkErrorDismissListener implements android.content.DialogInterface.OnClickListener {
	final LoginActivity activity;
	
	LoginNetworkErrorDismissListener(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) { 
        dialog.cancel();
        activity.usernameInput.requestFocus();
    }
}
