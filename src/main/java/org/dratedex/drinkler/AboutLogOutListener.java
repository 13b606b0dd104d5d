/*
 * Logs the user out when the About screen's button is clicked. It blanks the stored password, user
 * name, nickname, auth URL and authenticator, sets the account status to -1, and resets user data
 * in the database before closing AboutActivity.
 */
package org.dratedex.drinkler;

import android.view.View;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;

class AboutLogOutListener implements View.OnClickListener {
	final AboutActivity activity;
	AboutLogOutListener (AboutActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		AppPreferences appPreferences = new AppPreferences(this.activity);
		DatabaseHelper db = new DatabaseHelper(this.activity);
		
		appPreferences.setPassword("");
		appPreferences.setUserName("");
		appPreferences.setNickName("");
		appPreferences.setAuthURL("");
		appPreferences.setAuthenticator("");
		appPreferences.setAccountStatus(-1);
		
		db.resetUserData();
		// Finishing comes after both stores are cleared, so the screen closes with the logged-out
		// state already written.
		this.activity.finish();	
	}
}
