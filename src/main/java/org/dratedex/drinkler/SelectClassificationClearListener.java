/*
 * Clear button handler. It empties the classification field and reruns the search with an empty
 * string, so the results list matches the cleared text.
 */
package org.dratedex.drinkler;

import android.view.View;

class SelectClassificationClearListener implements View.OnClickListener {
	final DialogSelectClassificationActivity activity;
	
	SelectClassificationClearListener(DialogSelectClassificationActivity activityToWrap) {
		activity = activityToWrap;
	}
	@Override
	public void onClick(View v) {
        activity.classificationField.setText("");
        activity.searchClassifications("");
	}

}
