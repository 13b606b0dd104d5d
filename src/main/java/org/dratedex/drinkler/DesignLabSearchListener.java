/*
 * Starts a cocktail search from the design lab. It gathers the selected main category separately,
 * then a list holding the selected glass first and each recipe row's category tag after it.
 * DatabaseHelper turns these into a query string that is handed to ComponentListActivity.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.free.R;

class DesignLabSearchListener implements View.OnClickListener {
	final DesignLabActivity activity;
	DesignLabSearchListener(DesignLabActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		DatabaseHelper db = new DatabaseHelper(
				this.activity.getApplicationContext());
		ArrayList<String> categories = new ArrayList<String>();
		String main = (String) this.activity.categorySpinner.getSelectedItem();
		String glass = (String) this.activity.glassSpinner.getSelectedItem();
		categories.add(glass);
		for (int i = 0; i < this.activity.recipeLayout.getChildCount(); i++ ) {
			View row = this.activity.recipeLayout.getChildAt(i);
			// Each row must carry its category as a String tag under the key R.string.category; a
			// row without one adds null to the list.
			categories.add((String) row.getTag(R.string.category));
		}
		
		String query = db.buildCocktailQuery(main, categories);
		Intent i = new Intent(this.activity, ComponentListActivity.class);
		i.putExtra("query", query);
		// Position 0 is sent with the query to ComponentListActivity.
		i.putExtra("position", 0);
		this.activity.startActivity(i);
	}
}
