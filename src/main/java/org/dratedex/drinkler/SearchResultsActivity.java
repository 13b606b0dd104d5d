/*
 * Shows search results as a list backed by a ComponentCursorAdapter over a raw SQL query. The
 * query comes from one of two places: a system search intent, whose text is turned into SQL by
 * getSearchQuery, or the "sql" extra returned by SearchActivity. The activity opens SearchActivity
 * for a result when neither is available. onStart opens a readable database and builds an adapter
 * when a query is known. onResume reruns the query through runSearch, and onStop closes the
 * adapter's cursor, the cursor field and the database. The query and the last clicked row are
 * saved across recreation, and a click passes both to ComponentDetailActivity.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.ProgressDialog;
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

import java.util.ArrayList;

import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.adapter.ComponentCursorAdapter;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class SearchResultsActivity extends Activity implements AdapterView.OnItemClickListener
{
	ArrayList itemList = null;
	DatabaseHelper dbHelper = null;
	ListView listView = null;
	
	String query = null;
	/**
	 * Opened either in onStart or lazily in runSearch, and closed and nulled in onStop so the next
	 * start reopens it.
	 */
	SQLiteDatabase database = null;
	ComponentCursorAdapter adapter = null;
	Cursor cursor = null;
	/**
	 * Holds the last clicked row, or the restored value; it starts at -1 until a row is clicked,
	 * and runSearch passes it to setSelection.
	 */
	int position = -1;
	ProgressDialog progressDialog = null;
	
	/**
	 * Runs the current query and shows its cursor; it does nothing until a query exists, which
	 * makes the call from onResume harmless on the first launch.
	 */
	protected void runSearch()
	{	
		if(query == null)
		{
			return;
		}
		if(database == null)
		{
			database = dbHelper.getReadableDatabase();
		}
		// The cursor is assigned before the adapter branch, so the field and the adapter point at
		// the same cursor afterwards.
		cursor = dbHelper.runQuery(database, query);
		if(adapter == null)
		{
			adapter = new ComponentCursorAdapter(this, cursor);
		}
		else
		{
			// On a CursorAdapter, changeCursor closes the cursor it replaces.
			adapter.changeCursor(cursor);
		}
		listView.setAdapter(adapter);
		listView.setSelection(position);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only a successful result carries a new query.
	    switch (resultCode) 
	    {
	        case RESULT_OK:
	        {
				// The dialog wraps runSearch, which runs the query on the calling thread, and is
				// dismissed right after it returns.
				progressDialog = ProgressDialog.show(this, getString(R.string.working), getString(R.string.searching_database), true);
				query = data.getStringExtra("sql");
				runSearch();
				progressDialog.dismiss();
	        } break;
	    }
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		dbHelper = new DatabaseHelper(this);

		
		// Banner ads are added only in the free build, inside the layout's AdLayout container.
		if(DrinklerApplication.isFreeVersion())
		{
			com.google.ads.AdView adView = 
					new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, getResources().getString(R.string.publisherID));
		     LinearLayout layout = (LinearLayout)findViewById(R.id.AdLayout);
		     layout.addView(adView);
		    com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
		    adView.loadAd(adRequest);
		}
		
		final Intent queryIntent = getIntent();
		
		// A system search delivers its text in the "query" extra, and that text is turned into SQL
		// before the search runs.
		if("android.intent.action.SEARCH".equals(queryIntent.getAction()))
		{
			String searchQueryInput = queryIntent.getStringExtra("query");	
			query = dbHelper.getSearchQuery(searchQueryInput);
			runSearch();
			Log.e("kkd", searchQueryInput);
		}
		else if(query == null)
		{
			// With no search intent, the user is sent to the search form; its "sql" result arrives
			// in onActivityResult.
			startActivityForResult(new Intent(this, SearchActivity.class), 1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_no_share, menu);
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long index2)
	{	
		// Stored so that, when the user comes back, setSelection scrolls to this row.
		position = index;
		Intent intent = new Intent(getApplicationContext(), ComponentDetailActivity.class);
		intent.putExtra("position", index);
		intent.putExtra("query", query);
		startActivity(intent);
	}
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) 
	{
		return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/cq9Yx2621-Q");
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The lifecycle order after recreation is onCreate, onStart, this method, then onResume.
		// onStart therefore still sees a null query, and the restored query is first run by
		// runSearch in onResume.
		query = savedInstanceState.getString("query");
		position = savedInstanceState.getInt("position");
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs every time the activity comes to the front, including right after onStart has
		// already built an adapter.
		runSearch();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putString("query", query);
		savedInstanceState.putInt("position", position);
	}

	@Override
    protected void onStart()
	{
        super.onStart();
    
        // A separate helper opens the database here, while runSearch opens it through dbHelper
        // when the field is null.
        DatabaseHelper helper = new DatabaseHelper(this);
		database = helper.getReadableDatabase();
		
		if(query != null)
		{
			cursor = helper.runQuery(database, query);
			adapter = new ComponentCursorAdapter(this, cursor);
			listView = (ListView) findViewById(R.id.listView1);
			listView.setAdapter(adapter);
			listView.setSelection(position);
			listView.setOnItemClickListener(this);
		}
    }

	

	@Override
	protected void onStop() 
	{
		super.onStop();
		try
		{
			if(adapter != null)
			{
				// Clears the adapter and the cursor fields so that onStart and runSearch build
				// fresh ones against the reopened database.
				adapter.getCursor().close();
				adapter = null;
			}

			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
			
			if(database != null)
			{
				database.close();
				database = null;
			}	
		}
		catch(Exception e)
		{
			// Any failure while closing is only logged, so the stop still completes.
			Log.e("KKX", "ComponentListActivity.onStop(): " + e.getMessage());
		}
	}	
}
