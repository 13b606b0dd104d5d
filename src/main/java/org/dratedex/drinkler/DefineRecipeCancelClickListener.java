/*
 * Closes the recipe dialog without calling setResult, so the caller gets RESULT_CANCELED unless a
 * result was set earlier.
 */
package org.dratedex.drinkler;

import android.view.View;

class DefineRecipeCancelClickListener implements View.OnClickListener {
	final DialogDefineRecipeActivity activity;

	DefineRecipeCancelClickListener(DialogDefineRecipeActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
