/*
 * Reruns the classification search on every keystroke. Only onTextChanged does any work, and it
 * passes the field's whole current text, not just the changed part.
 */
package org.dratedex.drinkler;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reruns the classification search with the field's text as the user types.
 */
class ClassificationTextWatcher implements TextWatcher {
	final DialogSelectClassificationActivity activity;
	
	ClassificationTextWatcher(DialogSelectClassificationActivity activityToWrap) {
		activity = activityToWrap;
	}

	public void afterTextChanged(Editable s) {
		return;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		return;
	}

	/**
	 * The whole current text is searched each time, so deleting characters widens the results
	 * again.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.searchClassifications(s.toString());
	}
}
