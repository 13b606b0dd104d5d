/*
 * Dialog button handler that cancels the dialog it was clicked in; the stored
 * AboutResetDatabaseListener is held but not read by the click.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class CancelOnClickListener implements DialogInterface.OnClickListener {
	
	final AboutResetDatabaseListener owner;
	
	CancelOnClickListener(AboutResetDatabaseListener listener) {
		owner = listener;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
