/*
 * Saves the user's rating locally and then sends it to the server. The title, review text and
 * whole-star score are first written to the component through DatabaseHelper, so they are kept
 * even if the upload fails. A form of name-value pairs is then built and passed to PostRatingTask,
 * which posts it and closes the activity on success.
 */
package org.dratedex.drinkler;

import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.DrinklerApplication;

class SubmitRatingClickListener implements View.OnClickListener {
	final RateActivity activity;

	SubmitRatingClickListener(RateActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		DatabaseHelper db = new DatabaseHelper(activity.getApplicationContext());
		activity.component.setRatingTitle(activity.titleEdit.getText()
				.toString());
		activity.component.setRatingDescription(activity.reviewEdit.getText()
				.toString());
		// The cast drops the fraction of the bar's float rating, so 3.5 stars is stored and sent
		// as 3.
		activity.component.setRatingScore((int) activity.ratingBar.getRating());
		db.updateRecipe(activity.component);

		AppPreferences prefs = new AppPreferences(activity);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String id = InstallationId.getInstallationId(activity);
		params.add(new BasicNameValuePair("a", id));

		// The key is a SHA-1, computed by DrinklerApplication.sha1, of the installation id
		// followed by a fixed string.
		String key = DrinklerApplication.sha1(id
				+ "API_KEY_PLACEHOLDER");
		try {

			params.add(new BasicNameValuePair("key", key));
			// cn, nn and t are URL-encoded before being added, r is the plain whole number, and d
			// is the raw description text.
			params.add(new BasicNameValuePair("cn", URLEncoder.encode(
					activity.component.getName(), "UTF-8")));
			params.add(new BasicNameValuePair("nn", URLEncoder.encode(prefs
					.getUserName(), "UTF-8")));
			params.add(new BasicNameValuePair("r", ""
					+ (int) activity.ratingBar.getRating()));
			params.add(new BasicNameValuePair("t", URLEncoder.encode(
					activity.titleEdit.getText().toString(), "UTF-8")));
			params.add(new BasicNameValuePair("d", activity.reviewEdit
					.getText().toString()));
			// If UTF-8 encoding throws, nothing is posted, but the local save above has already
			// happened.
			NameValuePair[] nvp = params.toArray(new NameValuePair[0]);
			(new PostRatingTask(activity)).execute(nvp);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
