/*
 * Requests database updates from the server for data changed since the local last-modified
 * timestamp. While DbUpdatesTask runs, it shows a horizontal progress dialog that cannot be
 * cancelled. The request carries the installation id, a SHA-1 key derived from that id, and the
 * timestamp. showResults builds the summary text from imageNames.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.InstallationId;

public class RefreshActivity extends Activity {
  
  protected DbUpdatesTask refreshTask = null;
  protected String[] imageNames = null;
  protected long[] versions = null;
  protected String[] dataNames = null;
  protected TextView resultsView = null;
  protected AppPreferences accountStatus = null;
  /**
   * Static, so one dialog reference is shared across instances; onCreate replaces it on every
   * creation.
   */
  protected static ProgressDialog progressDialog;
  
  public void showResults() {

    // With imageNames null, the text is only this heading. Otherwise it adds an Images header, one
    // name per line, and the up-to-date line; for example, two names a and b give the heading, a
    // blank line, Images, a, b, a blank line, and then the final message.
    String text = "Refreshing data\n===============\n";

    if (imageNames != null) {
      text += "\nImages\n======\n";

      for (int i = 0; i < imageNames.length; i++) {
        text += (imageNames[i] + "\n");

      }

      text += "\nYou are fully up to date!";

    }

    resultsView.setText(text);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_refresh);
    
    // Results view
    resultsView = (TextView) findViewById(R.id.textResults);
    
    // Get the app preferences
    accountStatus = new AppPreferences(getApplicationContext());

    // Get the last-modified timestamp
    DatabaseHelper dbh = new DatabaseHelper(RefreshActivity.this);
    long lastModified = dbh.getLastModified();

    // Create the request
    ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
    String id = InstallationId.getInstallationId(this);
    nvps.add(new BasicNameValuePair("a", id));

    // The key is the SHA-1 of the installation id with a fixed suffix appended, so the same id
    // always yields the same key.
    String hashInput = id + "YOUR_API_KEY";
    String hash = DrinklerApplication.sha1(hashInput);
    nvps.add(new BasicNameValuePair("key", hash));
    // The timestamp is sent as its decimal string.
    nvps.add(new BasicNameValuePair("ts", lastModified + ""));

    NameValuePair[] params = nvps.toArray(new NameValuePair[] {});

    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle(getString(R.string.working));
    progressDialog.setMessage(getString(R.string.retrieving_database_updates));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

    // Progress starts at 0 of a fixed maximum of 7, and the dialog cannot be dismissed with the
    // back button.
    progressDialog.setMax(7);
    progressDialog.setProgress(0);
    progressDialog.setCancelable(false);
    progressDialog.show();

    this.refreshTask = new DbUpdatesTask(this);
    this.refreshTask.execute(params);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return DrinklerApplication.handleMenuItem(this, item);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_minimal, menu);
    return true;
  }
}
