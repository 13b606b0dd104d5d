/*
 * Starts a nickname availability check from the registration screen. It shows a progress dialog in
 * RegisterActivity's static field, then runs a NicknameCheckTask with the typed nickname.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.view.View;

import org.dratedex.drinkler.free.R;

class NicknameCheckClickListener implements View.OnClickListener {
	
	final RegisterActivity activity;
	NicknameCheckClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is stored statically so that the task's onPostExecute can dismiss it when the
		// check ends.
		RegisterActivity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.working), activity.getString(R.string.checking_nickname_availability));
		String nickname = activity.nicknameEdit.getText().toString();
		NicknameCheckTask nicknameCheck = new NicknameCheckTask(activity, nickname);
		nicknameCheck.execute();
	}
}
