/*
 * Closes the rate-app prompt without touching preferences, so the prompt setting stays as it was.
 */
package org.dratedex.drinkler;

import android.view.View;

class PromptRateAppDismissListener implements View.OnClickListener {
	final DialogPromptRateAppActivity activity;
	
	PromptRateAppDismissListener(DialogPromptRateAppActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
