/*
 * Shows a list of recent comments fetched from a server. onStart opens a shared progress dialog
 * and starts a RecentCommentsTask for 10 comments, passing this activity as the ResultCallback
 * along with the installation id. onResult turns the JSON reply into Article objects and binds
 * them through a ComponentListAdapter. Tapping a row opens ComponentDetailActivity with a query
 * for that comment's component. The free version also loads a banner ad into the AdLayout
 * container.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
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
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.adapter.ComponentListAdapter;
import org.dratedex.drinkler.data.Article;
import org.dratedex.drinkler.image.RecentCommentsTask;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.InstallationId;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class TheBuzzActivity extends Activity implements AdapterView.OnItemClickListener, ResultCallback
{
	ArrayList buzzItems = null;
	ListView listView = null;
	SQLiteDatabase database = null;
	ComponentListAdapter adapter = null;
	/**
	 * Stays -1 until a row is tapped or a saved value is restored; onResult passes it to
	 * setSelection after binding a new list.
	 */
	int selectedPosition = -1;
	
	/**
	 * Static, so one dialog is shared by every instance of this activity; onStart replaces it on
	 * each start, and onResult or onStop dismisses and clears it.
	 */
	protected static ProgressDialog progressDialog = null;	
	
	/**
	 * Runs from onResume and attaches the click listener to the list view, which may still have no
	 * adapter if the comments have not arrived yet.
	 */
	protected void setupList()
	{
		this.listView = (ListView) this.findViewById(R.id.listView1);
		this.listView.setOnItemClickListener(this);
	}

	@Override
	public void onResult(JSONObject result) {
		// Filled completely before being handed to the adapter. A JSONException on any comment
		// therefore leaves the list without new items.
		ArrayList items = new ArrayList();
		
		try {
			// Any result value other than SUCCESS, in any letter case, skips binding and leaves
			// the list as it was, but the dialog is still dismissed in finally.
			if(result.getString("result").equalsIgnoreCase("SUCCESS"))
			{
				JSONArray comments = result.getJSONArray("comments");

				for(int i = 0; i < comments.length(); i++)
				{
					Article article = new Article();

					JSONObject comment = comments.getJSONObject(i);
					article.setCommentId(comment.getInt("id"));

					long lastUpdate = 0;

					// A zero lastUpdate means the comment was never edited, so createDate is shown
					// instead.
					if(comment.getLong("lastUpdate") != 0)
					{
						lastUpdate = comment.getLong("lastUpdate");
					}
					else
					{
						lastUpdate = comment.getLong("createDate");
					}

					// The server sends seconds and Date expects milliseconds, so for example
					// 1200000000 becomes 1200000000000.
					Date date = new Date(lastUpdate * 1000);

					// Formats with the device's locale date format, so the date text depends on
					// user settings.
					article.setDate(DateFormat.getDateFormat(this).format(date));

					article.setDescription(comment.getString("description"));
					article.setAuthor(comment.getString("nickName") );
					article.setRating(comment.getInt("rating"));
					article.setTitle(comment.getString("title"));
					article.setComponentId(comment.getInt("componentID"));

					article.setComponentName(comment.getString("componentName"));
					article.setImageFile(comment.getString("imageURL"));

					items.add(article);
				}

				adapter = new ComponentListAdapter(this, items);

				// The list view is looked up again here because this callback may run before or
				// after onResume has called setupList.
				this.listView = (ListView) this.findViewById(R.id.listView1);
				this.listView.setAdapter(adapter);
				this.listView.setSelection(this.selectedPosition);
				this.listView.setOnItemClickListener(this);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success, failure and JSON errors, so the dialog opened in onStart is always
			// closed when a reply arrives.
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_the_buzz);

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
		
        Intent intent = new Intent(this.getApplicationContext(), ComponentDetailActivity.class);

	        // set specific query
	        intent.putExtra("query", 
	        	"select * from component where _id = " + ((Article) parent.getItemAtPosition(position)).getComponentId()
	        );
	                
	        // The query picks one component by id, so the detail screen starts at its only row,
	        // index 0.
	        intent.putExtra("position", 0);

	        // go to the detail screen
	        startActivity(intent);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return DrinklerApplication.handleMenuItem(this, item);
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Only the field is updated here; the value reaches the list the next time onResult binds
		// a list.
		this.selectedPosition = savedInstanceState.getInt("position");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		this.setupList();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the list view's current selection, not the tapped row kept in selectedPosition.
		outState.putInt("position", this.listView.getSelectedItemPosition());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Replaces any dialog already held in the shared static field before the request starts.
		progressDialog = ProgressDialog.show(
			this, 
			this.getString(R.string.working), 
			this.getString(R.string.retrieving_latest_buzz) 
		);
		
		// Asks for 10 comments and identifies the device by its installation id.
		RecentCommentsTask task = new RecentCommentsTask(this, 10, InstallationId.getInstallationId(this));
		task.execute(new Void[0]);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		try
		{
			// Dropping the adapter lets a new one be built by the next onStart and onResult cycle.
			if(this.adapter != null)
			{
				this.adapter = null;
			}

			// Closes a dialog still open because no reply arrived before the activity stopped.
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch(Exception e)
		{
			Log.e("KKX", "ComponentListActivity.onStop(): " + e.getMessage());
		}
	}
	
}
