/*
 * Collects one recipe entry: a classification picked through a button, an amount, a unit of
 * measure from a database-filled spinner, and notes. validateFields requires an amount and a
 * classification that differs from the button's placeholder label. The button's text is replaced
 * whenever a request-code-1 result returns a classification. Save, cancel, classification and
 * focus behaviour live in listener objects that each receive this activity.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.R;

public class DialogDefineRecipeActivity extends Activity {

	protected Button classificationButton = null;
	protected EditText amountField = null;
	protected Spinner uomSpinner = null;
	protected EditText notesField = null;
	protected Button okButton = null;
	protected Button cancelButton = null;

	protected ListView listView = null;
  
	protected DatabaseHelper database = null;
  
	// validation
	final boolean validateFields() {
    
		// Both checks always run, so each failing field shows its own error at once instead of
		// stopping at the first.
		boolean success = true;
    
  	String amount = this.amountField.getText().toString();
  	
  	// Only emptiness is checked; any non-empty text passes this test.
  	if (amount.length() == 0) {
			amountField.setError(getString(R.string.error_field_required));
			success = false;
  	}
  	
  	String classification = this.classificationButton.getText().toString();
    
  	// A button still showing the press-me label, in any letter case, means no classification was
  	// chosen yet.
  	if ( classification.equalsIgnoreCase(this.getString(R.string.press_me))) {
  		classificationButton.setError(getString(R.string.error_field_required));
  		success = false;
  	}

		return success;
	}
	
	@Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
      super.onActivityResult(requestCode, resultCode, data);

      // Only a successful reply to request code 1 changes anything; the full classification string
      // becomes the button text that validateFields later reads.
      if (requestCode == 1 && resultCode == RESULT_OK) { // required classification input from user
        String classification = data.getStringExtra("classification");
        classificationButton.setText(classification);
        
      }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_define_recipe);

		// set variables from layout items
		this.database = new DatabaseHelper(this.getApplicationContext());
		uomSpinner = (Spinner) findViewById(R.id.spinUoM);
		amountField = (EditText) findViewById(R.id.editAmount);
		notesField = (EditText) findViewById(R.id.editNotes);
		okButton = (Button) findViewById(R.id.btnOK);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		classificationButton = (Button) this.findViewById(R.id.btnClassification);

		// add UOM items from database
		ArrayList<String> uoms = database.getUnitsOfMeasure();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, uoms);
    
    uomSpinner.setAdapter(adapter);

    // set up unit of measure combo box
    uomSpinner.setFocusable(true);
    // Making the spinner focusable in touch mode lets the focus-change listener below fire when it
    // is touched.
    uomSpinner.setFocusableInTouchMode(true);

    // events
    uomSpinner.setOnFocusChangeListener(new DefineRecipeFocusListener(this));
		classificationButton.setOnClickListener(new DefineRecipeClassificationClickListener(this));
    okButton.setOnClickListener(new DefineRecipeSaveClickListener(this));
		cancelButton.setOnClickListener(new DefineRecipeCancelClickListener(this));
	}

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    
    getMenuInflater().inflate(R.menu.activity_dialog_define_recipe, menu);
    
    return true;
  }
}
