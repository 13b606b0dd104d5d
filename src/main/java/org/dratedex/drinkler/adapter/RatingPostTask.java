/*
 * Posts one vote or report on a review as a form on a background thread, then hands the parsed
 * JSON reply, or null, to the callback on the main thread. doInBackground runs postRating, which
 * builds the request from the installation id, its hashed key, the review id and the stored user
 * name. onPostExecute then passes the result to deliverResult. Both the callback and the adapter's
 * callback are cast to Activity, so they must be activities.
 */
package org.dratedex.drinkler.adapter;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.storage.InstallationId;

public class RatingPostTask extends AsyncTask
{
	private ResultCallback callback = null;
	
	//criteria
	private int reviewId;
	private int ratingValue;
	private boolean flagged;
	
	final ReviewAdapter adapter;
	
	public RatingPostTask(ReviewAdapter adapter, ResultCallback callback, int reviewId, int ratingValue, boolean flagged)
	{
		super();
		
		this.adapter = adapter;
		this.callback = callback;
		this.flagged = flagged;
		this.reviewId = reviewId;
		this.ratingValue = ratingValue;
	}
	
	protected JSONObject postRating(Void... params)
	{
		JSONObject json = null;

		// Get our nickname for this post
		AppPreferences prefs = new AppPreferences((Activity)callback);

		try
		{
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

			String aCode = InstallationId.getInstallationId((Activity)adapter.callback);
			// The key is the SHA-1 of the installation id joined with a fixed suffix, and it is
			// sent alongside the id itself.
			String key = DrinklerApplication.sha1(aCode + "SALT_PLACEHOLDER");

			pairs.add(new BasicNameValuePair("key", key));
			pairs.add(new BasicNameValuePair("a", aCode));
			pairs.add(new BasicNameValuePair("rid", "" + reviewId));
			pairs.add(new BasicNameValuePair("ru", "" + URLEncoder.encode(prefs.getUserName(),"UTF-8")));
			
			// Only 1 or -1 is sent as a vote 'v'. Any other value, including the 0 that
			// ReviewAdapter passes for a report, sends 'rt=true' instead.
			if ((ratingValue == 1) || (ratingValue == -1))
				pairs.add(new BasicNameValuePair("v", URLEncoder.encode("" + ratingValue,"UTF-8")));
			else
				pairs.add(new BasicNameValuePair("rt", "true"));
		
			HttpHelper httpHelper = new HttpHelper(30000);
			json = httpHelper.postFormForJson("http://www.barbook.example/mobile/postUserRatingReview.php", pairs);
		}
		catch (UnsupportedEncodingException ex)
		{ 
			// On this exception json stays null, so the callback receives null.
			ex.printStackTrace(); 
		}
		
		return json;
	}

	protected void deliverResult(JSONObject response)
	{
			callback.onResult(response);
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		return postRating();
	}
	
	@Override
    protected void onPostExecute(Object response)
	{
		deliverResult((JSONObject)response);
	}
};
