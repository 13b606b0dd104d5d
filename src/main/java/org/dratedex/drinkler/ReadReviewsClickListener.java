/*
 * Opens ReadReviewsActivity for the shown drink, passing the drink object's name as the
 * "componentName" extra.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

class ReadReviewsClickListener implements View.OnClickListener
{
	final ComponentDetailActivity activity;


	ReadReviewsClickListener(ComponentDetailActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		Intent intent = new Intent(activity, ReadReviewsActivity.class);
		intent.putExtra("componentName", activity.drink.getName());
		activity.startActivity(intent);
	}

}
