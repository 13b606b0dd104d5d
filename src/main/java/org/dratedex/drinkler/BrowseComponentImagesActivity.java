/*
 * Shows the user images for one component in a WebView. It looks up the component by the name
 * passed in the intent and loads a page whose id parameter is that component's record id.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class BrowseComponentImagesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_component_images);
		// user image
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with a componentName entry; without extras this
		// line throws.
		String componentName = (String) extras.get("componentName");
		DatabaseHelper databaseHelper = new DatabaseHelper(this);

		// The record id is concatenated into the query string as is.
		String url = "http://www.cocktail-guide.example/mobile/browseUserDrinkImages.php?id="+databaseHelper.getComponent(componentName).getRecordId()+"&key=YOUR_API_KEY";
		WebView wv = (WebView) this.findViewById(R.id.webView1);
		wv.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_minimal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DrinklerApplication.handleMenuItem(this, item);
	}

}
