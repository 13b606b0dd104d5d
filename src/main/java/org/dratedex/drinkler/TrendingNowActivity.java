/*
 * Shows the trending now layout and its menu, and hands every menu selection to the shared handler
 * in DrinklerApplication.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class TrendingNowActivity extends Activity 
{	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_trending_now);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		
		this.getMenuInflater().inflate(R.menu.activity_trending_now, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The return value tells Android whether the shared handler consumed the item.
		return DrinklerApplication.handleMenuItem(this, item);
	}
	
}
