/*
 * When the watched view gains focus, this opens the activity's unit-of-measure spinner. Losing
 * focus does nothing.
 */
package org.dratedex.drinkler;

import android.view.View;

class DefineRecipeFocusListener implements View.OnFocusChangeListener {
	final DialogDefineRecipeActivity activity;
	
	DefineRecipeFocusListener(DialogDefineRecipeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Calling performClick on a Spinner shows its selection popup.
			activity.uomSpinner.performClick();
		}
	}
}
