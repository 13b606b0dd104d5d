/*
 * Applies a downloaded SQL update script to the local database, then chooses the next refresh
 * step. doInBackground runs executeUpdateScript on the named app file, which executes statements
 * one by one and counts them by operation and table. It also reports a progress step whenever the
 * script moves to a new table, and the file is deleted only if the script ran to the end.
 * onPostExecute replaces the shared static progress dialog and continues with UserDataTask when a
 * stored nickname has four or more characters. Otherwise it continues with ImageListTask, or
 * finishes the activity when images are synced on demand.
 */
package org.dratedex.drinkler;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

class UpdateDatabaseTask extends AsyncTask<String, Integer, Boolean> {
	final RefreshActivity activity;
	
	UpdateDatabaseTask(RefreshActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Indexed by the step numbers that executeUpdateScript publishes, from 1 for classification to
	 * 7 for cocktailLookup; index 0 is not published by this task.
	 */
	String[] progressMessages = new String [] {
			"applying the updates...", 
			"updating classifications...", 
			"updating components...", 
			"updating recipes...",
			"updating app tips...",
			"updating news sources...",
			"updating units of measure...",
			"updating cocktail lookup..."
	};
	
    /**
     * Reduces a statement to an operation-and-table key that matches statementCounts, or to other.
     * The keyword match is case-sensitive and lowercase, so a statement starting with INSERT
     * counts as other.
     */
    private String describeStatement(String command) {
    	String result="other";
    	
    	if(command.startsWith("insert")) {
    		result="insert ";
    		int pos=command.indexOf("into");
    		if(pos != -1) {
    			// For insert into recipe (id) values (1); into is at 7, the text before the first
    			// ( is insert into recipe, and skipping into plus one space leaves recipe, giving
    			// insert recipe.
    			String[] bits = command.split("[(]");
    			String tableName = bits[0].substring(pos+"into".length()+1);
    			result+=tableName.trim();
    		}
    	}else if(command.startsWith("update")) {
    		result="update ";
    		// The table is the second space-separated word, so update recipe set ... gives update
    		// recipe. A statement with no space throws here, which executeUpdateScript's catch
    		// turns into a failed run.
    		String[] bits = command.split(" ");
    		String tableName = bits[1];
    		result+=tableName.trim();
    	}else if(command.startsWith("delete")) {
    		result="delete ";
    		int pos=command.indexOf("from");
    		if(pos != -1){
    			// The table is the third word, as in delete from recipe where ...; the from check
    			// does not require from to be the second word.
    			String[] bits = command.split(" ");
    			String tableName = bits[2];
    			result+=tableName.trim();
    		}
    	}
    	    	
    	return result;
		
	}
	
	@Override
	protected Boolean doInBackground(String... args) {
		// A null summary means the script failed; the update file is deleted only after a complete
		// run, so a failed file stays in app storage.
		boolean success = executeUpdateScript(args[0]) != null; 
		if(success)
			activity.deleteFile(args[0]);
		return Boolean.valueOf(success); 
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
	
		// Each branch below either shows a new dialog in the shared static field or finishes the
		// activity, because the later tasks write into that field.
		RefreshActivity.progressDialog.dismiss();
		
		String nickname = activity.accountStatus.getUserName();
		if(nickname != null && nickname.length() >= 4) {
			RefreshActivity.progressDialog = new ProgressDialog(activity);
			RefreshActivity.progressDialog.setTitle(activity.getString(R.string.working));
			RefreshActivity.progressDialog.setMessage(activity.getString(R.string.syncronizing_comments_and_bookmarks));
			RefreshActivity.progressDialog.setProgress(0);
			RefreshActivity.progressDialog.setCancelable(false);
			RefreshActivity.progressDialog.show();
				        
	        // Parameters: a is the installation id, key is what DrinklerApplication.sha1 returns
	        // for that id joined to a fixed suffix, and nn is the nickname; UserDataTask joins
	        // them into a query string.
	        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
	        
	        // A: get application ID
	        String androidId = InstallationId.getInstallationId(activity);
	        nameValuePairList.add(new BasicNameValuePair("a", androidId));
	        
	        // key: authentication hash of the application ID and a suffix
	        String key = DrinklerApplication.sha1(androidId + "YOUR_API_KEY_SUFFIX");
	        nameValuePairList.add(new BasicNameValuePair("key", key));
	        
	        // NN: nickname
	        nameValuePairList.add(new BasicNameValuePair("nn", nickname));

	                
	        // http get
	        NameValuePair[] nameValuePairs = nameValuePairList.toArray(new NameValuePair[0]);
	
	        new UserDataTask(activity).execute(nameValuePairs);
			
		} else {
			if(activity.accountStatus.isSyncImagesOnDemand()) {			
				// Images are fetched on demand, so the refresh ends here with refreshTask cleared.
				activity.refreshTask = null;
				activity.finish();
			} else {
				// This indeterminate dialog stays up until ImageListTask swaps it for a horizontal
				// one.
				RefreshActivity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.working), activity.getString(R.string.retrieving_image_updates));
				
				activity.showResults();
				
				// The last image update time is sent as ts, next to a and key.
				long lastUpdate = activity.accountStatus.getLastImageUpdate();
				
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		        
		        // A: get application ID
		        String androidId = InstallationId.getInstallationId(activity);
		        nameValuePairList.add(new BasicNameValuePair("a", androidId));
		        
		        // key: authentication hash of the application ID and a suffix
				String key = DrinklerApplication.sha1(androidId + "YOUR_API_KEY_SUFFIX");
		        nameValuePairList.add(new BasicNameValuePair("key", key));
		        
		        // TS: timestamp of last update
		        nameValuePairList.add(new BasicNameValuePair("ts", ""+lastUpdate));
		        
		        // http get
		        NameValuePair[] nameValuePairs = nameValuePairList.toArray(new NameValuePair[0]);
		        
		        new ImageListTask(activity).execute(nameValuePairs);
				
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		RefreshActivity.progressDialog.setMessage(progressMessages[values[0]]);
		RefreshActivity.progressDialog.setProgress(values[0]);
	}
	
    /**
     * Runs the script stored in the app file fileName. Returns one key : count line per
     * statementCounts entry, in HashMap iteration order, or null if any exception stops the run.
     */
    public String[] executeUpdateScript(String fileName) {
    	String command="";
    	DatabaseHelper databaseHelper = new DatabaseHelper(activity);
    	SQLiteDatabase database = databaseHelper.getWritableDatabase();
    	
    	// Pre-seeded so every known kind appears in the summary even with a count of 0; unlisted
    	// kinds, such as another table, are added when first seen.
    	Map<String, Integer> statementCounts = new HashMap<String, Integer>();
    	
    	// initialize count objects
    	statementCounts.put("update component", Integer.valueOf(0));
    	statementCounts.put("insert component", Integer.valueOf(0));
    	statementCounts.put("delete component", Integer.valueOf(0));
    	statementCounts.put("update classification", Integer.valueOf(0));
    	statementCounts.put("insert classification", Integer.valueOf(0));
    	statementCounts.put("delete classification", Integer.valueOf(0));
    	statementCounts.put("update unitOfMeasure", Integer.valueOf(0));
    	statementCounts.put("insert unitOfMeasure", Integer.valueOf(0));
    	statementCounts.put("delete unitOfMeasure", Integer.valueOf(0));
    	statementCounts.put("update recipe", Integer.valueOf(0));
    	statementCounts.put("insert recipe", Integer.valueOf(0));
    	statementCounts.put("delete recipe", Integer.valueOf(0));
    	statementCounts.put("update appTip", Integer.valueOf(0));
    	statementCounts.put("insert appTip", Integer.valueOf(0));
    	statementCounts.put("delete appTip", Integer.valueOf(0));
    	statementCounts.put("update newsSource", Integer.valueOf(0));
    	statementCounts.put("insert newsSource", Integer.valueOf(0));
    	statementCounts.put("delete newsSource", Integer.valueOf(0));
    	statementCounts.put("update cocktailLookup", Integer.valueOf(0));
    	statementCounts.put("insert cocktailLookup", Integer.valueOf(0));
    	statementCounts.put("delete cocktailLookup", Integer.valueOf(0));
    	statementCounts.put("update vendor", Integer.valueOf(0));
    	statementCounts.put("insert vendor", Integer.valueOf(0));
    	statementCounts.put("delete vendor", Integer.valueOf(0));
    	statementCounts.put("other", Integer.valueOf(0));

    	// The database is opened before the try, so the finally closes it on both the success and
    	// the failure paths.
    	try {
    		String line="";
		    FileInputStream fIn = activity.openFileInput(fileName);
		    InputStreamReader isr = new InputStreamReader(fIn);               
		    BufferedReader br = new BufferedReader(isr);
		    
		    String lastType="";
		    // Lines starting with -- and blank lines are skipped. Other lines are joined with
		    // newlines until one ends with a semicolon, so a statement split over two lines runs
		    // once, when its second line is read.
		    while((line = br.readLine()) != null) {
		    	if(line.startsWith("--") || line.trim().length()==0)
		    		continue;

		    	// if we have a half-read command, then append to that command
		    	if(command.length() != 0) {
		    		line = command + "\n" + line;
		    	}
		    	command = line;

		    	// look for end of command
		    	if(line.trim().endsWith(";")) {
		    		// Each statement is executed before it is described, so an exception from
		    		// describeStatement still leaves that statement applied.
		    		databaseHelper.executeScript(database, line);
		    		String statementType = describeStatement(line);
		    		String[] typeBits = statementType.split(" ");
		    		// A step is published only when the table changes, compared
		    		// case-insensitively, so a run of recipe statements reports step 3 once.
		    		// Statements of kind other and vendor statements publish nothing.
		    		if(typeBits.length == 2 && !typeBits[1].equalsIgnoreCase(lastType)) {
		    			// we have changed to a new table
		    			if(typeBits[1].equalsIgnoreCase("classification")) {
		    				publishProgress(1);
		    			}
		    			if(typeBits[1].equalsIgnoreCase("component")) {
		    				publishProgress(2);
		    			}
		    			if(typeBits[1].equalsIgnoreCase("recipe")) {
		    				publishProgress(3);
		    			}
		    			if(typeBits[1].equalsIgnoreCase("appTip")) {
		    				publishProgress(4);
		    			}
		    			if(typeBits[1].equalsIgnoreCase("newsSource")) {
		    				publishProgress(5);
		    			}
		    			if(typeBits[1].equalsIgnoreCase("unitOfMeasure")) {
		    				publishProgress(6);
		    			}
		    			if(typeBits[1].equalsIgnoreCase("cocktailLookup")) {
		    				publishProgress(7);
		    			}
		    			lastType = typeBits[1];
		    		}	    		
		    		
		    		// A kind seen for the first time starts at 1; a known kind adds one to its
		    		// count.
		    		Integer i = statementCounts.get(statementType);
		    		statementCounts.put(statementType, i == null ? 1 : i+1);
		    		// Clearing command marks that no statement is pending.
		    		command = "";
		    	}
		    }
		    br.close();		    
		} catch (IllegalStateException ex) {
			// command still holds the statement being built or executed when the error occurred.
			Log.e("RefreshActivity - Illegal state exception", "in executeUpdateScript on command: " + command);
			return null;
		} catch (Exception ex) {
			Log.e("RefreshActivity", String.valueOf(ex));
			return null;
		} finally {
			// a script that stopped partway leaves nothing of its open transaction behind
			if(database.inTransaction())
				database.endTransaction();
			database.close();
		}
		
		// Each entry becomes text such as insert recipe : 3.
		String[] summary = new String[statementCounts.size()];
		int i=0;
		for(String keystr : statementCounts.keySet()){
			summary[i] = keystr + " : " + statementCounts.get(keystr).intValue();
			i++;
		}		

    	return summary;
    }
}
