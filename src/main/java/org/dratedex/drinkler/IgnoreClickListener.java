/*
 * Dialog button handler bound to a RegisterActivity; its click returns immediately without reading
 * or changing anything.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;
	
	IgnoreClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		return;
	}
}
