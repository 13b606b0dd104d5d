/*
 * Downloads the drink images listed by ImageListTask into app storage, skipping any that are
 * already current. It reads the parallel imageNames and versions arrays left on the activity and
 * fetches each missing or outdated file in turn. For each fetch it publishes the image's index, so
 * the shared progress dialog shows that image's name. When the loop ends it records the image
 * update time, dismisses the dialog and finishes the activity, which ends the refresh chain.
 */
package org.dratedex.drinkler;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.HttpHelper;

class ImageDownloadTask extends AsyncTask<Void, Integer, Integer> {
	final RefreshActivity activity;

	ImageDownloadTask(RefreshActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		// With no parsed list, nothing is downloaded and the result is 0.
		if(activity.imageNames == null) { 
			return Integer.valueOf(0);
		}
			
		for(int i=0; i < activity.imageNames.length; i++) {
			try {
				String imageName = activity.imageNames[i];
				long version = activity.versions[i];
				String requestUrl = "http://www.mixbar.example/drink_images/" +imageName;		
				
				File path = null;
				// External app files are used when mounted and internal storage otherwise; the
				// chosen folder is also the one the containment check uses.
				boolean extStorageAvail = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				String fileName;
				if(extStorageAvail) {
					path = activity.getApplicationContext().getExternalFilesDir(null);
					fileName = path.getPath() + File.separator + imageName;
				} else {
					path = activity.getApplicationContext().getFilesDir();
					fileName = path.getPath() + File.separator + imageName;
				}
				
				File destinationFile = new File(fileName);
				// Canonical paths resolve segments such as .., so a listed name cannot place a
				// file outside the chosen folder; such names are logged and skipped.
				if(!isInsideFolder(path, destinationFile)) {
					Log.e("RefreshActivity", "image name outside of storage folder: " + imageName);
					continue;
				}
				if(!destinationFile.exists()) {
					publishProgress(i);
					HttpHelper.saveURLToFile(requestUrl, fileName);					
				} else {
					long lastMod = destinationFile.lastModified();
					// version is in seconds and lastModified is in milliseconds, so version 1700
					// becomes 1,700,000 ms; a file older than that is fetched again.
					if(lastMod < version * 1000) {
						publishProgress(i);
						HttpHelper.saveURLToFile(requestUrl, fileName);
					}
				}
				
			}catch (Exception ex) {
				// A failure on one image is logged, and the loop goes on to the next image.
				Log.e("RefreshActivity", "error in GetImagesAsyncTask.doInBackground(): "+ex.getMessage());
			}

		}

		return activity.imageNames.length;
	}
	
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		// The trailing separator stops a sibling folder such as files2 from matching the folder
		// files.
		if(!folderPath.endsWith(File.separator)) {
			folderPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// result equals imageNames.length, which fails the range check in onProgressUpdate, so
		// this leaves the dialog text unchanged.
		publishProgress(result);
		AppPreferences accountStatus;
		accountStatus = new AppPreferences(activity.getApplicationContext());		
		accountStatus.setLastImageUpdate(new Date());
		RefreshActivity.progressDialog.dismiss();
		
	    activity.finish();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		int index = values[0].intValue();
		// Only indexes of real images update the dialog.
		if(index < activity.imageNames.length && index >= 0) {
			try {
			String name = activity.imageNames[index];
			RefreshActivity.progressDialog.setMessage(name);
			RefreshActivity.progressDialog.setProgress(values[0]);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
