/*
 * Posts one rating or report for a review in the background and hands the server's JSON reply, or
 * null, to the host callback on the UI thread. The vote decides the form: 1 or -1 is sent as v,
 * and anything else adds rt=true.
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
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.storage.InstallationId;

public class SubmitRatingTask extends AsyncTask<Void, Void, JSONObject>
{
	private ResultCallback host = null;
	final ComponentListAdapter adapter;
	private boolean reported;
	private int reviewId;
	private int vote;
	
    public SubmitRatingTask(ComponentListAdapter adapter, ResultCallback callback, int reviewId, int vote, boolean reported)
    {
        this.adapter = adapter;
        host = callback;
        this.reported = reported;
        this.reviewId = reviewId;
        this.vote = vote;
    }

    /**
     * Besides the vote, the form carries the hashed key, the installation id, the review id and
     * the URL-encoded user name.
     */
    protected JSONObject postRating(Void... voids)
    {
        // Preferences come from the host cast to an Activity, so the callback must be one.
        AppPreferences app = new AppPreferences((Activity) host);
        JSONObject returnObject = null;
        try {
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
            String iid = InstallationId.getInstallationId((Activity) adapter.host);
            String key = DrinklerApplication.sha1(iid + "YOUR_API_KEY_SALT");
            
            nvp.add(new BasicNameValuePair("key", key));
            nvp.add(new BasicNameValuePair("a", iid));
            nvp.add(new BasicNameValuePair("rid", reviewId + ""));
            nvp.add(new BasicNameValuePair("ru", URLEncoder.encode(app.getUserName(), "UTF-8") + ""));

            if(vote == 1 || vote == -1) {
                nvp.add(new BasicNameValuePair("v", URLEncoder.encode(vote + "", "UTF-8")));
            }
            else 
            {
                nvp.add(new BasicNameValuePair("rt", "true"));
            }
            // If encoding fails the post is skipped, so null is returned.
            returnObject = new HttpHelper(30000).postFormForJson("http://www.cocktail-ratings.example/mobile/postUserRatingReview.php", nvp);
        } 
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return(returnObject);
    }
    
    /**
     * onPostExecute runs on the UI thread, so the callback can touch views.
     */
    protected void deliverResult(JSONObject result)
    {
        host.onResult(result);
    }

	@Override
	protected JSONObject doInBackground(Void... arg) {
		return(postRating(arg));
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		deliverResult(result);
	}
}
