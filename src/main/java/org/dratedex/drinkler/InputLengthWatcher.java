/*
 * Text watcher for a RegisterActivity nickname field: each edit withdraws any earlier availability
 * result and blocks the next step. The check button is enabled only once the text reaches four
 * characters.
 */
package org.dratedex.drinkler;

import android.text.Editable;
import android.text.TextWatcher;

class InputLengthWatcher implements TextWatcher {
	final RegisterActivity activity;
			
	InputLengthWatcher(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public void afterTextChanged(Editable arg0) {
		return;
	}

	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		return;
	}

	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		// Resetting these on every change forces a fresh check of the edited name before the user
		// can continue.
		activity.nicknameAvailable = false;
		activity.nextButton.setEnabled(false);
		// Four characters is also the nickname length UpdateDatabaseTask requires before it syncs
		// user data.
		if(str.length() >= 4) {
			activity.checkNicknameButton.setEnabled(true);
		}  else {
			activity.checkNicknameButton.setEnabled(false);
		}
	}

}
