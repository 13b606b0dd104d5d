/*
 * Dialog button handler that cancels the dialog and then finishes the RecommendedActivity, so
 * pressing the button closes that screen.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class RecommendedDialogListener implements DialogInterface.OnClickListener {
	final RecommendedActivity activity;

	RecommendedDialogListener(RecommendedActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}
}
