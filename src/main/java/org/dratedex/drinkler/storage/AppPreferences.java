/*
 * Wraps one private SharedPreferences file, named after the application package plus
 * "_preferences", with typed getters and setters for account, sync, news and display settings.
 * Each setter opens its own editor and commits a single key at once, so several settings are never
 * written as one batch. Getters fall back to fixed defaults when a key is absent, except the last
 * browse classification, whose default is read from a string resource through the stored context.
 */
package org.dratedex.drinkler.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Date;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class AppPreferences {
	private static final String PREFERENCES_NAME = DrinklerApplication.class.getPackage().getName() + "_preferences";
	private Context context = null;
	private SharedPreferences prefs = null;

	public AppPreferences(Context context) {
		this.context = context;
		// MODE_PRIVATE limits the file to this app, and every AppPreferences built from any
		// context reads and writes the same file.
		this.prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public int getAccountStatus() {
		return prefs.getInt("accountStatus", -1);
	}

	public void setAccountStatus(int accountStatus) {
		Editor edit = prefs.edit();
		edit.putInt("accountStatus", accountStatus);
		// commit() writes synchronously on the calling thread and its boolean result is ignored;
		// every setter below follows this pattern.
		edit.commit();
	}

	/**
	 * Writes the same key as the Date overload below, but stores the value exactly as given with
	 * no unit conversion.
	 */
	public void setLastDBUpdate(long lastDBUpdate) {
		Editor edit = prefs.edit();
		edit.putLong("lastDBUpdate", lastDBUpdate);
		edit.commit();
	}

	public void setUserName(String userName) {
		Editor edit = prefs.edit();
		edit.putString("userName", userName);
		edit.commit();
	}

	public void setLastDBUpdate(Date lastDBUpdate) {
		Editor edit = prefs.edit();
		// Converts milliseconds to whole seconds by integer division, so a Date at 2,500 ms is
		// stored as 2.
		edit.putLong("lastDBUpdate", lastDBUpdate.getTime() / 1000);
		edit.commit();
	}

	public void setPromptForRating(boolean promptForRating) {
		Editor edit = prefs.edit();
		edit.putBoolean("prompt_for_rating", promptForRating);
		edit.commit();
	}

	public String getUserName() {
		return prefs.getString("userName", "");
	}

	public void setLastNewsUpdate(int lastNewsUpdate) {
		Editor edit = prefs.edit();
		edit.putInt("lastNewsUpdate", lastNewsUpdate);
		edit.commit();
	}

	public void setPassword(String password) {
		Editor edit = prefs.edit();
		edit.putString("password", password);
		edit.commit();
	}

	public void setLastImageUpdate(Date lastImageUpdate) {
		Editor edit = prefs.edit();
		// Stored in seconds like lastDBUpdate, and getLastImageUpdate returns the long unchanged.
		edit.putLong("lastImageUpdate", lastImageUpdate.getTime() / 1000);
		edit.commit();
	}

	public void setAppTips(boolean appTips) {
		Editor edit = prefs.edit();
		edit.putBoolean("app_tips", appTips);
		edit.commit();
	}

	public String getPassword() {
		return prefs.getString("password", "");
	}

	public void setLaunchCount(int launchCount) {
		Editor edit = prefs.edit();
		edit.putInt("launchCount", launchCount);
		edit.commit();
	}

	public void setAuthenticator(String authenticator) {
		Editor edit = prefs.edit();
		edit.putString("authenticator", authenticator);
		edit.commit();
	}

	public String getAuthenticator() {
		return prefs.getString("authenticator", "");
	}

	public void setAuthURL(String authURL) {
		Editor edit = prefs.edit();
		edit.putString("authURL", authURL);
		edit.commit();
	}

	public String getNickName() {
		return prefs.getString("nickName", "");
	}

	public void setNickName(String nickName) {
		Editor edit = prefs.edit();
		edit.putString("nickName", nickName);
		edit.commit();
	}

	public void setLastBrowseClassification(String lastBrowseClassification) {
		Editor edit = prefs.edit();
		edit.putString("last_browse_classification", lastBrowseClassification);
		edit.commit();
	}

	public boolean isSyncImagesOnDemand() {
		return prefs.getBoolean("sync_images_on_demand", true);
	}

	public long getLastImageUpdate() {
		// The fixed default is returned only until setLastImageUpdate has run once.
		return prefs.getLong("lastImageUpdate", 157791600);
	}

	public int getLastNewsUpdate() {
		return prefs.getInt("lastNewsUpdate", 0);
	}

	public int getLaunchCount() {
		// Reads 0 on a fresh install; callers that count launches must read, increment and write
		// back through setLaunchCount.
		return prefs.getInt("launchCount", 0);
	}

	public boolean isPromptForRating() {
		return prefs.getBoolean("prompt_for_rating", true);
	}

	public boolean isAppTips() {
		return prefs.getBoolean("app_tips", true);
	}

	public String getLastBrowseClassification() {
		// The fallback is looked up in resources on each call, so it follows the device's current
		// resource configuration.
		return prefs.getString("last_browse_classification", context.getString(R.string.cocktail));
	}

}
