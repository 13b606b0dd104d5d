/*
 * Closes the search screen with RESULT_CANCELED, so the caller receives no query.
 */
package org.dratedex.drinkler;

import android.view.View;

class SearchCancelClickListener implements View.OnClickListener {
	final SearchActivity activity;
	SearchCancelClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(activity.RESULT_CANCELED);
		activity.finish();
	}
}
