/*
 * Handles the Yes button of the reset-database confirmation. It closes the confirmation, puts a
 * non-cancelable progress dialog in the static AboutActivity.progressDialog slot, and starts
 * ClearCacheTask on the owning activity. Nothing in this class dismisses that progress dialog.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.dratedex.drinkler.free.R;

class AboutResetConfirmListener implements DialogInterface.OnClickListener {
	final AboutResetDatabaseListener dialogOwner;
	
	AboutResetConfirmListener(AboutResetDatabaseListener owningDialog) {
		dialogOwner = owningDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        AboutActivity.progressDialog = new ProgressDialog(dialogOwner.activity);
        AboutActivity.progressDialog.setTitle(dialogOwner.activity.
				getString(R.string.working));
        AboutActivity.progressDialog.setMessage(dialogOwner.activity.
				getString(R.string.retrieving_database_updates));
        // Not cancelable, so the back key cannot hide the dialog while the task runs.
        AboutActivity.progressDialog.setCancelable(false);
        AboutActivity.progressDialog.show();
        ClearCacheTask task = new ClearCacheTask(dialogOwner.activity);
        // The task receives a single empty-string argument.
        task.execute(new String[] { "" });
	}
}
