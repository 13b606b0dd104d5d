/*
 * Requests the list of drink images changed since a timestamp and parses it into the activity's
 * parallel imageNames and versions arrays. doInBackground builds the query string and returns the
 * response text. onPostExecute parses that text on the UI thread, swaps the shared progress dialog
 * for a cancellable horizontal one sized to the image count, and starts ImageDownloadTask. Any
 * parse failure dismisses the dialog and finishes the activity instead.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.free.R;

class ImageListTask extends AsyncTask<NameValuePair, Integer, String> {
	final RefreshActivity activity;

	ImageListTask(RefreshActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(NameValuePair... nameValuePairs) {
		HttpHelper httpHelper = new HttpHelper(30*1000);
    	
    	String postUrl = "http://www.mixbar.example/mobile/getDrinkImageList.php";
		for(int i=0; i < nameValuePairs.length; i++) {
	    	if(i==0)
	    		postUrl+="?";
	    	else
	    		postUrl+="&";
	    	postUrl+= nameValuePairs[i].getName()+"="+nameValuePairs[i].getValue();
	    }

	    return httpHelper.getText(postUrl);
	}
	
	@Override
	protected void onPostExecute(String result) {
		try {			
			// The first and last lines are skipped, so n lines give n-2 entries; fewer than two
			// lines produce a negative size and land in the catch.
			String[] lines = result.split("\n");
			activity.imageNames = new String[lines.length-2];
			activity.versions = new long[lines.length-2];
			
			for(int i=1; i < lines.length-1; i++) {
				String line = lines[i];
				// Each entry is read by markers. For {"n": "a.jpg", "date" : 1700 }, the name is
				// the text between : " and ", and the version is the digits between "date" : and
				// the closing brace, giving a.jpg and 1700.
				int pos1 = line.indexOf(": \"");
				int pos2 = line.indexOf("\", ", pos1+": \"".length());
				String imageName = line.substring(pos1+": \"".length(), pos2);
				
				int pos3 = line.indexOf("\"date\" : ");
				int pos4 = line.indexOf(" }", pos3+"\"date\" : ".length());
				long version = Long.parseLong(line.substring(pos3+"\"date\" : ".length(), pos4));
    
				// Entries shift down by one because the first response line was skipped.
				activity.imageNames[i-1] = imageName;
				activity.versions[i-1] = version;
			}
		} catch (Exception ex) {
			Log.e("RefreshActivity", "error in GetImagesAsyncTask.onPostExecute(): "+ex.getMessage());
			RefreshActivity.progressDialog.dismiss();
			activity.finish();
			return;
		}
		
		RefreshActivity.progressDialog.dismiss();
		
		RefreshActivity.progressDialog = new ProgressDialog(activity);
		RefreshActivity.progressDialog.setTitle(activity.getString(R.string.working));
		RefreshActivity.progressDialog.setMessage(activity.getString(R.string.retrieving_image_updates));
		RefreshActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		RefreshActivity.progressDialog.setCancelable(true);
		RefreshActivity.progressDialog.setIndeterminate(false);
		RefreshActivity.progressDialog.setProgress(0);
		RefreshActivity.progressDialog.setMax(activity.imageNames.length);
		RefreshActivity.progressDialog.show();
		
		// ImageDownloadTask reads the arrays filled above, so it starts only after parsing
		// succeeds.
		new ImageDownloadTask(activity).execute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		RefreshActivity.progressDialog.setMessage(activity.getString(R.string.applying_updates));
		RefreshActivity.progressDialog.setProgress(values[0]);
	}
}
