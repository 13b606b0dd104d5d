/*
 * Never button of the rate-app prompt. It stores promptForRating as false in AppPreferences and
 * then finishes, so the choice is saved before the screen closes.
 */
package org.dratedex.drinkler;

import android.view.View;

import org.dratedex.drinkler.storage.AppPreferences;

class PromptRateAppNeverListener implements View.OnClickListener {
	final DialogPromptRateAppActivity activity;
	
	PromptRateAppNeverListener(DialogPromptRateAppActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(View v) {
		AppPreferences preferences = new AppPreferences(activity);
		preferences.setPromptForRating(false);
		activity.finish();
	}
}
