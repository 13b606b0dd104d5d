/*
 * Drives a four-step tabbed form for composing a new drink. The category and glass spinners are
 * filled from classification lists in the local database. Recipe rows arrive one at a time through
 * onActivityResult with request code 1. Each becomes an inflated row whose tags carry its
 * classification, amount, unit and notes, and updateDrinkCount then recounts matching drinks.
 * Every listener object built in onCreate receives this activity, so it can reach the activity's
 * fields and package-level methods. Users without a usable stored user name are sent to a register
 * prompt on request code 2 as soon as the screen is built.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class DesignLabActivity extends Activity {

	protected EditText nameField = null;
	protected EditText shortDescField = null;
	protected EditText descriptionField = null;
	protected Spinner categorySpinner = null;
	
	protected Spinner glassSpinner = null;
	protected Button addItemButton = null;
	protected LinearLayout recipeLayout = null;
	protected TextView matchesText = null;
	protected AlertDialog dialog = null;
	protected Button showMeButton = null;

	protected Button okButton = null;
	protected Button cancelButton = null;
	
	/**
	 * Static, so one dialog reference is shared by every instance of this activity rather than
	 * held per screen.
	 */
	protected static ProgressDialog progressDialog = null;
	protected DesignLabNameCheckTask nameCheckTask = null;
	protected DesignLabSubmitTask submitTask = null;
	boolean nameUnavailable = false;
	
	protected EditText tagsField = null;

	/**
	 * All we're really looking for is a category and recipe. Can be any category
	 * and any number of recipe items. That's it.
	 */
	final void updateDrinkCount() {
		
		String category = (String)categorySpinner.getSelectedItem();
		String glass = (String)glassSpinner.getSelectedItem();

		ArrayList<String> classifications = new ArrayList<String>();
		
		classifications.add(glass);  // the glass counts as a recipe item
		for (int i = 0; i < recipeLayout.getChildCount(); i++ ) {

			// Each row's classification is read back from the tag set in onActivityResult, so the
			// full slash-separated path is counted, not the shortened label shown in the row.
			String s = (String)recipeLayout.getChildAt(i).getTag(R.string.category);
			classifications.add(s);
		}
		
		DatabaseHelper db = new DatabaseHelper(this);
		// Example: with a glass and two recipe rows, classifications holds three entries, which go
		// to countComponents together with the selected category.
		int count = db.countComponents(category, classifications);
		// The @@NUMDRINKS@@ placeholder in the template is replaced by the count, so a count of 7
		// puts "7" where the placeholder stood.
		String txt = getString(R.string.template_num_drinks).replace("@@NUMDRINKS@@", count + "");
		this.matchesText.setText(txt);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // data is read without a null check, so a RESULT_OK reply must carry an Intent with the
	    // classification, uom, amount and notes extras.
	    if (requestCode == 1 && resultCode == RESULT_OK) { // required classification input from user
	      
	      String classification = data.getStringExtra("classification");
	      String uom = data.getStringExtra("uom");
	      String amount = data.getStringExtra("amount");
	      String notes = data.getStringExtra("notes");
	      
	      LayoutInflater inflater = this.getLayoutInflater();
	      // Inflated with a null parent, so the row's layout params come from the later addView
	      // rather than from the layout file's root.
	      View rowView = inflater.inflate(R.layout.search_recipe_list_item, null);

	      // The tags keep the raw values on the row view itself, which is the only place this
	      // recipe entry is held; updateDrinkCount reads the category tag back.
	      rowView.setTag(R.string.category, classification);
	      rowView.setTag(R.string.amount, amount);
	      rowView.setTag(R.string.unit_of_measure, uom);
	      rowView.setTag(R.string.notes, notes);

	      TextView textClassification = (TextView)rowView.findViewById(R.id.textRecipeSearchCategory);
	      
	      ImageView removeButton = (ImageView) rowView.findViewById(R.id.imageViewDelete);
	      
	      // Only the last path segment is displayed: classification "Spirit/Gin" with amount "2"
	      // and unit "oz" shows as "Gin : 2 oz".
	      String tok[] = classification.split("/");
	      classification = tok[tok.length - 1];
	      
	      textClassification.setText(classification + " : " + amount + " " + uom);
	      removeButton.setOnClickListener(new DesignLabRemoveRowListener(this));
	      
	      recipeLayout.addView(rowView);
	      
	      // Recount after the row is attached so the new classification is included.
	      updateDrinkCount();
	      
	    } else if (requestCode == 2 && resultCode == RESULT_OK) { // please-register dialog
		  
	    	// Accepting the register prompt closes the design screen and opens the login screen
	    	// with request code 3, which this method does not handle.
	    	this.finish();
	    	
	    	Intent loginIntent = new Intent(this, LoginActivity.class);
	    	startActivityForResult(loginIntent, 3);
	    	
	    } else  if (requestCode == 2 && resultCode == RESULT_CANCELED) {
			
			// Declining the prompt shows a toast and closes the screen, so the form is left only
			// after registering.
			Toast.makeText(this, getString(R.string.toast_please_register_for_drinklab),Toast.LENGTH_LONG).show();
			finish();
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_design_lab2);

		// setup() must run before any tab is added because the TabHost comes from findViewById
		// rather than from a TabActivity.
		TabHost tabs=(TabHost)findViewById(android.R.id.tabhost);
        tabs.setup();
        
        TabHost.TabSpec spec=tabs.newTabSpec(getString(R.string.step_1));
        spec.setContent(R.id.tab1);
        spec.setIndicator(getString(R.string.step_1), this.getResources().getDrawable(R.drawable.ic_category));
        
        TabHost.TabSpec spec2=tabs.newTabSpec(getString(R.string.step_2));
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(getString(R.string.step_2), getResources().getDrawable(R.drawable.ic_beaker2));
        
        TabHost.TabSpec spec3=tabs.newTabSpec(getString(R.string.step_3));
        spec3.setContent(R.id.tab3);
        spec3.setIndicator(getString(R.string.step_3), getResources().getDrawable(R.drawable.ic_clipboard));
        
        // Tab order follows the addTab calls below; the order of setIndicator and setContent on a
        // spec does not matter.
        TabHost.TabSpec spec4=tabs.newTabSpec(getString(R.string.step_4));
        spec4.setIndicator(getString(R.string.step_4), getResources().getDrawable(R.drawable.ic_thumbs_up));
        spec4.setContent(R.id.tab4);
        
        tabs.addTab(spec);
        tabs.addTab(spec2);
        tabs.addTab(spec3);
        tabs.addTab(spec4);
        
        tabs.setCurrentTab(0);
        
		nameField = (EditText) findViewById(R.id.editName);
		this.tagsField = (EditText) findViewById(R.id.editTags);
		
		shortDescField = (EditText) findViewById(R.id.editShortDesc);
		descriptionField = (EditText) findViewById(R.id.editDescription);
		categorySpinner = (Spinner) findViewById(R.id.spinCategory);
		this.glassSpinner = (Spinner) findViewById(R.id.spinGlass);
		okButton = (Button) findViewById(R.id.btnOK);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		this.addItemButton = (Button) findViewById(R.id.btnAddRecipeItem);
		this.showMeButton = (Button) findViewById(R.id.btnShowMe);
		this.recipeLayout = (LinearLayout) findViewById(R.id.recipeLayout);
		matchesText = (TextView) findViewById(R.id.textMatches);

		// One helper fills both spinners: category entries are classifications under the cocktail
		// prefix, glass entries those under the glass prefix.
		DatabaseHelper db = new DatabaseHelper(this.getApplicationContext());
		ArrayList<String> categories = db.getClassificationsByPrefix(this.getString(R.string.cocktail));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
		categorySpinner.setAdapter(adapter); 
		categorySpinner.setSelection(0);

		ArrayList<String> categories2 = db.getClassificationsByPrefix(this.getString(R.string.glass));
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories2);
		glassSpinner.setAdapter(adapter2);
		glassSpinner.setSelection(0);
    
		categorySpinner.setOnItemSelectedListener(new DesignLabSpinnerListener(this));
		glassSpinner.setOnItemSelectedListener(new DesignLabGlassSpinnerListener(this));
  	
		nameField.setOnFocusChangeListener(new DesignLabNameFocusListener(this));
		okButton.setOnClickListener(new DesignLabSubmitClickListener(this) );
		cancelButton.setOnClickListener(new DesignLabCloseListener(this) );
		addItemButton.setOnClickListener(new DesignLabAddListener(this) );
		showMeButton.setOnClickListener(new DesignLabSearchListener(this) );
		
	  	AppPreferences prefs = new AppPreferences(this);
		  
		// A user name under four characters counts as unregistered, so "bob" triggers the prompt;
		// the null check comes first so length() is never called on null.
		if (prefs.getUserName() == null || prefs.getUserName().length() < 4) {
			  
			Intent intent = new Intent(this, DialogPleaseRegisterActivity.class);
		    startActivityForResult(intent, 2);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_no_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu items go to the shared application handler along with a video link for this screen.
		return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/JzjCASOpQoM");
	}
}
