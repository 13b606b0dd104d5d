/*
 * Fetches a given number of recent comments with a GET on a background thread and passes the JSON
 * reply to the callback on the main thread, or passes a CANCELLED result if the task is cancelled.
 * The query carries the installation id given to the constructor as 'a' and the count as 'n'. It
 * also carries a key hashed from the id that is read through the callback, which must therefore be
 * an Activity.
 */
package org.dratedex.drinkler.image;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.storage.InstallationId;

public class RecentCommentsTask extends AsyncTask
{
	private ResultCallback callback = null;
	
	// Count to fetch
	private int commentCount = 0;
	
	// this installation's id
	private String installationId;
	
	public RecentCommentsTask(ResultCallback callback, int commentCount, String installationId)
	{
		this.callback = callback;
		this.commentCount = commentCount;
		this.installationId = installationId;
	}
	
	protected JSONObject fetchRecentComments(Void... params)
	{
		HttpHelper http = new HttpHelper(30000);

		String url = "http://www.barbook.example/mobile/getRecentComments.php";
		

		String aCode = InstallationId.getInstallationId((Activity)callback);
		
		try
		{
			// Parameters are appended in order, each one encoded. If encoding fails partway, the
			// request still goes out with only the parameters added up to that point.
			url += "?a=" + URLEncoder.encode(installationId, "UTF-8");
			
			// For example, a commentCount of 10 appends '&n=10'.
			url += "&n=" + URLEncoder.encode(commentCount + "", "UTF-8");
			
			// The key is the SHA-1 of aCode plus a fixed suffix, and the value passed as 'a' comes
			// from the constructor's installationId.
			String key = DrinklerApplication.sha1(aCode + "SALT_PLACEHOLDER");
			url += "&key=" + URLEncoder.encode(key, "UTF-8");
		}
		
		catch (UnsupportedEncodingException ex)
		{
			Log.e("GetRecentCommentsTask", "doInBackground - UnsupportedEncodingException: " + ex.getMessage());
		}
		
		return http.getJson(url);
	}
	
	protected void deliverResult(JSONObject response)
	{
		callback.onResult(response);
	}
	
	@Override
	protected Object doInBackground(Object ... params)
	{
		return fetchRecentComments();
	}
	
	@Override
	protected void onCancelled()
	{
		try 
		{
			// Gives the callback an explicit CANCELLED result, because onPostExecute is not called
			// after a cancellation.
			deliverResult(new JSONObject("{ \"result\": \"CANCELLED\"}"));
		}
		catch (JSONException ex)
		{
			Log.e("GetRecentCommentsTask", "OnCancelled - JSONExcepption: " + ex.getMessage());
		}
	}
	
	@Override
    protected void onPostExecute(Object response)
	{
			deliverResult((JSONObject)response);
	 }
}
