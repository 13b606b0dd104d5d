/*
 * Downloads pending database updates in the background, then passes the result to the next refresh
 * stage. doInBackground joins the given name-value pairs into a query string and returns the name
 * that HttpHelper.downloadToTempFile gives back, which UpdateDatabaseTask later opens as an app
 * file. onPostExecute records the update time and clears the activity's refreshTask. It then
 * replaces the shared static RefreshActivity.progressDialog with a seven-step horizontal dialog
 * and starts UpdateDatabaseTask on that file.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.Date;

import org.apache.http.NameValuePair;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.free.R;

class DbUpdatesTask extends AsyncTask<NameValuePair, Integer, String> {
	final RefreshActivity activity;
	
	DbUpdatesTask(RefreshActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Indexed by progress value; this task only publishes index 0.
	 */
	String[] progressMessages = new String [] {"downloading the updates...", "updating classifications...", "updating components...", "updating recipes...", "updating app tips...", "updating news sources...", "updating units of measure...", "updating images..."};
	
	@Override
	protected String doInBackground(NameValuePair... nameValuePairs) {
		publishProgress(0);
				
		HttpHelper httpHelper = new HttpHelper(30*1000);
    	
    	String postUrl = "https://www.mixbar.example/mobile/getDBUpdates.php";
        // The first pair gets a ? prefix and later pairs get &, so a=x and key=y give ?a=x&key=y;
        // names and values are appended as they are, without encoding.
        for(int i=0; i < nameValuePairs.length; i++) {
	    	if(i==0)
	    		postUrl+="?";
	    	else
	    		postUrl+="&";
	    	postUrl+= nameValuePairs[i].getName()+"="+nameValuePairs[i].getValue();
	    }
        	    
	    return httpHelper.downloadToTempFile(activity, postUrl);
	}
	
	@Override
	protected void onPostExecute(String result) {
		publishProgress(0);
		AppPreferences accountStatus = new AppPreferences(activity.getApplicationContext());		
		accountStatus.setLastDBUpdate(new Date());
		// The old dialog is dismissed before the static field is reassigned, since
		// UpdateDatabaseTask writes its messages into whatever dialog that field holds.
		RefreshActivity.progressDialog.dismiss();
		activity.refreshTask = null;
		RefreshActivity.progressDialog = new ProgressDialog(activity);
		RefreshActivity.progressDialog.setTitle(activity.getString(R.string.working));
		RefreshActivity.progressDialog.setMessage(activity.getString(R.string.retrieving_database_updates));
		RefreshActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The seven steps match indexes 1 to 7, which UpdateDatabaseTask publishes as its script
		// reaches each table.
		RefreshActivity.progressDialog.setMax(7);
		RefreshActivity.progressDialog.setProgress(0);
		RefreshActivity.progressDialog.setCancelable(false);
		RefreshActivity.progressDialog.show();
		
		new UpdateDatabaseTask(activity).execute(result);
	}
    
	@Override
	protected void onProgressUpdate(Integer... values) {
		RefreshActivity.progressDialog.setMessage(progressMessages[values[0]]);
		RefreshActivity.progressDialog.setProgress(values[0]);
	}
}
