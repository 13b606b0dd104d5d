/*
 * Dialog button handler that cancels the dialog and then finishes the BookmarkedActivity it
 * belongs to, closing that screen.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class BookmarkedCancelListener implements DialogInterface.OnClickListener
{
	final BookmarkedActivity activity;


	BookmarkedCancelListener(BookmarkedActivity activity) {
		this.activity = activity;
	}


	public void onClick(DialogInterface d, int id) {
		d.cancel();
		activity.finish();
	}
}
