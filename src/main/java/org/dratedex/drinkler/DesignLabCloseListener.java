/*
 * Closes the design lab: any click on the attached view finishes DesignLabActivity.
 */
package org.dratedex.drinkler;

import android.view.View;

class DesignLabCloseListener implements View.OnClickListener {
	final DesignLabActivity activity;
	DesignLabCloseListener(DesignLabActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		this.activity.finish();
	}
}
