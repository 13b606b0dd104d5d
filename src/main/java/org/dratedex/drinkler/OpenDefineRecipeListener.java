/*
 * Opens the recipe-definition dialog for a result, using SubmitComponentActivity's shared request
 * code so the result returns under that code.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

class OpenDefineRecipeListener implements View.OnClickListener
{
	final SubmitComponentActivity activity;


	OpenDefineRecipeListener(SubmitComponentActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		Intent intent = new Intent(view.getContext(), DialogDefineRecipeActivity.class);
		activity.startActivityForResult(intent, SubmitComponentActivity.requestCode);
	}

}
