/*
 * Sends a bookmark change to the web service as a GET request on a background thread.
 * doInBackground passes the pairs to updateBookmark, which appends them to the URL. onPostExecute
 * calls onBookmarkUpdated on the UI thread, which clears activity.bookmarkTask and calls
 * dismissProgress.
 */
package org.dratedex.drinkler;

import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.dratedex.drinkler.storage.HttpHelper;

class UpdateBookmarkTask extends AsyncTask
{
	final ComponentDetailActivity activity;

	UpdateBookmarkTask(ComponentDetailActivity activity) {
		this.activity = activity;
	}

	// This is run in a background thread
	protected String updateBookmark(NameValuePair ... nvps) {
		publishProgress(new Integer[]{0});
		HttpHelper http = new HttpHelper(30000);
		String url = "http://api.cocktails.example/mobile/updateUserBookmark.php";
		try {

			for (int i = 0; i < nvps.length; i++) {
				// The first pair starts the query with ? and later ones join with &, so a and
				// cn=Mojito give ?a=...&cn=Mojito; only values are encoded, and names are used as
				// given.
				if (i == 0) {
					url += "?";
				} else {
					url += "&";
				}
				url += nvps[i].getName() + "=" + URLEncoder.encode(nvps[i].getValue(), "UTF-8");
			}
		} catch (UnsupportedEncodingException uee) {
			Log.e("KKX", "ComponentDetailActivity:UpdateBookmarkAsyncTask.doInBackground() - "+uee.getMessage());
		}

		return http.getText(url);
	}


	// This is run in the UI thread after background thread finishes
	protected void onBookmarkUpdated(String msg) {
		publishProgress(new Integer[]{0});
		activity.bookmarkTask = null;
		activity.dismissProgress();
	}


	protected void updateProgress(Integer... progress) {
		// The dialog is static and may be null, so progress is set only when it exists.
		if (ComponentDetailActivity.progressDialog != null) {
			ComponentDetailActivity.progressDialog.setProgress(progress[0].intValue());
		}
	}


	protected Object doInBackground(Object ... params) {
		return updateBookmark((NameValuePair[])params);
	}


	protected void onPostExecute(Object msg) {
		onBookmarkUpdated((String)msg);
	}


	@Override
	protected void onProgressUpdate(Object ... progress) {
		updateProgress((Integer[])progress);
	}

}
