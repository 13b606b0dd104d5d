/*
 * Lets the user pick a classification from a list filtered by a search term. onCreate runs an
 * initial search with the incoming classification extra. It then wires a text watcher, a focus
 * listener, a clear button and an item-click listener, each holding this activity, and asks for
 * the soft keyboard on the search field. searchClassifications replaces both the stored list and
 * the ListView's adapter on every call.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.R;

public class DialogSelectClassificationActivity extends Activity {

	/**
	 * Holds the rows of the latest search, the same list the current adapter displays.
	 */
	protected ArrayList<String> classifications = null;
  DatabaseHelper database = null;
  
	protected EditText classificationField = null;
	protected ListView classificationList = null;
	protected Button clearButton = null;
	
	/** Load classifications based on search term. */
	public void searchClassifications(final String s) {
	  
	  this.classifications = this.database.searchClassifications(s);
	  
	  ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classifications);
	  classificationList.setAdapter(adapter);
	  
	   // An empty result skips the selection, and the list simply shows nothing.
	   if (classifications.size() > 0) {
	     classificationList.setSelection(0);
	   }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_select_classification);
		
		this.classificationField = (EditText) findViewById(R.id.editClassification);
		this.classificationList = (ListView) findViewById(R.id.listClassifications);
		this.clearButton = (Button) findViewById(R.id.clearable_button_clear);
		
		this.database = new DatabaseHelper(this.getApplicationContext());    // use database helper to access components database
		Bundle b = this.getIntent().getExtras();                             // get the incoming classification value
		// getExtras() is used without a null check, so callers must pass extras; a missing
		// classification key yields null, which goes to the search as is.
		String classification = b.getString("classification");
		this.searchClassifications(classification);                               // populate list based on the incoming term
		
		classificationField.setOnFocusChangeListener(new SelectClassificationFocusListener(this));   // listen for us focusing on something
		classificationField.addTextChangedListener(new ClassificationTextWatcher(this));             // watch for text input changes
		clearButton.setOnClickListener(new SelectClassificationClearListener(this));
		// The text is set after the watcher is attached, so this call also notifies the watcher
		// with the incoming term.
		classificationField.setText(classification);
		classificationList.setOnItemClickListener(new SelectClassificationItemClickListener(this));
		
    InputMethodManager mgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	  mgr.showSoftInput(classificationField, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.activity_dialog_select_classification, menu);
		
		return true;
	}
}
