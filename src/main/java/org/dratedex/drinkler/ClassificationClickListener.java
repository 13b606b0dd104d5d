/*
 * Opens the classification picker dialog from the search screen and waits for its answer.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

class ClassificationClickListener implements View.OnClickListener {
	final SearchActivity activity;
	ClassificationClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), DialogSelectClassificationActivity.class);
		intent.putExtra("classification", "");
		// The picker's result comes back to the search activity under request code 1; the
		// classification extra is sent empty.
		activity.startActivityForResult(intent, 1);
	}
	
}
