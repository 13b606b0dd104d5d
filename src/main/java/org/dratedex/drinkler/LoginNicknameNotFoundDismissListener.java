/*
 * OK handler for the nickname-not-found dialog. It cancels the dialog and puts focus back on the
 * username input so a different nickname can be typed.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class LoginNicknameNotFoundDismissListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;
	
	LoginNicknameNotFoundDismissListener(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int id) { 
        dialog.cancel();
        activity.usernameInput.requestFocus();
    }
}
