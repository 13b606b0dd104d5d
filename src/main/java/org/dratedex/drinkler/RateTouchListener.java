/*
 * Opens RateActivity for the shown drink, passed as "comp", when a touch on the rating view ends.
 */
package org.dratedex.drinkler;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

class RateTouchListener implements View.OnTouchListener
{
	final ComponentDetailActivity activity;


	RateTouchListener(ComponentDetailActivity activity) {
		this.activity = activity;
	}


	public boolean onTouch(View view, MotionEvent event) {
		// Only the finger-up action launches the screen, so one tap opens it once; returning true
		// consumes every action.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent intent = new Intent(activity, RateActivity.class);
			intent.putExtra("comp", activity.drink);
			activity.startActivityForResult(intent, 2);
		}

		return true;
	}

}
