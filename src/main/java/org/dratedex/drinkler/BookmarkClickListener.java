/*
 * Toggles the shown drink's bookmark on a tap. It flips the flag on the in-memory drink, writes it
 * to the local database, reloads the drink list and swaps the icon. For a registered user it then
 * sends the change to the web service on an UpdateBookmarkTask while the activity's static
 * progress dialog is shown; when the task completes, it calls activity.dismissProgress().
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.view.View;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

class BookmarkClickListener implements View.OnClickListener
{
	final ComponentDetailActivity activity;


	BookmarkClickListener(ComponentDetailActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		DatabaseHelper databaseHelper = new DatabaseHelper(activity.getApplicationContext());

		boolean set = activity.drink.isBookmarked() == false;
		activity.drink.setBookmarked(set);
		databaseHelper.setBookmarked(activity.drink.getName(), set);
		activity.cursor = null;
		activity.loadDrinkList();

		if (set) {
			activity.bookmarkView.setImageResource(R.drawable.bookmark);
		}
		else {
			activity.bookmarkView.setImageResource(R.drawable.bookmark_unselected);
		}

		// Web service call to update user bookmark table online
		AppPreferences prefs = new AppPreferences(activity);
		String un = prefs.getUserName();

		// Same four-character rule for a registered name as the add-photo listener; unregistered
		// users only get the local change.
		if ((un != null) && (un.length() >= 4)) {
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();

			String aid = InstallationId.getInstallationId(activity);

			nvps.add(new BasicNameValuePair("a", aid));
			nvps.add(new BasicNameValuePair("cn", activity.drink.getName()));
			nvps.add(new BasicNameValuePair("nn", un));
			if (set) {
				nvps.add(new BasicNameValuePair("set", "1"));
			} else {
				nvps.add(new BasicNameValuePair("set", "0"));
			}

			// The key is the SHA-1 of the installation id joined with a fixed string, and is sent
			// alongside the id under "a".
			String key = DrinklerApplication.sha1(aid+"API_KEY_SALT");
			nvps.add(new BasicNameValuePair("key", key));
			NameValuePair[] nvpsArray = nvps.toArray(new NameValuePair[0]);

			// The dialog is static on ComponentDetailActivity and is created only when the
			// reference is null, so repeated taps share one dialog.
			if (ComponentDetailActivity.progressDialog == null) {
				ComponentDetailActivity.progressDialog = new ProgressDialog(activity);
				ComponentDetailActivity.progressDialog.setTitle(activity.getString(R.string.working));
				ComponentDetailActivity.progressDialog.setMessage(activity.getString(R.string.retrieving_database_updates));
				ComponentDetailActivity.progressDialog.setProgress(0);
				ComponentDetailActivity.progressDialog.setCancelable(false);
				ComponentDetailActivity.progressDialog.show();
			}

			// The task is stored on the activity, and its completion sets that field back to null.
			activity.bookmarkTask = new UpdateBookmarkTask(activity);
			activity.bookmarkTask.execute(nvpsArray);
		}

	}
}
