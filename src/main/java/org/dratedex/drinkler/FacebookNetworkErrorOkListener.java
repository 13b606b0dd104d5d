package org.dratedex.drinkler;

import android.content.DialogInterface;

/**
 * Dismisses the network error dialog only; the status screen stays open.
 */
class FacebookNetworkErrorOkListener implements android.content.DialogInterface.OnClickListener {
	final FacebookLoginResultCallback activity;
	
	FacebookNetworkErrorOkListener(FacebookLoginResultCallback activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) { 
		dialog.cancel();
	}
}
