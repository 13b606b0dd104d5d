/*
 * Closes the SubmitPhotoActivity when its control is tapped, without submitting anything.
 */
package org.dratedex.drinkler;

import android.view.View;

class FinishPhotoClickListener implements View.OnClickListener
{
	final SubmitPhotoActivity activity;


	FinishPhotoClickListener(SubmitPhotoActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		activity.finish();
	}

}
