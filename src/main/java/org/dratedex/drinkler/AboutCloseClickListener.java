/*
 * Closes the about screen when its close control is clicked, by finishing the activity it was
 * given.
 */
package org.dratedex.drinkler;

import android.view.View;

class AboutCloseClickListener implements View.OnClickListener {
	final AboutActivity activity;
	AboutCloseClickListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
    
}
