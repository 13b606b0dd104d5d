/*
 * Opens ClassificationDetailActivity for an ingredient's classification when its label is tapped.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

class IngredientClassificationClickListener implements View.OnClickListener
{
	final ComponentDetailActivity activity;


	IngredientClassificationClickListener(ComponentDetailActivity activity) {
		this.activity = activity;
	}


	public void onClick(View view) {
		TextView tv = (TextView)view;
		// The tapped view must be a TextView carrying the classification name as its plain tag,
		// otherwise the casts throw.
		String c = (String)tv.getTag();

		Intent intent = new Intent(activity, ClassificationDetailActivity.class);
		intent.putExtra("classification", c);
		activity.startActivity(intent);
	}

}
