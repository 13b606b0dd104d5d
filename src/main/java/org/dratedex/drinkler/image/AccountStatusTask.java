/*
 * Fetches the account status for a nickname and auth code with a GET on a background thread, then
 * passes the parsed JSON, or null, to the callback on the main thread.
 */
package org.dratedex.drinkler.image;

import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.HttpHelper;

public class AccountStatusTask extends AsyncTask
{
	private ResultCallback callback = null;
	
	protected String nickName = null;
	protected String authCode;
	
	public AccountStatusTask(ResultCallback callback, String nickName, String authCode)
	{
		this.callback = callback;
		this.nickName = nickName;
		this.authCode = authCode;
	}
	
	protected JSONObject fetchAccountStatus(Void... params)
	{
		JSONObject json = null;
		HttpHelper helper = new HttpHelper(30000);
		
		try
		{
			// Both values are URL-encoded as UTF-8 into the query string.
			String url = "https://www.barbook.example/mobile/getUserAccountStatus.php?nn=" + URLEncoder.encode(nickName, "UTF-8") +
					"&a=" + URLEncoder.encode(authCode, "UTF-8");
			json = helper.getJson(url);
		}
		catch(UnsupportedEncodingException ex)
		{
			// After this log, json stays null, so the callback receives null.
			Log.e("GetUserAccountStatus","UnsupportedEncodingException: " + ex.getLocalizedMessage());
		}
		
		return json;
	}
	
	protected void deliverResult(JSONObject response)
	{
		callback.onResult(response);
	}
	
	@Override
	protected Object doInBackground(Object ... params)
	{
		return fetchAccountStatus();
	}
	
	@Override
    protected void onPostExecute(Object response)
	{
			deliverResult((JSONObject)response);
	 }
}
