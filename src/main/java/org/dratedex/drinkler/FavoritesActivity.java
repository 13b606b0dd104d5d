/*
 * Lists the user's rated drinks from the local database and opens a detail screen for a tapped
 * row. The database, query and cursor are opened in onStart and closed in onStop, so they exist
 * only while the activity is started. onResume then shows a blocking dialog when the cursor holds
 * no rows. The SQL query and the last tapped position are saved with the instance state and passed
 * to the detail screen as extras.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.dratedex.drinkler.adapter.ComponentCursorAdapter;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class FavoritesActivity extends Activity implements AdapterView.OnItemClickListener {

  DatabaseHelper helper = null;
  ListView listView = null;
  String query = null;
  SQLiteDatabase database = null;
  ComponentCursorAdapter adapter = null;
  Cursor cursor = null;
  /**
   * -1 means no row has been tapped yet; the value survives recreation through the saved instance
   * state.
   */
  int selectedPosition = -1;

	/** Show dialog message that there are no favorites saved. */
  protected void showNoFavoritesDialog() {
    
    // Runs on every resume, and a null cursor is treated the same as an empty one.
    if (cursor == null || cursor.getCount() == 0) {
      
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
          
      builder.setTitle(this.getResources().getString(R.string.dialog_no_favorites_title));
      String message = this.getResources().getString(R.string.dialog_no_favorites_message);
      String ok = this.getResources().getString(R.string.ok);
      // Not cancelable, so the only way out is the OK button, whose listener receives this
      // activity.
      builder.setMessage(message).setCancelable(false).setPositiveButton(ok, new FavoritesCancelListener(this));

      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
    
    // The banner ad is added only when DrinklerApplication.isFreeVersion() returns true.
    if (DrinklerApplication.isFreeVersion()) {
      
      // The banner is built in code with its unit id from a string resource, added to the AdLayout
      // container, then loaded with an empty request.
      AdView adView = new AdView(this, AdSize.BANNER, this.getResources().getString(R.string.publisherID));
      
      LinearLayout layout = (LinearLayout) findViewById(R.id.AdLayout);
      
      layout.addView(adView);
      
      AdRequest request = new AdRequest();
      
      adView.loadAd(request);
      
    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		this.getMenuInflater().inflate(R.menu.menu_no_share, menu);
		return true;
	}

  @Override
  public void onItemClick(AdapterView parent, View v, final int position, long id) {

    this.selectedPosition = position;
    
    Intent intent = new Intent(this.getApplicationContext(), ComponentDetailActivity.class);
        
    // The position and query string are passed as extras; no row id is sent.
    intent.putExtra("position", position);
    intent.putExtra("query", this.query);
    
    this.startActivity(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/NzvMMUhNvHk");
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle bundle)  {

    super.onRestoreInstanceState(bundle);
    
    this.query = bundle.getString("query");
    // onStart has already run, so the restored selection is applied here.
    this.selectedPosition = bundle.getInt("position");
    listView.setSelection(this.selectedPosition);
  }
  
  @Override
  protected void onResume() {
  	
  	super.onResume();
  	
  	this.showNoFavoritesDialog();
  }

  @Override
  protected void onSaveInstanceState(Bundle bundle) {
      
    super.onSaveInstanceState(bundle);
    bundle.putString("query", this.query);
    // This saves the last position that was tapped, as the list's selection is often -1 in touch mode.
    bundle.putInt("position", this.selectedPosition);
  }
  
  @Override
  protected void onStart() {
    
    super.onStart();
    
    // A new helper and readable database are opened on each start, paired with the closes in
    // onStop.
    DatabaseHelper db = new DatabaseHelper(this);
    this.database = db.getReadableDatabase();    
    this.query = db.getRatedQuery();
    this.cursor = db.runQuery(this.database, this.query);
    this.adapter = new ComponentCursorAdapter(this, this.cursor);
    listView = (ListView) this.findViewById(R.id.listView1);    
    listView.setAdapter(adapter);
    listView.setSelection(this.selectedPosition);
    // The activity itself handles item clicks through onItemClick.
    listView.setOnItemClickListener(this);
  }
  
  @Override
  protected void onStop() {
    
    super.onStop();
    
    // Each step nulls its field after closing, so a repeated onStop finds nothing to close again;
    // any exception is logged and swallowed so stopping still completes.
    try {
      
      if (this.adapter != null) {
        this.adapter.getCursor().close();      
        this.adapter = null;
      }
      
      if (this.cursor != null) {
        this.cursor.close();
        this.cursor = null;
      }
      
      if (this.database != null) {
        this.database.close();
        this.database = null;
      }
      
    } catch (Exception e) {
      Log.e("KKX", "ComponentListActivity.onStop(): " + e.getMessage());
    }
  }
}
