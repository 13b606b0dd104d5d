/*
 * Handles OK on the invalid-email alert by returning focus to the email field, so the user can
 * correct the address.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class EmailErrorOkListener implements DialogInterface.OnClickListener {
	final EmailFocusListener emailFocusListener;
	EmailErrorOkListener(EmailFocusListener emailFocusListener) {
		this.emailFocusListener = emailFocusListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		emailFocusListener.activity.emailEdit.requestFocus();
    }
}
