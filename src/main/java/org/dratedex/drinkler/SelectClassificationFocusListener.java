/*
 * Shows the soft keyboard each time the watched view gains focus; losing focus leaves the keyboard
 * as it is.
 */
package org.dratedex.drinkler;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SelectClassificationFocusListener implements View.OnFocusChangeListener {
	final DialogSelectClassificationActivity activity;
	
	SelectClassificationFocusListener(DialogSelectClassificationActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			InputMethodManager imgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// With SHOW_FORCED, the keyboard stays up until it is hidden explicitly, instead of
			// closing when focus moves.
			imgr.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}
}
