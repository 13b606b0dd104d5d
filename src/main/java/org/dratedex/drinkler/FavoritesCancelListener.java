/*
 * Dialog cancel handler for the favorites screen. It cancels the dialog first and then finishes
 * FavoritesActivity, so cancelling leaves the screen.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class FavoritesCancelListener implements android.content.DialogInterface.OnClickListener {
	final FavoritesActivity activity;
	
	FavoritesCancelListener(FavoritesActivity activityToWrap) {
		activity = activityToWrap;
	}
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.finish();
	}
}
