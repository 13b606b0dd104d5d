/*
 * Result handler for the classification picker. The clicked row's text becomes the
 * "classification" extra, which is returned with RESULT_OK before the activity closes. The extra
 * key matches the one DefineRecipeClassificationClickListener sets when it starts the picker.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SelectClassificationItemClickListener implements AdapterView.OnItemClickListener {
	final DialogSelectClassificationActivity activity;
	SelectClassificationItemClickListener(DialogSelectClassificationActivity activityToWrap) {
		activity = activityToWrap;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Each row must be a TextView, and its full displayed text is returned unchanged.
		String fullClassificationPath = ((TextView) v).getText().toString();

    	Intent intent = new Intent(activity, DialogSelectClassificationActivity.class);

    	intent.putExtra("classification", fullClassificationPath);

    	activity.setResult(Activity.RESULT_OK, intent);
    	activity.finish();
	}

}
