/*
 * Closes the component submission screen on cancel, discarding what was typed.
 */
package org.dratedex.drinkler;

import android.view.View;

class SubmitCancelClickListener implements View.OnClickListener {
	final SubmitComponentActivity activity;
	
	SubmitCancelClickListener(SubmitComponentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
    
}
