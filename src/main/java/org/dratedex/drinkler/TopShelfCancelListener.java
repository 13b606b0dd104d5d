/*
 * Dialog button handler that cancels the dialog and finishes the TopShelfActivity it was shown on.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class TopShelfCancelListener implements DialogInterface.OnClickListener
{
	final TopShelfActivity activity;

	TopShelfCancelListener(TopShelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface d, int id) {
		d.cancel();
		activity.finish();
	}
}
