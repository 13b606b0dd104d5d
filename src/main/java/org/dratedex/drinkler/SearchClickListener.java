/*
 * Turns the search form into a SQL query string over the component table and returns it to the
 * caller in the intent extra "sql", with RESULT_OK. Each filled field yields one condition: a
 * classification prefix, a name substring, a minimum rating, any-of keyword tags and all-of recipe
 * categories. The conditions are joined with AND in that order, and results are ordered by name.
 * Recipe conditions also add cocktailLookup to the FROM list and join it to component on name.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

class SearchClickListener implements View.OnClickListener {
	final SearchActivity activity;
	SearchClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String sql = "select * from component";
		String classificationClause = "";
		String nameClause = "";
		String tagsClause = "";
		String ratingClause = "";
		String recipeClause = "";
		// build a where clause from the search fields
		Intent returnIntent = new Intent(activity, SearchActivity.class);
		// The second table is added only when recipe rows exist, so plain searches read component
		// alone; the matching join condition comes with recipeClause.
		if(activity.recipeLayout.getChildCount() > 0) {
			sql += ", cocktailLookup";
		}
		// Position 0 of each spinner counts as no choice. A chosen subcategory replaces the
		// category, narrowing the prefix match to it.
		if(activity.categorySpinner.getSelectedItemPosition() > 0) {
			String category = (String)activity.categorySpinner.getSelectedItem();
			if(activity.subcategorySpinner.getSelectedItemPosition() > 0) {
				category = (String)activity.subcategorySpinner.getSelectedItem();
			}
			classificationClause = "component.classification like '"+category+"%'";
		}
		if(activity.nameEdit.getText().toString().length() > 0) {
			// Single quotes are doubled so the text stays valid inside the SQL string literal.
			nameClause = "component.name like '%" + activity.nameEdit.getText().toString().replace("'", "''") + "%'";
		}
		if(activity.keywordsEdit.getText().toString().length() > 0) {
			// Keywords are split on runs of commas and spaces. For example, "rum, lime mint" gives
			// three tags, joined as rum or lime or mint.
			String[] tags = activity.keywordsEdit.getText().toString().trim().split("[, ]+");
			tagsClause = "(";
			for(int i=0; i<tags.length ; i++) {
				if(i>0)
					tagsClause += " or ";
				tagsClause += "component.tags like '%" + DrinklerApplication.escapeText(tags[i]) + "%'";
			}
			tagsClause += ")";
		}
		if(activity.ratingBar.getRating() > 0) {
			// The float rating is appended as text; for example, 3.5 gives avgUserRating >= 3.5.
			ratingClause = "component.avgUserRating >= " + activity.ratingBar.getRating();
		}
		if(activity.recipeLayout.getChildCount() > 0) {
			// Every recipe row must match: each row's category text is ANDed in as a substring of
			// cocktailLookup.recipe.
			recipeClause = "cocktailLookup.name = component.name and (";
			for(int i=0; i<activity.recipeLayout.getChildCount() ; i++) {
				View rl = activity.recipeLayout.getChildAt(i);
				TextView textCategory = (TextView)rl.findViewById(R.id.textRecipeSearchCategory);
				String category = textCategory.getText().toString().replace("'", "''");
				if(i>0)
					recipeClause += " and ";
				recipeClause += "cocktailLookup.recipe like '%" + category + "%'";
			}
			recipeClause += ")";
		}
		
		// The first non-empty clause starts with where, and later ones are prefixed with AND. For
		// example, name "gin" with rating 4.0 gives where component.name like '%gin%' AND
		// component.avgUserRating >= 4.0.
		String where = "";
		if(classificationClause.length() > 0) {
			where = " where " + classificationClause;
		}
		if(nameClause.length() > 0) {
			if(where.length() > 0)
				where += " AND " + nameClause;
			else 
				where = " where " + nameClause;
		}
		if(ratingClause.length() > 0) {
			if(where.length() > 0)
				where += " AND " + ratingClause;
			else
				where += " where " + ratingClause;
		}
		if(tagsClause.length() > 0) {
			if(where.length() > 0)
				where += " AND " + tagsClause;
			else
				where += " where " + tagsClause;
		}
		if(recipeClause.length() > 0) {
			if(where.length() > 0)
				where += " AND " + recipeClause;
			else 
				where += " where " + recipeClause;
		}

		// With no field filled, the query is select * from component order by component.name.
		sql += where + " order by component.name";
		returnIntent.putExtra("sql", sql);
		activity.setResult(activity.RESULT_OK, returnIntent);
		activity.finish();
	}	
}
