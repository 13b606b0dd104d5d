/*
 * Opens DialogDefineRecipeActivity from the design lab for a result, so its answer returns to
 * DesignLabActivity with request code 1.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

class DesignLabAddListener implements View.OnClickListener {
	final DesignLabActivity activity;

	DesignLabAddListener(DesignLabActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent i = new Intent(v.getContext(), DialogDefineRecipeActivity.class);
		this.activity.startActivityForResult(i, 1);
	}
	
}
