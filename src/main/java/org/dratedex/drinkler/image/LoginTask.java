/*
 * Posts login credentials, together with the installation id and its hashed key, as a form on a
 * background thread, then hands the JSON reply to the callback on the main thread. If the task is
 * cancelled, AsyncTask calls onCancelled instead of onPostExecute. In that case the callback gets
 * a JSON object whose result is CANCELLED, so it can tell cancellation apart from a null reply.
 * The callback must be an Activity so the installation id can be read.
 */
package org.dratedex.drinkler.image;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.storage.InstallationId;

public class LoginTask extends AsyncTask
{
	private ResultCallback callback = null;
	
	//criteria
	private String authenticator;
	private String nickName;
	private String password;
	
	public LoginTask(ResultCallback callback, String authenticator, String nickName, String password)
	{
		this.callback = callback;
		this.authenticator = authenticator;
		this.nickName = nickName;
		this.password = password;
	}
	
	protected JSONObject login(Void... params)
	{
		HttpHelper http = new HttpHelper(30000);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		
		String aCode = InstallationId.getInstallationId((Activity)callback);
		pairs.add(new BasicNameValuePair("a", aCode));
		// The key is the SHA-1 of the installation id plus a fixed suffix, and the server receives
		// both the id and the key.
		String key = DrinklerApplication.sha1(aCode + "SALT_PLACEHOLDER");
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("au", authenticator));
		pairs.add(new BasicNameValuePair("nn", nickName));
		pairs.add(new BasicNameValuePair("pw", password));
		
		return http.postFormForJson("https://www.barbook.example/mobile/postUserLogin.php", pairs);
	}
	
	protected void deliverResult(JSONObject response)
	{
		callback.onResult(response);
	}
	
	@Override
	protected Object doInBackground(Object ... params)
	{
		return login();
	}
	
	@Override
	protected void onCancelled()
	{
		try 
		{
			// This keeps the callback informed on cancellation, which would otherwise produce no
			// call at all.
			deliverResult(new JSONObject("{ \"result\": \"CANCELLED\"}"));
		}
		catch (JSONException ex)
		{
			Log.e("KKE", ex.getMessage());
		}
	}
	
	@Override
    protected void onPostExecute(Object response)
	{
			deliverResult((JSONObject)response);
	 }
}
