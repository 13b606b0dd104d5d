package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

/**
 * Opens the classification picker; the result comes back to the activity under request code 1.
 */
class DefineRecipeClassificationClickListener implements View.OnClickListener {
	final DialogDefineRecipeActivity activity;

	DefineRecipeClassificationClickListener(DialogDefineRecipeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    	// We need to call an activity to allow the user to search & select
    	// a classification.
    	Intent intent = new Intent(activity, DialogSelectClassificationActivity.class);
    	// An empty classification starts the picker with no prefilled search text.
    	intent.putExtra("classification", "");
    	activity.startActivityForResult(intent, 1);
	}
}
