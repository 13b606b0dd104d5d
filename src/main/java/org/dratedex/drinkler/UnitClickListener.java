/*
 * Opens UnitOfMeasureActivity for an ingredient's unit when its amount label is tapped.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.dratedex.drinkler.free.R;

class UnitClickListener implements View.OnClickListener
{
	final ComponentDetailActivity activity;


	UnitClickListener(ComponentDetailActivity activity) {
		this.activity = activity;
	}



	public void onClick(View view) {
		TextView tv = (TextView)view;
		// The label must carry a Float amount and a String unit as keyed tags; the unit goes out
		// as "name" and the amount as "amount".
		Float amount = (Float)tv.getTag(R.string.key_amount);
		String u = (String)tv.getTag(R.string.key_unit);

		Intent intent = new Intent(activity, UnitOfMeasureActivity.class);
		intent.putExtra("name", u);
		intent.putExtra("amount", amount);
		activity.startActivity(intent);
	}

}
