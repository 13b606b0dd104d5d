/*
 * Cancel button handler for the status editor; it closes the activity without posting or setting a
 * result.
 */
package org.dratedex.drinkler;

import android.view.View;

class EditFacebookStatusCancelListener implements View.OnClickListener {
	final EditFacebookStatusActivity activity;
	
	EditFacebookStatusCancelListener(EditFacebookStatusActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	public void onClick(View v) {
		activity.finish();        
    }
}
