/*
 * Selects the filter text when the search field gains focus, so typing replaces it, and reloads
 * the list once focus leaves.
 */
package org.dratedex.drinkler;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener
{
	final BrowseActivity activity;

	SearchFocusListener(BrowseActivity activity) {
		this.activity = activity;
	}


	public void onFocusChange(View view, boolean focused) {
		if (focused) {
			activity.editFilter.selectAll();
		} else {
			activity.loadList();
		}
	}

}
