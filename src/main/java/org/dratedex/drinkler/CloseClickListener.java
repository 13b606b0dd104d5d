package org.dratedex.drinkler;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final RateActivity activity;

	CloseClickListener(RateActivity activity) {
		this.activity = activity;
	}

	/**
	 * Finishes RateActivity without setting a result or saving anything.
	 */
	public void onClick(View v) {
		activity.finish();
	}
}
