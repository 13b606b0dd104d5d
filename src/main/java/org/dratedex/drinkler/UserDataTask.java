/*
 * Downloads the user's own data and then recommendations as SQL text, applies each to the local
 * database, and then either continues the refresh with image updates or ends it. doInBackground
 * sends the same query string to both requests and publishes steps 0 to 3 around them. Those steps
 * match progressMessages and the maximum of 4 it sets on the shared dialog. onPostExecute hands
 * off to onUserDataSaved, which records the update time and clears refreshTask. onUserDataSaved
 * then either starts ImageListTask behind a replacement dialog or finishes the activity when
 * images are synced on demand.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.HttpHelper;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

class UserDataTask extends AsyncTask<NameValuePair, Integer, String> {
	final RefreshActivity activity;
	
	UserDataTask(RefreshActivity activity) {
		super();
		this.activity = activity;
	}

	String[] progressMessages = new String [] {"retrieving your data...", "saving your data...", "retrieving recommendations for you...", "saving recommendations..."};

	@Override
	protected String doInBackground(NameValuePair... nameValuePairs) {
		RefreshActivity.progressDialog.setMax(4);
		publishProgress(0);
				
		HttpHelper httpHelper = new HttpHelper(30*1000);
    	
    	String params = "";
        // The pairs become ?a=...&key=...&nn=..., and the same string serves both requests.
        for(int i=0; i < nameValuePairs.length; i++) {
	    	if(i==0)
	    		params+="?";
	    	else
	    		params+="&";
	    	params+= nameValuePairs[i].getName()+"="+nameValuePairs[i].getValue();
	    }

        String getUrl = "https://www.mixbar.example/mobile/getUserData.php"+params;
	    String result =httpHelper.getText(getUrl);
	    
	    publishProgress(1);
		
        // The first script is applied before recommendations are requested, so the two responses
        // are written in that order.
        saveUserData(result);
	    publishProgress(2);
	    
	    getUrl = "https://www.mixbar.example/mobile/getUserRecommendations.php"+params;
	    String result2 =httpHelper.getText(getUrl);
	    
		publishProgress(3);
	    saveUserData(result2);
	    
	    return result2;		
	}
	
	@Override
	protected void onPostExecute(String result) {
		onUserDataSaved(result);
	}
    
	@Override
	protected void onProgressUpdate(Integer... values) {
		RefreshActivity.progressDialog.setMessage(progressMessages[values[0]]);
		RefreshActivity.progressDialog.setProgress(values[0]);
	}
	
    /**
     * Splits scriptText into statements the same way executeUpdateScript does: lines starting with
     * -- and blank lines are skipped, and lines are joined with newlines until the trimmed text
     * ends with a semicolon.
     */
    public String[] saveUserData(String scriptText) {
    	String command="";
    	DatabaseHelper databaseHelper = new DatabaseHelper(activity);
    	SQLiteDatabase database = databaseHelper.getWritableDatabase();
    	
    	Map<String, Integer> statementCounts = new HashMap<String, Integer>();
    	
    	try {
    		BufferedReader br = new BufferedReader(new StringReader(scriptText));
			String line="";
		    while((line = br.readLine()) != null) {
		    	if(line.startsWith("--") || line.trim().length()==0)
		    		continue;
		    	
		    	// if we have a half-read command, then append to that command
		    	if(command.length() == 0) {
		    		command = line;
		    	} else {
		    		command += "\n" + line;
		    	}

		    	// look for end of command
		    	if(command.trim().endsWith(";")) {
	    			// A trailing statement without a semicolon is never executed.
	    			databaseHelper.executeScript(database, command);
		    		command = "";
		    	}
		    }
		    br.close();		    
			
		} catch (Exception ex) {
			// A failure, including a null scriptText, stops processing of the remaining lines, but
			// the database is still closed below.
			Log.e("RefreshActivity", ex.getMessage());
		}

    	database.close();
    	databaseHelper.close();
		// No entries are added to statementCounts here, so the returned array is empty.
		String[] summary = new String[statementCounts.size()];
		int i=0;
		for(String keystr : statementCounts.keySet()){
			summary[i] = keystr + " : " + statementCounts.get(keystr).intValue();
			i++;
		}		

    	return summary;
    }	
	
	protected void onUserDataSaved(String result) {
		AppPreferences accountStatus = new AppPreferences(activity.getApplicationContext());		
		accountStatus.setLastDBUpdate(new Date());
		RefreshActivity.progressDialog.dismiss();
		activity.refreshTask = null;
		// don't pull images on demand
		if(!accountStatus.isSyncImagesOnDemand()) {
			RefreshActivity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.working), activity.getString(R.string.retrieving_image_updates));
												
			activity.showResults();

			// The last image update time becomes the ts parameter, next to a and key.
			long lastUpdate = accountStatus.getLastImageUpdate();
			
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
	        
	        // A: get application ID
	        String androidId = InstallationId.getInstallationId(activity);
	        nameValuePairList.add(new BasicNameValuePair("a", androidId));
	        
	        // key: authentication hash of the application ID and a suffix
			String key = DrinklerApplication.sha1(androidId + "YOUR_API_KEY_SUFFIX");
	        nameValuePairList.add(new BasicNameValuePair("key", key));
	        
	        // TS: timestamp of last update
	        nameValuePairList.add(new BasicNameValuePair("ts", ""+lastUpdate));
	        NameValuePair[] nameValuePairs = nameValuePairList.toArray(new NameValuePair[0]);
	        
			// http get			
	        new ImageListTask(activity).execute(nameValuePairs);
		} else {
		    // With on-demand images, the refresh ends after the user data is saved.
		    activity.finish();
		}
	}
}
