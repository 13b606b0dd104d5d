package org.dratedex.drinkler;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final NewsListActivity activity;

	CancelDialogListener(NewsListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only cancels the dialog; the activity stays open.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
