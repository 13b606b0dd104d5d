/*
 * Opens the image gallery for the shown component, taking the name from the on-screen name view's
 * text rather than from the drink object.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;

class ViewImagesClickListener implements View.OnClickListener
{
	final ComponentDetailActivity activity;


	ViewImagesClickListener(ComponentDetailActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		Intent intent = new Intent(activity, BrowseComponentImagesActivity.class);
		intent.putExtra("componentName", activity.nameView.getText().toString());
		activity.startActivity(intent);
	}

}
