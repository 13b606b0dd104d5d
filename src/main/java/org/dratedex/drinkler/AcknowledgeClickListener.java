/*
 * Dialog button handler bound to a RegisterActivity whose click returns at once, reading and
 * changing nothing.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class AcknowledgeClickListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;
		
	AcknowledgeClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface arg0, int arg1) {
		return;
	}
}
