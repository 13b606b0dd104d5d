/*
 * Shows the activity_user_reviews layout as it is, reading no extras and binding no views here. It
 * inflates the minimal menu and sends every selection to DrinklerApplication.handleMenuItem.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class UserReviewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reviews);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_minimal, menu);
		// Returning true lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DrinklerApplication.handleMenuItem(this, item);
	}
}
