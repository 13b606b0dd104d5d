/*
 * Shows the recommended components from the local database in a list and opens
 * ComponentDetailActivity for a tapped row. The database, query and cursor are opened in onStart
 * and closed in onStop, so they exist only between those two calls. onResume then shows a dialog
 * if the cursor holds no rows. The query and the selected position are saved in the instance state
 * and restored to reposition the list. In the free version, onCreate also adds an AdMob banner.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import org.dratedex.drinkler.adapter.ComponentCursorAdapter;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.DatabaseHelper;

public class RecommendedActivity extends Activity implements AdapterView.OnItemClickListener  {

	ArrayList<String> resultList = null;
	DatabaseHelper databaseHelper = null;
	ListView listView = null;
	String query = null;
	SQLiteDatabase database = null;
	ComponentCursorAdapter adapter = null;
	Cursor cursor = null;
	/**
	 * -1 means no row has been selected yet; this value is passed to setSelection until a tap or a
	 * restore replaces it.
	 */
	int selectedPosition = -1;
	
	protected void showNoRecommendationDialog() {
		// A null cursor counts as empty. The dialog cannot be cancelled, so it stays until the OK
		// button is pressed, which RecommendedDialogListener handles.
		if (cursor == null || cursor.getCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.dialog_no_recommendation_title));
			String message = getResources().getString(R.string.dialog_no_recommendation_message);
			String okString = getResources().getString(R.string.ok);
			builder.setMessage(message).setCancelable(false)
					.setPositiveButton(okString, new RecommendedDialogListener(RecommendedActivity.this));
			builder.create().show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended);

		// AdMob
		if (DrinklerApplication.isFreeVersion()) {
			// Created in code only for the free version, using the publisher id from the string
			// resources.
			com.google.ads.AdView adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER,
					getResources().getString(R.string.publisherID));
			
			// Add the adView to AdLayout
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.AdLayout);
			adLayout.addView(adView);
	
			// Initiate a generic request
			com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
			adView.loadAd(adRequest);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_no_share, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The detail activity receives the tapped row position and the query that produced this
		// list; the position is also kept for saving in the instance state.
		this.selectedPosition = position;
		Intent intent = new Intent(getApplicationContext(), ComponentDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("query", this.query);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/AYaBcQdAmak");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// Android calls onRestoreInstanceState after onStart, so listView is already set here, and
		// the restored position replaces the one applied in onStart.
		this.query = bundle.getString("query");
		this.selectedPosition = bundle.getInt("position");
		this.listView.setSelection(this.selectedPosition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Tell the user when there is nothing to recommend
		showNoRecommendationDialog();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are the same ones read back in onRestoreInstanceState.
		outState.putString("query", this.query);
		outState.putInt("position", this.selectedPosition);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// A new helper, database handle and cursor are created on every start; onStop closes and
		// clears them.
		DatabaseHelper helper = new DatabaseHelper(this);
		this.database = helper.getReadableDatabase();
		this.query = helper.getRecommendedQuery();
		this.cursor = helper.runQuery(this.database, this.query);
		this.adapter = new ComponentCursorAdapter(this, this.cursor);
		this.listView = (ListView) findViewById(R.id.listView1);
		this.listView.setAdapter(this.adapter);
		this.listView.setSelection(this.selectedPosition);
		this.listView.setOnItemClickListener(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// The adapter's cursor is closed first, then the cursor field, then the database. Each
		// reference is nulled afterwards so a later stop skips it, and any exception is only
		// logged, so a failed close does not interrupt the stop.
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
			Log.e("KKX", "RecommendedActivity.onStop(): " + e.getMessage());
		}

	}

}
