/*
 * Exit handler for a LoginActivity dialog. It cancels the dialog and then finishes the activity,
 * the same steps as the back, close and quit handlers.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class LoginExitDismissListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;
    
    LoginExitDismissListener(LoginActivity activityToWrap) {
    	activity = activityToWrap;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int id) { 
        dialog.cancel();
        activity.finish();
    }
}
