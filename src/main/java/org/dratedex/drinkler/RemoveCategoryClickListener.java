/*
 * Removes one recipe row from the search screen. The clicked view's parent is taken as the row and
 * dropped from recipeLayout.
 */
package org.dratedex.drinkler;

import android.view.View;

class RemoveCategoryClickListener implements View.OnClickListener {
	final SearchActivity activity;
	RemoveCategoryClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// This relies on the clicked view sitting directly inside its row layout.
		View parentLayout = (View)v.getParent();
		activity.recipeLayout.removeView(parentLayout);
	}
}
