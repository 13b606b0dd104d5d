/*
 * Removes a recipe row: the tapped control's parent is taken as the row and detached from the
 * activity's recipe layout.
 */
package org.dratedex.drinkler;

import android.view.View;

class RemoveViewListener implements View.OnClickListener
{
	final SubmitComponentActivity activity;


	RemoveViewListener(SubmitComponentActivity activity) {
		this.activity = activity;
	}


	public void onClick(View rowItem) {
		View parent = (View)rowItem.getParent();
		activity.recipeLayout.removeView(parent);
	}

}
