/*
 * Dialog button handler bound to a RegisterActivity; its click returns immediately without any
 * action.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;
	
	RetryClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
