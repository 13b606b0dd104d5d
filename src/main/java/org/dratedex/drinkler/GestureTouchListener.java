/*
 * Feeds every touch on the attached view to the activity's gesture detector and returns the
 * detector's verdict on whether it was consumed.
 */
package org.dratedex.drinkler;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener
{
	final ComponentDetailActivity activity;

	GestureTouchListener(ComponentDetailActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent e) {
		return activity.gestureDetector.onTouchEvent(e);
	}
}
