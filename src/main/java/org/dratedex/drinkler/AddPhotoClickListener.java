/*
 * Routes a tap on the add-photo control either to registration or to photo submission, depending
 * on the stored user name.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

import org.dratedex.drinkler.storage.AppPreferences;

class AddPhotoClickListener implements View.OnClickListener
{
	final ComponentDetailActivity activity;


	AddPhotoClickListener(ComponentDetailActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		AppPreferences prefs = new AppPreferences(activity);
		// A missing name, or one under four characters such as "abc", counts as unregistered and
		// opens the register dialog for a result under request code 3.
		if ((prefs.getUserName() == null) || (prefs.getUserName().length() < 4)) {
			Intent intent = new Intent(activity, DialogPleaseRegisterActivity.class);
			activity.startActivityForResult(intent, 3);
		}
		else {
			Intent intent = new Intent(activity, SubmitPhotoActivity.class);
			intent.putExtra("componentName", activity.nameView.getText().toString());
			activity.startActivity(intent);
		}
	}

}
