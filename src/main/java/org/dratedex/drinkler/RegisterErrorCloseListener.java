/*
 * Dialog button handler bound to a RegisterActivity; its click returns immediately and changes
 * nothing.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class RegisterErrorCloseListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;
	
	RegisterErrorCloseListener(RegisterActivity activity) {
		this.activity = activity;
	}
		
	public void onClick(DialogInterface arg0, int arg1) {
		return;
	}
}
