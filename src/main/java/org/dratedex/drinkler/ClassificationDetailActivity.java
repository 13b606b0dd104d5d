/*
 * Shows one classification, a slash-separated path, with its last segment as the name, the parent
 * path above it and its HTML description in a WebView. It also shows a button handled by
 * BrowseClassificationListener. onCreate takes the path from the intent, a restored state may
 * replace it, and onResume then renders it through showDetails. The share menu item sends the
 * cleaned description as plain text with the path as the subject.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.dratedex.drinkler.data.Course;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class ClassificationDetailActivity extends Activity {

	public TextView rootView;

	public TextView nameView = null;

	public WebView webView = null;

	public Button browseButton = null;

	public String classification = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classification_detail);
		Bundle extras = getIntent().getExtras();
		classification =extras.getString("classification");
	}

	/**
	 * Finds the views and reloads the classification from the database on every call, so each
	 * resume redraws from current data.
	 */
	public void showDetails() {
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		Course course = databaseHelper.getClassification(classification);
		String[] parts = classification.split("/");

		rootView = (TextView) findViewById(R.id.txtClassificationRoot);
		nameView = (TextView) findViewById(R.id.txtName);
		webView = (WebView) findViewById(R.id.webView1);
		browseButton = (Button) findViewById(R.id.btnBrowse);

		// For Spirits/Rum/Dark the name is Dark and the root is Spirits/Rum. A path with a
		// trailing slash such as A/B/ splits to A and B, since split drops trailing empty strings,
		// giving name B and root A/B.
		nameView.setText(parts[parts.length - 1]);

		if (parts.length> 1){
			int classificationEnd = classification.lastIndexOf("/");
			String rootViewClassification = classification.substring(0, classificationEnd);
			rootView.setText(rootViewClassification);
		}
		else
		{
			// A single-segment path has no parent, so the root line is hidden.
			rootView.setVisibility(View.GONE);
		}
		webView.loadData(course.getDescription(), "text/html", "utf-8");

		browseButton.setOnClickListener(new BrowseClassificationListener(this));

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.classification_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int menuItemId = item.getItemId();
		boolean value = false;
		if (menuItemId == R.id.menu_share){
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			
			DatabaseHelper databaseHelper = new DatabaseHelper(this);

			Course c = databaseHelper.getClassification(classification);
			String message = c.getDescription();
			message = DrinklerApplication.cleanDescription(message);
			String subject = classification;
			
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// A CRLF and a source line are appended after the cleaned description.
			message += "\r\n";
			message += "from http://www.cocktail-guide.example";
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
			value = true;
		} else
		{
			value = DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/8O6_yGesdvA");
		}
		return value;
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and before onResume, so the saved path overrides the intent's before
		// showDetails uses it.
		classification = savedInstanceState.getString("classification");

	}

	@Override
	protected void onResume() {
		super.onResume();
		showDetails();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("classification", classification);
	}

}
