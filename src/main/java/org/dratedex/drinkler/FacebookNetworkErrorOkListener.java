/*
 * OK handler for the network error dialog from FacebookLoginResultCallback. It cancels the dialog
 * and takes no other action.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class FacebookNetworkErrorOkListener implements android.content.DialogInterface.OnClickListener {
	final FacebookLoginResultCallback callback;
	
	FacebookNetworkErrorOkListener(FacebookLoginResultCallback callbackToWrap) {
		callback = callbackToWrap;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) { 
		dialog.cancel();
	}
}
