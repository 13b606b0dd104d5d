/*
 * Removes a row from recipeLayout on click, then recounts drinks. The clicked view must sit
 * directly inside the row, since its parent is what gets removed.
 */
package org.dratedex.drinkler;

import android.view.View;

class DesignLabRemoveRowListener implements View.OnClickListener {
	final DesignLabActivity activity;
	DesignLabRemoveRowListener(DesignLabActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		View p = (View) v.getParent();
		this.activity.recipeLayout.removeView(p);
		this.activity.updateDrinkCount();
	}
}
