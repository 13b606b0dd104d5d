/*
 * Receives rating bar changes for RateActivity. onRatingChanged ignores them, and the chosen
 * rating is read from the bar when the rating is submitted.
 */
package org.dratedex.drinkler;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	 final RateActivity activity;
	    
	    RatingChangeListener(RateActivity activity){
	    	this.activity = activity;
	    }
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
	}
}
