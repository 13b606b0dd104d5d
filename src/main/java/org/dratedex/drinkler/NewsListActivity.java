/*
 * Shows news from the user's subscribed feed sources in an expandable list grouped by source name.
 * A fresh start reads the sources from the database, builds the group names and forces a download
 * through refreshNews, which runs a NewsFeedLoadTask behind a progress dialog. A recreated screen
 * instead restores the three lists from its saved state and shows them at once. The static
 * progress dialog is cancelled when the screen stops or is destroyed.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Date;

import org.dratedex.drinkler.adapter.ExpandableNewsAdapter;
import org.dratedex.drinkler.data.Feed;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;

public class NewsListActivity extends Activity {

	/**
	 * Source names in the same order as newsSources, used both as list groups and as the download
	 * task's arguments.
	 */
	@SuppressWarnings("rawtypes")
	protected ArrayList categories;
	@SuppressWarnings("rawtypes")
	protected ArrayList newsItems;
	@SuppressWarnings("rawtypes")
	protected ArrayList newsSources;
	
	protected boolean hasLoaded = false;
	
	/**
	 * Set when a download starts and checked before starting another, so repeated refreshes do not
	 * start a second task while it is true.
	 */
	protected boolean isDownloading = false;
	
	protected static ProgressDialog progressDialog;
	
	/**
	 * Builds a fresh adapter from categories and newsItems on each call, replacing whatever the
	 * list showed.
	 */
	final void populateList() {
		ExpandableNewsAdapter mAdapter = new ExpandableNewsAdapter(
				getApplicationContext(), categories, newsItems);

		ExpandableListView mList = (ExpandableListView) findViewById(R.id.listExpandable);

		mList.setAdapter(mAdapter);

		mList.setOnChildClickListener(new NewsChildClickListener(this));
	}
	
	private void refreshNews(boolean userRefreshed) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Without an active or connecting network only a dialog is shown, and nothing is
		// downloaded.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			
			AppPreferences prefs = new AppPreferences(this);
			
			int lastUpdated = prefs.getLastNewsUpdate();
			
			// Times are whole seconds since the epoch; for example, a last update at 1000 and a
			// current time of 1250 differ by 250, under 300, so nothing is fetched unless the user
			// asked.
			int currentTime = (int)(new Date().getTime()/1000);
			
			// refresh at most every 300 seconds unless the user asked for it
			if((currentTime - lastUpdated) > 300|| userRefreshed)
			{ 
				if(!this.isDownloading)
			{	
			this.isDownloading = true;
			NewsFeedLoadTask downl = new NewsFeedLoadTask(this);
			// One argument per subscribed source, and the dialog's maximum is the same count, so
			// progress can advance one step per source.
			String urls[] = (String[]) categories
					.toArray(new String[categories.size()]);
			downl.execute(urls);

			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getResources().getString(R.string.downloading_news));
			progressDialog.setMessage(getResources().getString(R.string.starting_download));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(urls.length);
			progressDialog.setProgress(0);
			progressDialog.show();
			
			// The time is recorded when the download starts, not when it ends.
			prefs.setLastNewsUpdate(currentTime);
			
			}
		}
			} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_no_network_title));
			builder.setMessage(getString(R.string.dialog_no_network_message))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok),
							new CancelDialogListener(this));
			builder.show();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandable_list);

		// A null bundle means a fresh start; otherwise the lists saved in onSaveInstanceState are
		// reused without downloading.
		if (savedInstanceState == null) {

			DatabaseHelper dbHelper = new DatabaseHelper(this);

			// STEP 1: GET LIST OF NEWS SOURCES FROM DATABASE

			newsSources = dbHelper.getSubscribedNewsSources();

			// STEP 2: POPULATE CATEGORIES ARRAY WITH NAMES
			categories = new ArrayList();
			newsItems = new ArrayList();
			for (Feed src : (ArrayList<Feed>) newsSources) {
				categories.add(src.getName());
			}

			// Passing true bypasses the 300-second limit, so every fresh start downloads when a
			// network is present.
			refreshNews(true);

		} else {

			newsSources = (ArrayList<Feed>) savedInstanceState
					.get("newsSourceList");
			categories = (ArrayList<String>) savedInstanceState
					.get("categories");
			newsItems = (ArrayList<Bundle>) savedInstanceState
					.get("newsItems");

			populateList();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_no_share, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.cancel();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String videoUrl = "http://youtu.be/cyaRyh61zDs";
		return DrinklerApplication.handleMenuItemWithUrl(this, item, videoUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the same three keys as the restore branch of onCreate.
		newsSources = (ArrayList<Feed>) savedInstanceState
				.get("newsSourceList");
		categories = (ArrayList<String>) savedInstanceState.get("categories");
		newsItems = (ArrayList<Bundle>) savedInstanceState.get("newsItems");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match those read in onCreate and onRestoreInstanceState.
		outState.putStringArrayList("categories", categories);
		outState.putSerializable("newsSourceList", newsSources);
		outState.putSerializable("newsItems", newsItems);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A progress dialog that is still showing is cancelled when the screen stops.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	}
}
