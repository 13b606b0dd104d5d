/*
 * Save handler for the recipe dialog. When validateFields passes, it returns the classification,
 * unit, amount and notes as string extras with RESULT_OK and closes. When validation fails it does
 * nothing, and the dialog stays open.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DefineRecipeSaveClickListener implements View.OnClickListener {
	final DialogDefineRecipeActivity activity;
	
	DefineRecipeSaveClickListener(DialogDefineRecipeActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.validateFields()) {
			Intent intent = new Intent(activity, DialogDefineRecipeActivity.class);
        	intent.putExtra("classification", activity.classificationButton.getText().toString());
        	// The cast requires the spinner's adapter to hold String items; any other item type
        	// throws ClassCastException.
        	intent.putExtra("uom", (String)activity.uomSpinner.getSelectedItem());
        	intent.putExtra("amount", activity.amountField.getText().toString());
        	intent.putExtra("notes", activity.notesField.getText().toString());

        	activity.setResult(Activity.RESULT_OK, intent);

        	activity.finish();
		}
	}
}
