/*
 * Dialog button handler that cancels the dialog and then finishes LoginActivity, leaving the login
 * screen.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class LoginBackDismissListener implements android.content.DialogInterface.OnClickListener {
	final LoginActivity activity;
	
	LoginBackDismissListener(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) { 
        dialog.cancel();
        activity.finish();
    }
}
