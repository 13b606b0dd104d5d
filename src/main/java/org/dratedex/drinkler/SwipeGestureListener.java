/*
 * Turns horizontal flings on the component detail screen into moves to the next or previous row of
 * the activity's cursor, then reloads the shown drink.
 */
package org.dratedex.drinkler;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final ComponentDetailActivity activity;


	SwipeGestureListener(ComponentDetailActivity activity) {
		super();
		this.activity = activity;
	}


	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		try {
			int maxScroll = activity.cursor.getCount();
			// A fling counts when it travels more than 90 pixels sideways at over 50 pixels per
			// second; for example, x=300 to x=200 moves to the next row unless already on the
			// last.
			if(e1.getX() - e2.getX() > 90 && Math.abs(vX) > 50) { //Left Scroll
				if (activity.position < maxScroll-1) {
					activity.position++;
					activity.loadCurrentDrink();
				}
			}
			else if (e2.getX() - e1.getX() > 90 && Math.abs(vX) > 50) { //Right Scroll
				if (activity.position > 0) {
					activity.position--;
					activity.loadCurrentDrink();
				}
			}
		} catch (Exception e) {}
		return true;
	}


	public boolean onScroll(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		return super.onScroll(e1, e2, vX, vY);
	}

}
