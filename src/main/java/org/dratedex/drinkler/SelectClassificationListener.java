/*
 * Opens the classification picker for a result under request code 1. The last browsed
 * classification, as saved in preferences, is passed in so the picker starts from the user's
 * previous choice.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

import org.dratedex.drinkler.storage.AppPreferences;

class SelectClassificationListener implements View.OnClickListener
{
	final BrowseActivity activity;

	SelectClassificationListener(BrowseActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		AppPreferences prefs = new AppPreferences(activity);
		String lastClassification = prefs.getLastBrowseClassification();

		Intent intent = new Intent(activity, DialogSelectClassificationActivity.class);
		intent.putExtra("classification", lastClassification);
		activity.startActivityForResult(intent, 1);
	}

}
