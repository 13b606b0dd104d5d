/*
 * Cancel button of the register prompt. It returns RESULT_CANCELED and closes, so the caller can
 * tell it apart from the confirm button's RESULT_OK.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.view.View;

class PleaseRegisterCancelListener implements View.OnClickListener {
	final DialogPleaseRegisterActivity activity;
	
	PleaseRegisterCancelListener(DialogPleaseRegisterActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
