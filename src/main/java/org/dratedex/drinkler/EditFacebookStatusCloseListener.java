/*
 * Dialog button handler that finishes the status editor activity; the dialog and which button was
 * pressed are both ignored.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class EditFacebookStatusCloseListener implements android.content.DialogInterface.OnClickListener {
	final EditFacebookStatusActivity activity;
	
	EditFacebookStatusCloseListener(EditFacebookStatusActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) { 
		activity.finish();
	}
}
