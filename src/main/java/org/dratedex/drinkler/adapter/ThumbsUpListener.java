package org.dratedex.drinkler.adapter;

import android.view.View;
import android.widget.RelativeLayout;

class ThumbsUpListener implements View.OnClickListener
{
	final ReviewAdapter adapter;
		
	ThumbsUpListener(ReviewAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	/**
	 * Sends a +1 vote for the tagged row and hides the button layout containing it.
	 */
	public void onClick(View v)
	{
		Integer index = (Integer)v.getTag();
		adapter.submitVote(index, 1);
		
		// get our layout and hide the buttons for this item
		RelativeLayout layout = (RelativeLayout)(v.getParent());
		layout.setVisibility(View.GONE);

	}
};
