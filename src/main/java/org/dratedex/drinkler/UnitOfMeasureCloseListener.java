/*
 * Closes the unit-of-measure screen when its close control is tapped.
 */
package org.dratedex.drinkler;

import android.view.View;

class UnitOfMeasureCloseListener implements View.OnClickListener
{
	final UnitOfMeasureActivity activity;


	UnitOfMeasureCloseListener(UnitOfMeasureActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		activity.finish();
	}
}
