/*
 * Starts an account status check when its view is clicked. It flags the activity as checking,
 * shows a modal progress dialog and passes the stored user name and installation id to an
 * AccountStatusTask, which dismisses that dialog when it finishes.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.view.View;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.R;

class AccountStatusClickListener implements View.OnClickListener {
	final RateActivity activity;

	AccountStatusClickListener(RateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.checkingAccount = true;
		activity.progressDialog = ProgressDialog.show(activity, activity
				.getText(R.string.working), activity
				.getText(R.string.retriving_account_status));

		AppPreferences prefs = activity.accountStatus;
		String id = InstallationId.getInstallationId(activity);
		// The task reads args[0] as the nn user name and args[1] as the a installation id, so this
		// order must be kept.
		String[] args = new String[2];

		args[0] = prefs.getUserName();
		args[1] = id;

		new AccountStatusTask(activity).execute(args);
	}
}
