/*
 * Opens BrowseActivity for the classification shown on the ClassificationDetailActivity, passing
 * it as the "classification" extra. The intent is built with the application context and started
 * by the activity.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

class BrowseClassificationListener implements View.OnClickListener
{
	final ClassificationDetailActivity activity;


	BrowseClassificationListener(ClassificationDetailActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		Intent intent = new Intent(activity.getApplicationContext(), BrowseActivity.class);
		intent.putExtra("classification", activity.classification);
		activity.startActivity(intent);
	}
}
