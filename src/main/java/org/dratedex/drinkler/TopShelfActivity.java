/*
 * Lists the top rated components from the local SQLite database. onStart opens a readable database
 * through DatabaseHelper, runs the top rated query and binds the cursor to a
 * ComponentCursorAdapter. onResume then shows a dialog that cannot be cancelled when the cursor
 * has no rows. Tapping a row opens ComponentDetailActivity with the same query and the row index.
 * onStop closes the cursor and database that onStart opened, so the two must run as a pair.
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

public class TopShelfActivity extends Activity implements AdapterView.OnItemClickListener
{
	ArrayList items = null;
	DatabaseHelper dbHelper = null;
	ListView listView = null;
	/**
	 * Set from getTopRatedQuery in onStart and passed unchanged to the detail screen.
	 */
	String query = null;
	
	SQLiteDatabase database = null;
	ComponentCursorAdapter adapter = null;	
	Cursor cursor = null;
	
	int selectedPosition = -1;
	
	protected void showEmptyMessage()
	{
		this.listView = (ListView) this.findViewById(R.id.listView1);
		this.listView.setOnItemClickListener(this);
		
		// Assumes onStart has already set a ComponentCursorAdapter on this list; Android calls
		// onStart before onResume, so the cast has an adapter to work on.
		Cursor cursor = ((ComponentCursorAdapter) this.listView.getAdapter()).getCursor();

		// A null cursor is treated the same as an empty result.
		if(cursor == null || cursor.getCount() == 0)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle(this.getResources().getString(R.string.dialog_no_bookmarks_title));

			String dialog_no_bookmarks_message = this.getResources().getString(R.string.dialog_no_bookmarks_message);
			String ok = this.getResources().getString(R.string.ok);
			
			// Without setCancelable(false) the back key could close the dialog without going
			// through TopShelfCancelListener.
			builder.setMessage(dialog_no_bookmarks_message)
					.setCancelable(false)
					.setPositiveButton(ok, new TopShelfCancelListener(this));
			
			final AlertDialog alert = builder.create();

			alert.show();

		}        	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_shelf);
		
		//ad
		if(DrinklerApplication.isFreeVersion())
		{
			// Create the adView
			AdView adView = new AdView(this, AdSize.BANNER, this.getResources().getString(R.string.publisherID));

			// Look up the ad container layout
			LinearLayout layout = (LinearLayout)findViewById(R.id.AdLayout);

			// Add the adView to it
			layout.addView(adView);

			// Initiate a generic request to load it with an ad
			AdRequest request = new AdRequest();
			adView.loadAd(request);

		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_minimal, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		this.selectedPosition = position;
		
        Intent intent = new Intent(getApplicationContext(), ComponentDetailActivity.class);
        // Sends the full list query with the tapped row index, unlike the single row query used
        // from the comment list.
        intent.putExtra("position", position);

        // set specific query
        intent.putExtra("query", this.query);
        
        startActivity(intent);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return DrinklerApplication.handleMenuItem(this, item)
				
		;
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onStart, so the restored query replaces the one onStart just
        // computed.
        this.query = savedInstanceState.getString("query");
		this.selectedPosition = savedInstanceState.getInt("position");
		// listView is already set here because onStart ran before this method.
		this.listView.setSelection(this.selectedPosition);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		this.showEmptyMessage();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        outState.putString("query", this.query);
		// Holds -1 until a row is tapped, and setSelection receives that value on restore.
		outState.putInt("position", this.selectedPosition);
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		
		this.database = dbHelper.getReadableDatabase();
		
		this.query = dbHelper.getTopRatedQuery();
		// The cursor stays open while the list shows and is closed only in onStop.
		this.cursor = dbHelper.runQuery(this.database, this.query);
		
		adapter = new ComponentCursorAdapter(this, cursor);
		
        this.listView = (ListView) this.findViewById(R.id.listView1);
        this.listView.setAdapter(adapter);
		this.listView.setSelection(this.selectedPosition);
		this.listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		try
		{
			// The adapter's cursor is closed first, then the cursor field, and both before the
			// database they read from.
			if(this.adapter != null)
			{
				this.adapter.getCursor().close();
				this.adapter = null;
			}
			
			if(this.cursor != null)
			{
				this.cursor.close();
				this.cursor = null;
			}
			
			if(this.database != null)
			{
				this.database.close();
				this.database = null;
			}
		}
		catch(Exception e)
		{
			// A failure to close is logged and ignored, so onStop never throws.
			Log.e("KKX", "ComponentListActivity.onStop(): " + e.getMessage());
		}
	}	
	
}
