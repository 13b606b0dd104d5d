/*
 * Handles the resend-or-register button on the rating screen by branching on the stored account
 * status. With status 0 it shows a progress dialog and starts a ConfirmationEmailTask with the
 * user name and installation id. Any other status opens RegisterActivity for a result with request
 * code 1.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.R;

class ResendOrRegisterClickListener implements View.OnClickListener {
	final RateActivity activity;

	ResendOrRegisterClickListener(RateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.accountStatus.getAccountStatus() == 0) {
			// they registered, just resend the confirmation email

			activity.checkingAccount = true;
			activity.progressDialog = ProgressDialog.show(activity,
					activity.getText(R.string.working),
					activity.getText(R.string.resend_registration_email));
			// Uses the same argument order as the account status check: the user name first, the
			// installation id second.
			AppPreferences prefs = activity.accountStatus;
			String id = InstallationId.getInstallationId(activity);
			String[] args = new String[2];

			args[0] = prefs.getUserName();
			args[1] = id;

			new ConfirmationEmailTask(activity).execute(args);
		} else {
			// they need to complete registration
			Intent intent = new Intent(activity, RegisterActivity.class);
			activity.startActivityForResult(intent, 1);
		}
	}
}
