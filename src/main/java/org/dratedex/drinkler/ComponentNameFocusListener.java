/*
 * When the component name field loses focus, this starts a background task that checks whether
 * that name already exists, with a blocking progress dialog shown meanwhile. The task and the
 * dialog are stored on the submit activity (the dialog in a static field), where other code can
 * reach them.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.dratedex.drinkler.free.R;

class ComponentNameFocusListener implements View.OnFocusChangeListener {
	final SubmitComponentActivity activity;
	ComponentNameFocusListener(SubmitComponentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus does nothing; only leaving the field starts a check.
		if(!hasFocus) {
			// A new task is created for every check, because an AsyncTask instance can be executed
			// only once.
			activity.nameCheckTask = new CheckNameExistsTask(activity);
			SubmitComponentActivity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.working), new StringBuilder().append(activity.getString(R.string.checking_nickname_availability)).append(" ").append(activity.nameEdit.getText().toString()).toString());
			String componentName = activity.nameEdit.getText().toString();
			try {
				// The name is percent-encoded as UTF-8 before it reaches the task; if encoding
				// fails, the raw text is sent instead.
				componentName = URLEncoder.encode(componentName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("kkx", "error URLEncoding component name.");
			}
			activity.nameCheckTask.execute(new String[] { componentName });
		}
		
	}
    
}
