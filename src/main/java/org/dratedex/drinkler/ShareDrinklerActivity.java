/*
 * Shows a two-tab screen, one tab per app store, with each tab's content taken from a view in the
 * layout and the first tab selected at start.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import org.dratedex.drinkler.free.R;

public class ShareDrinklerActivity extends Activity
{

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_drinkler);
		TabHost tabs=(TabHost)findViewById(android.R.id.tabhost);
		// A TabHost found with findViewById needs setup() before any tab can be added.
		tabs.setup();

		// The same string is used as the tab tag and as the indicator label.
		TabSpec googlePlaySpec = tabs.newTabSpec(getString(R.string.google_play));
		googlePlaySpec.setContent(R.id.tab1);
		googlePlaySpec.setIndicator(getString(R.string.google_play), getResources().getDrawable(R.drawable.ic_google_play));

		TabSpec amazonSpec = tabs.newTabSpec(getString(R.string.amazon));
		amazonSpec.setContent(R.id.tab2);
		amazonSpec.setIndicator(getString(R.string.amazon), getResources().getDrawable(R.drawable.ic_amazon));

		tabs.addTab(googlePlaySpec);

		tabs.addTab(amazonSpec);
		// Index 0 is the Google Play tab, because it was added first.
		tabs.setCurrentTab(0);
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share_drinkler, menu);
		return true;
	}
}
