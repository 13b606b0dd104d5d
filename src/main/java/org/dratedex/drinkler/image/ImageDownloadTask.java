/*
 * Downloads one named image into app-specific storage on a background thread and reports the
 * outcome as JSON to the callback on the main thread. The file keeps the same name it has on the
 * server. The callback must be an Activity, because its application context picks the directory.
 */
package org.dratedex.drinkler.image;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.HttpHelper;

public class ImageDownloadTask extends AsyncTask
{
	private ResultCallback callback = null;
	
	// criteria
	protected String imageName = null;
	
	public ImageDownloadTask(ResultCallback callback, String imageName)
	{
		this.callback = callback;
		this.imageName = imageName;
	}
	
	protected JSONObject downloadImage(Void... params)
	{
		JSONObject result = new JSONObject();
		
		try
		{
			String urlString = "http://www.barbook.example/drink_images/" + imageName;
			
			Context context = ((Activity)callback).getApplicationContext();
			File dir;
			
			// Uses the external app files directory when external storage is mounted, and the
			// internal files directory otherwise.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				dir = context.getExternalFilesDir(null);
			else
				dir = context.getFilesDir();
			
			// The result becomes {result: SUCCESS, value: 1} or {result: ERROR, value: 0}
			// depending on the returned flag. Only a JSONException from put makes the callback
			// receive null.
			boolean success = HttpHelper.saveURLToFile(urlString, dir.getPath() + File.separator + imageName);
			
			if (success)
			{
				result.put("result", "SUCCESS");
				result.put("value", new Integer(1));
			}
			else
			{
				result.put("result", "ERROR");
				result.put("value", new Integer(0));
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
			result = null;
		}
		
		return result;
	}
	
	protected void deliverResult(JSONObject response)
	{
		callback.onResult(response);
	}
	
	@Override
	protected Object doInBackground(Object ... params)
	{
		return downloadImage();
	}
	
	@Override
    protected void onPostExecute(Object response)
	{
			deliverResult((JSONObject)response);
	 }
}
