/*
 * OK handler for the Facebook error dialog built by FacebookLoginResultCallback. It only cancels
 * the dialog and leaves the activity open.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class FacebookErrorOkListener implements android.content.DialogInterface.OnClickListener {
	final FacebookLoginResultCallback callback;
	
	FacebookErrorOkListener(FacebookLoginResultCallback callbackToWrap) {
		callback = callbackToWrap;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
