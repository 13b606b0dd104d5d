/*
 * Confirm button of the register prompt. It returns RESULT_OK with no data and closes; the cancel
 * button returns RESULT_CANCELED instead.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.view.View;

class PleaseRegisterConfirmListener implements View.OnClickListener {
	final DialogPleaseRegisterActivity activity;
	
	PleaseRegisterConfirmListener(DialogPleaseRegisterActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
    	activity.finish();
	}
}
