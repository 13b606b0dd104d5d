/*
 * Finishes the registration activity when the cancel control is clicked, so the screen closes
 * without submitting anything.
 */
package org.dratedex.drinkler;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final RegisterActivity activity;
	
	CancelClickListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
