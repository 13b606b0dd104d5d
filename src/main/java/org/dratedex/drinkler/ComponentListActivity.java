package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import org.dratedex.drinkler.adapter.ComponentCursorAdapter;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.DatabaseHelper;

/**
 * Lists the rows returned by the query from the intent. A tap opens the detail screen with that
 * position and the same query string.
 */
public class ComponentListActivity extends Activity implements AdapterView.OnItemClickListener {

	// -- These variables handle the drink list data. -- //
	DatabaseHelper dbHelper = null;
	ListView listView = null;
	
	// -- These variables gain their value from the Intent extras. -- //
	String query = null;
	
 	SQLiteDatabase database = null;
 	ComponentCursorAdapter adapter = null;
 	Cursor cursor = null;
	// -- This variable holds the selected item so we can pass it along to the detail Activity. -- //
	int selectedPosition = -1;

	/**
	 * Show a message indicating that the calling Activity didn't 
	 * return any data to display.
	 */
	protected void showEmptyMessage() {
		// onStart always runs before onResume, so the adapter and its cursor exist here.
		if (((ComponentCursorAdapter)listView.getAdapter()).getCursor().getCount() == 0) {
			Toast.makeText(this, R.string.toast_no_data_to_display, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_component_list);
		
		// -- Setup the query string and the position in the list if one is specified. -- //
		Bundle b = getIntent().getExtras();
		query = (String)b.get("query");
		// Without a position extra, the list starts at the top.
		if (b.containsKey("position")) {
			selectedPosition = b.getInt("position");
		}
		else {
			selectedPosition = 0;
		}
		
		// The banner ad is added only in the free version.
		if (DrinklerApplication.isFreeVersion()) {
			com.google.ads.AdView adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, this.getResources().getString(R.string.publisherID));
			// Add the adView to it
			LinearLayout ll = (LinearLayout)findViewById(R.id.AdLayout);
			ll.addView(adView);
			// Initiate a generic request to load it with an ad
	    com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
	    adView.loadAd(adRequest);
		}
	}
	
	@Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_minimal, menu);
    return true;
  }

  @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
  	// Kept so the list can scroll back to this row after a restart or state restore.
  	selectedPosition = position;
  	Intent i = new Intent(getApplicationContext(),ComponentDetailActivity.class);
  	i.putExtra("position", position);
  	i.putExtra("query", query);
  	startActivity(i);
	}
  
  @Override
	public boolean onOptionsItemSelected(MenuItem item ) {
  	return DrinklerApplication.handleMenuItem(this, item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		query = savedInstanceState.getString("query");
		selectedPosition = savedInstanceState.getInt("position");
		// Runs after onStart, so listView already exists, and this overrides the selection set
		// there.
		listView.setSelection(selectedPosition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		showEmptyMessage();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("query", query);
		outState.putInt("position", selectedPosition);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// -- Load the data and populate the list for View. -- //
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		database = dbHelper.getReadableDatabase();
		// The query runs again on every start, and the cursor and database are closed in onStop.
		cursor = dbHelper.runQuery(database, query);
		adapter = new ComponentCursorAdapter(this, cursor);

		listView = (ListView)findViewById(R.id.listView1);
		listView.setAdapter(adapter);

		// -- Scroll to the previously selected position. -- //
		listView.setSelection(selectedPosition);
		
		// -- Register the onItemClick listener -- //
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (adapter != null) {
				// Cursors are closed before their database, and any failure is logged so onStop
				// does not throw.
				adapter.getCursor().close();
				adapter = null;
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (database != null) {
				database.close();
				database = null;
			}
		}
		catch (Exception ex) {
			Log.e("KKX", "ComponentListActivity.onStop(): " + ex.getMessage());
		}
	}
	
}
