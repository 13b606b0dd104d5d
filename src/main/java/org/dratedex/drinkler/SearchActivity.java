/*
 * Builds a search form with a name field, a keywords field, a category spinner, a dependent
 * subcategory spinner, a rating bar and a growing list of category rows. The category spinner is
 * filled once from the database helper, with a blank entry put in front. Picking an entry refills
 * the subcategory spinner with classifications that match the chosen prefix. Each RESULT_OK
 * returned to this activity adds one removable row to recipeLayout. The OK, cancel and add buttons
 * get listener objects that are handed the activity itself, so they can reach its protected
 * fields.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class SearchActivity extends Activity implements OnItemSelectedListener {

	protected EditText nameEdit;
	protected EditText keywordsEdit = null;
	protected Spinner categorySpinner;
	protected Spinner subcategorySpinner = null;
	protected LinearLayout recipeLayout = null;
	protected Button okButton;
	protected Button cancelButton;
	protected Button addItemButton = null;
	protected RatingBar ratingBar = null;
	
	/**
	 * Backs the category spinner; index 0 is the blank entry inserted in onCreate, so spinner
	 * positions and list indexes match one to one.
	 */
	protected ArrayList categoryList = null;
	/**
	 * Kept after onCreate because onItemSelected queries subcategories each time the category
	 * changes.
	 */
	DatabaseHelper dbHelper = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only a successful result adds a category row.
	    switch (resultCode) 
	    {
	        case RESULT_OK:
	        {
	        	// A row is built for the returned classification no matter which request code
	        	// produced the result.
	        	String classification = data.getStringExtra("classification");
	            LayoutInflater inflater = getLayoutInflater();
	            // Inflated with no parent; the row is attached to the layout only at the addView
	            // call below.
	            View view = inflater.inflate(R.layout.search_recipe_list_item, null);
	   
	            TextView textView = (TextView) view.findViewById(R.id.textRecipeSearchCategory);
	            ImageView delete = (ImageView) view.findViewById(R.id.imageViewDelete);
	            textView.setText(classification);

	            // The listener is given the activity, not the row, so it must locate the row to
	            // remove through the activity.
	            delete.setOnClickListener(new RemoveCategoryClickListener(this));
	            recipeLayout.addView(view);
	            Toast.makeText(this, "User selected " + classification, Toast.LENGTH_LONG).show();
	        } break;
	    }
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		nameEdit = (EditText) findViewById(R.id.editName);
		keywordsEdit = (EditText) findViewById(R.id.editKeywords);
		categorySpinner = (Spinner) findViewById(R.id.spinCategory);
		subcategorySpinner = (Spinner) findViewById(R.id.spinSubcategory);
		okButton = (Button) findViewById(R.id.btnOK);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		addItemButton = (Button) findViewById(R.id.btnAddRecipeItem);
		recipeLayout = (LinearLayout) findViewById(R.id.recipeLayout);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);

		dbHelper = new DatabaseHelper(getApplicationContext());
		categoryList = dbHelper.getClassifications(1);
		// Putting an empty string at index 0 gives the spinner a no-category choice, which
		// onItemSelected treats as "clear subcategories".
		categoryList.add(0, "");
		ArrayAdapter adapter =  new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoryList);
		categorySpinner.setAdapter(adapter);
		categorySpinner.setOnItemSelectedListener(this);
		// Starting at position 0 means the first selection callback leaves the subcategory spinner
		// empty.
		categorySpinner.setSelection(0);
		
		okButton.setOnClickListener(new SearchClickListener(this));
		cancelButton.setOnClickListener(new SearchCancelClickListener(this));
		addItemButton.setOnClickListener(new ClassificationClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_no_share, menu);
		return true;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) 
	{
		// Position 0 is the blank entry, so only real categories trigger a lookup; for example,
		// with list ["", "X", "Y"] and position 2, "Y" is passed as the prefix.
		if(position > 0)
		{
			String category = (String) categoryList.get(position);
			ArrayList subCats = dbHelper.getClassificationsByPrefix(category);
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, subCats);
			subcategorySpinner.setAdapter(adapter);
		}
		else
		{
			// A new empty adapter clears any subcategories left from an earlier choice.
			ArrayList subCats = new ArrayList();
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, subCats);
			subcategorySpinner.setAdapter(adapter);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
		// Do nothing
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) 
	{
		// Menu handling is left to the application helper, which also receives a URL.
		return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/cq9Yx2621-Q");
	}
}
