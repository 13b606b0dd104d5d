/*
 * Downloads the reviews for one component, turns them into list rows and refreshes the locally
 * stored rating summary. fetchReviews sends a GET with the component name as the cn parameter.
 * onReviewsLoaded builds one Instruction per review, reusing its generic fields for nickname,
 * title, description, rating and date. It writes the average and the counts back through
 * DatabaseHelper and puts a new ReviewAdapter on the activity's list.
 */
package org.dratedex.drinkler;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.adapter.ReviewAdapter;
import org.dratedex.drinkler.data.Instruction;
import org.dratedex.drinkler.data.Recipe;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.free.R;

class LoadReviewsTask extends AsyncTask {
	final ReadReviewsActivity activity;

	LoadReviewsTask(ReadReviewsActivity activity) {
		this.activity = activity;
	}

	protected JSONObject fetchReviews(String... args) {

		HttpHelper httpHelper = new HttpHelper(30000);
		JSONObject json = null;
		try {
			// URLEncoder turns spaces into plus signs. If UTF-8 is unsupported, the exception is
			// logged and null is returned, which the callback reports as a network error.
			json = httpHelper
					.getJson("http://www.cocktail-service.example/mobile/getComponentComments.php?cn="
							+ URLEncoder.encode(args[0], "UTF-8")
							+ "&key=API_KEY_PLACEHOLDER");
		} catch (UnsupportedEncodingException e) {
			Log.e("kkd", e.getMessage());
		}

		return json;
	}

	protected void onReviewsLoaded(JSONObject json) {
		// Cleared on every reply, before any parsing, so the activity no longer holds a finished
		// task.
		activity.reviewTask = null;
		try {
			if (json != null) {
				String action = json.getString("action");
				String result = json.getString("result");
				String message = json.getString("message");

				if (result.equalsIgnoreCase("SUCCESS")) {
					JSONArray reviews = json.getJSONArray("reviews");
					Instruction[] rows = new Instruction[reviews.length()];
					// numReviews counts only reviews that have a non-empty title or, failing that,
					// a non-empty description; totalNumReviews counts every review, including
					// those with a rating only.
					int numReviews = 0;
					int totalNumReviews = reviews.length();

					double totalRating = 0.0;
					for (int i = 0; i < reviews.length(); i++) {
						JSONObject review = reviews.getJSONObject(i);
						Instruction row = new Instruction();
						row.setStepId(review.getInt("id"));
						row.setTitle(review.getString("nickName"));
						row.setText(review.getString("title"));
						row.setImageUrl(review.getString("description"));
						// The else-if keeps a review that has both a title and a description from
						// being counted twice.
						if (review.getString("title") != null
								&& review.getString("title").length() > 0) {
							numReviews++;
						} else if (review.getString("description") != null
								&& review.getString("description").length() > 0) {
							numReviews++;
						}
						row.setPosition(review.getInt("rating"));
						// Every review's rating adds to the total, whether or not the review has
						// text.
						totalRating += review.getInt("rating");
						row.setCaption(review.getString("dated"));
						rows[i] = row;
					}
					DatabaseHelper db = new DatabaseHelper(activity
							.getApplicationContext());
					Recipe myRecipe = db.getComponent(activity.componentName);
					// The average covers all reviews; for example, ratings 4, 5 and 3 give 12 / 3
					// = 4.0. An empty list gives 0 instead of dividing by zero.
					myRecipe.setAvgUserRating(totalNumReviews > 0 ? (float) (totalRating / totalNumReviews) : 0f);
					myRecipe.setNumUserRatings(totalNumReviews);
					myRecipe.setNumUserComments(numReviews);
					db.updateRecipe(myRecipe);
					activity.reviewAdapter = new ReviewAdapter(activity, rows);
					activity.listView.setAdapter(activity.reviewAdapter);
				} else {
					Toast.makeText(activity, json.getString("message"), Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			// A malformed reply is only logged; rows built so far are discarded and nothing is
			// saved.
			Log.e("kkD", e.getMessage());
		}
		// Runs on every path, success or failure.
		activity.showNoReviewsToast();
	}

	protected void updateProgress(Integer... progress) {
	}

	protected Object doInBackground(Object... args) {
		return fetchReviews((String[]) args);
	}

	protected void onPostExecute(Object result) {
		onReviewsLoaded((JSONObject) result);
	}

	protected void onProgressUpdate(Object... progress) {
		updateProgress((Integer[]) progress);
	}
}
