/*
 * Collects a new component: a name, a short description, a description, a category, and recipe
 * rows added one result at a time. The category spinner is filled once from getClassifications(0)
 * through a ClassificationAdapter. Each RESULT_OK result adds a row whose view tags hold its
 * category, amount, unit and notes, and whose label shows only the last segment of the category
 * path. The name focus, OK, cancel and add listeners are each handed the activity.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.adapter.ClassificationAdapter;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class SubmitComponentActivity extends Activity
{
	protected EditText nameEdit;
	protected EditText shortDescEdit;
	protected EditText descriptionEdit = null;
	protected Spinner categorySpinner = null;
	protected LinearLayout recipeLayout = null;
	protected Button okButton;
	protected Button cancelButton;
	protected Button addItemButton;
	
	protected static ProgressDialog progressDialog;

	protected CheckNameExistsTask nameCheckTask = null;
	protected SubmitComponentTask submitTask = null;
	/**
	 * Starts false; no code in this class changes it.
	 */
	boolean nameUnavailable = false;
	
	/**
	 * Inside onActivityResult this static field is hidden by the parameter of the same name.
	 */
	static int requestCode = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only a successful result adds a recipe row.
	    switch (resultCode) 
	    {
	        case RESULT_OK:
	        {
	        	String classification = data.getStringExtra("classification");
	        	String uom = data.getStringExtra("uom");
	        	String amount = data.getStringExtra("amount");
	        	String notes = data.getStringExtra("notes");
	        	
	            LayoutInflater inflater = getLayoutInflater();
	            View view = inflater.inflate(R.layout.search_recipe_list_item, null);
	            // Keyed setTag needs application resource ids as keys, so string ids are used. The
	            // tags let other code read a row's values without parsing its label.
	            view.setTag(R.string.category, classification);
	            view.setTag(R.string.amount, amount);
	            view.setTag(R.string.unit_of_measure, uom);
	            view.setTag(R.string.notes, notes);
	   
	            TextView textView = (TextView) view.findViewById(R.id.textRecipeSearchCategory);
	            ImageView delete = (ImageView) view.findViewById(R.id.imageViewDelete);
	            
	            // Only the last path segment is shown. For example, classification "A/B/C" with
	            // amount "2" and unit "oz" gives "C : 2 oz", and a value with no "/" is shown
	            // whole.
	            String components[] = classification.split("/");
	            textView.setText(components[components.length-1] + " : " + amount + " " + uom);
	            
	            // The delete icon's listener gets the activity rather than the row.
	            delete.setOnClickListener(new RemoveViewListener(this));
	            recipeLayout.addView(view);
	        } break;
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_component);
		
		nameEdit = (EditText) findViewById(R.id.editName);
		shortDescEdit = (EditText) findViewById(R.id.editShortDesc);
		descriptionEdit = (EditText) findViewById(R.id.editDescription);
		categorySpinner = (Spinner) findViewById(R.id.spinCategory);
		okButton = (Button) findViewById(R.id.btnOK);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		addItemButton = (Button) findViewById(R.id.btnAddRecipeItem);
		recipeLayout = (LinearLayout) findViewById(R.id.recipeLayout);
		
		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
		ArrayList classificationList = dbHelper.getClassifications(0);
		ClassificationAdapter adapter = new ClassificationAdapter(this, R.layout.classification_list_item, classificationList);
		categorySpinner.setAdapter(adapter);	
		// Unlike the search screen, no blank entry is added here, so the first classification is
		// selected at the start.
		categorySpinner.setSelection(0);
		
		// The name field reacts to focus changes, where other code can check the entered name.
		nameEdit.setOnFocusChangeListener(new ComponentNameFocusListener(this));
		okButton.setOnClickListener(new SubmitComponentClickListener(this));
		cancelButton.setOnClickListener(new SubmitCancelClickListener(this));
		addItemButton.setOnClickListener(new OpenDefineRecipeListener(this));
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_minimal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) 
	{
		// Uses the helper overload that takes no URL.
		return DrinklerApplication.handleMenuItem(this, item);
	}
}
