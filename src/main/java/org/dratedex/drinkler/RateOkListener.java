/*
 * Handles the OK tap on the rate-this-app dialog, working through the dialog's own context and
 * package name.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.dratedex.drinkler.storage.AppPreferences;

/**
 * Opens the app's store page for rating, stops further prompts, then closes.
 */
class RateOkListener implements View.OnClickListener {
	final DialogPromptRateAppActivity activity;
	
	RateOkListener(DialogPromptRateAppActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(View v) {
		AppPreferences preferences = new AppPreferences(activity);
		// The preference is cleared before the store opens, so even if the store cannot open,
		// later launches no longer prompt for a rating.
		preferences.setPromptForRating(false);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		activity.finish();
	}
}
