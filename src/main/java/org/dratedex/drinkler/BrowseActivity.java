/*
 * Browses the components within one classification, narrowed by a text filter, and opens a detail
 * screen for a tapped row. onStart binds the views, creates the DatabaseHelper and AppPreferences
 * and opens a readable database. onResume calls refresh, which builds the query from the
 * classification and filter, runs it and feeds the cursor to the list adapter. The classification
 * comes from the launching intent, from a result with request code 1, or from the preference
 * holding the last one used. onStop closes the cursor and database, so the next onStart and
 * onResume reopen them.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

import org.dratedex.drinkler.adapter.ComponentCursorAdapter;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class BrowseActivity extends Activity implements AdapterView.OnItemClickListener {

	ArrayList items = null;

	DatabaseHelper databaseHelper = null;

	AppPreferences ap = null;

	// Views
	ListView listView = null;
	ImageView imageInfo = null;
	protected EditText editFilter = null;

	// Query
	String query = null;

	// Classification
	String classification = null;

	// Database
	SQLiteDatabase db = null;

	ComponentCursorAdapter ca = null;

	Cursor curCrc = null;

	/**
	 * Row to scroll to on reload; -1 until a row is clicked or a saved state is restored.
	 */
	int position = -1;

	/**
	 * Filter text restored from saved state, used only when editFilter is not bound.
	 */
	String filter = null;

	protected void refresh() {
		loadList();
	}

	/**
	 * Falls back to the stored classification when none came from the intent or a result. It
	 * prefers the live text in editFilter over the saved filter and passes an empty string when
	 * neither exists.
	 */
	protected void loadList() {
		if (classification == null){
			classification = ap.getLastBrowseClassification();
		}
		
		// The title is the browse string with the classification appended directly; no separator
		// is added here.
		this.setTitle(getString(R.string.browse)+classification);

		if (editFilter != null){
			query = databaseHelper.buildComponentQuery(classification, editFilter.getText().toString());
		} else {
			//where we saved our filter from activity life cycle
			if (filter != null){
				query = databaseHelper.buildComponentQuery(classification, filter);
			} else {
				query = databaseHelper.buildComponentQuery(classification, "");
			}
		}

		curCrc = this.databaseHelper.runQuery(db, query);

		// Each load runs a new query; an existing adapter receives the new cursor through
		// changeCursor instead of being rebuilt.
		if (ca != null) {
			ca.changeCursor(curCrc);
		} else {
			ca = new ComponentCursorAdapter(this, curCrc);				
		}

		listView.setAdapter(ca);
		listView.setSelection(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled. The new classification is persisted so
		// later loads start from it, then the list reloads.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				AppPreferences preferences= new AppPreferences(this);
				classification = data.getStringExtra("classification");
				preferences.setLastBrowseClassification(classification);
				refresh();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			if (extras.containsKey("classification")){
				classification = extras.getString("classification");
			}
		}
		if (DrinklerApplication.isFreeVersion()){
			AdView adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.publisherID));
			LinearLayout layout = (LinearLayout) findViewById(R.id.AdLayout);
			layout.addView(adView);

			// Initiate a generic request to load it with an ad
			adView.loadAd( new AdRequest());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_no_share, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.position = position; // save position here
		ap.getLastBrowseClassification();
		Intent intent = new Intent(getApplicationContext(), ComponentDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("query", this.query);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/EYpZZsVnQQs");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		query = savedInstanceState.getString("query");
		filter = savedInstanceState.getString("filter");
		position = savedInstanceState.getInt("position");
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("query", query);
		// Requires editFilter, which onStart binds, to be non-null.
		outState.putString("filter", editFilter.getText().toString());
		outState.putInt("position", this.listView.getSelectedItemPosition());
	}

	@Override
	protected void onStart() {
		super.onStart();
		listView = (ListView) findViewById(R.id.listView1);
		imageInfo = (ImageView) findViewById(R.id.imageInfo);
		editFilter = (EditText) findViewById(R.id.editFilter);

		listView.setOnItemClickListener(this);
		databaseHelper = new DatabaseHelper(this);
		ap = new AppPreferences(this);
		// Sets a provisional title from the stored classification; loadList replaces it once the
		// actual classification is known.
		String lastClassification = ap.getLastBrowseClassification();	
		this.setTitle(getString(R.string.browse)+lastClassification);
		db = databaseHelper.getReadableDatabase();
		
		imageInfo.setOnClickListener(new SelectClassificationListener(this));
		editFilter.setOnFocusChangeListener(new SearchFocusListener(this));
		
		
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Closes the adapter cursor, curCrc and the database in that order, nulling each so
		// loadList builds a fresh adapter after a restart; failures are only logged.
		try {
			if (ca != null) {

				ca.getCursor().close();

				ca = null;

			}

			if (curCrc != null) {
				curCrc.close();
				curCrc = null;

			}

			if (db != null) {
				db.close();
				db = null;

			}
		} catch (Exception exce) {

			Log.e("KKX", "BrowseActivity.onStop(): " + exce.getMessage());

		}
	}
}
