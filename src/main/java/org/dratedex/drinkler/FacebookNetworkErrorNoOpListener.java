/*
 * OK handler for the network error dialog shown after the login-time user lookup. Its onClick is
 * empty, so the AlertDialog's own button handling closes the dialog.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class FacebookNetworkErrorNoOpListener implements android.content.DialogInterface.OnClickListener {
	// Nothing to do now.
	final FacebookUserInfoCallback callback;
	
	FacebookNetworkErrorNoOpListener (FacebookUserInfoCallback callbackToWrap) {
		callback = callbackToWrap;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
