/*
 * Validates the email address when its field loses focus, and shows an error alert if the
 * activity's check rejects the format.
 */
package org.dratedex.drinkler;

import android.app.AlertDialog;
import android.view.View;

import org.dratedex.drinkler.free.R;

class EmailFocusListener implements View.OnFocusChangeListener {

	final RegisterActivity activity;
	EmailFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus) { 
			String email = activity.emailEdit.getText().toString();
			// An empty field is skipped, so leaving it blank raises no alert here.
			if(email.length() > 0) {
				if(!activity.isValidEmail(email)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(activity.getString(R.string.error));
					builder.setMessage(activity.getString(R.string.validation_error_email))
					.setPositiveButton(R.string.ok, new EmailErrorOkListener(this));
					builder.show();
				}
			}
		}
	}
}
