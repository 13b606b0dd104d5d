/*
 * Lists the user's bookmarked components and opens a detail screen for a tapped row. onStart opens
 * a readable database, asks DatabaseHelper for the bookmark query, runs it and puts the cursor
 * behind a ComponentCursorAdapter. onResume then checks that adapter and warns when it is empty,
 * so it depends on onStart having run first. A click passes the row position and the query string,
 * letting the detail screen rerun the same query. onStop closes the cursor and database that
 * onStart opened, and the free build adds a banner ad.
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

import java.util.ArrayList;

import org.dratedex.drinkler.adapter.ComponentCursorAdapter;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class BookmarkedActivity extends Activity implements AdapterView.OnItemClickListener {

	ArrayList bookmarks = null;

	DatabaseHelper databaseHelper = null;

	// List
	ListView listView = null;

	String query = null;

	// Database
	SQLiteDatabase db = null;

	ComponentCursorAdapter ca = null;

	Cursor curCrc = null;

	/**
	 * Holds the last clicked row, or -1 before any click; onStart scrolls the list to it, so
	 * returning from a detail screen keeps the place.
	 */
	int position = -1;

	/**
	 * Assumes the list already holds the ComponentCursorAdapter set in onStart, since the cast
	 * relies on it.
	 */
	protected void refreshBookmarks(){
		listView = (ListView) findViewById(R.id.listView1);

		listView.setOnItemClickListener(this);

		// Tell the user when there are no bookmarks
		Cursor cursor = ((ComponentCursorAdapter)listView.getAdapter()).getCursor();
		// A null or zero-row cursor opens a non-cancelable dialog, so the user must press OK,
		// which is handled by BookmarkedCancelListener.
		if (cursor == null || cursor.getCount() == 0){
			AlertDialog.Builder alert = new AlertDialog.Builder(this); 		
			alert.setTitle(getResources().getString(R.string.dialog_no_bookmarks_title));
			String message = getResources().getString(R.string.dialog_no_bookmarks_message);
			String ok = getResources().getString(R.string.ok);
			alert.setMessage(message).setCancelable(false).setPositiveButton(ok, new BookmarkedCancelListener(this));
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmarked);
		// Ads are added only in the free build, as a banner inside AdLayout.
		if (DrinklerApplication.isFreeVersion()){
			AdView adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.publisherID));
			LinearLayout layout = (LinearLayout) findViewById(R.id.AdLayout);
			layout.addView(adView);

			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_no_share, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.position = position; // save position here
		Intent intent = new Intent(getApplicationContext(), ComponentDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("query", this.query);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/stpn_k6pFbE");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		query = savedInstanceState.getString("query");
		position = savedInstanceState.getInt("position");
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBookmarks();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("query", query);
		// Saves the list's selected position, which onRestoreInstanceState reads back into
		// position.
		outState.putInt("position", this.listView.getSelectedItemPosition());
	}

	@Override
	protected void onStart() {
		super.onStart();
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		db = databaseHelper.getReadableDatabase();
		query = databaseHelper.getBookmarkedQuery();
		curCrc = databaseHelper.runQuery(db, query);

		ca = new ComponentCursorAdapter(this, curCrc);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(ca);

		listView.setSelection(position);

		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			// The adapter's cursor and curCrc are closed and nulled in turn, then the database.
			// Any exception is logged rather than thrown, so stopping the activity does not crash
			// it.
			if (ca != null){
				ca.getCursor().close();
				ca = null;
			}
			if (curCrc != null){
				curCrc.close();
				curCrc = null;
			}
			if (db != null){
				db.close();
				db = null;
			}
		} catch (Exception exce) {
			Log.e("KKX", "ComponentListActivity.onStop(): " + exce.getMessage());
		}
	}
}
