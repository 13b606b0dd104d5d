/*
 * Handles a click on a review's report button: submits the row position stored in the tag with
 * value 0, then hides the parent button row.
 */
package org.dratedex.drinkler.adapter;

import android.view.View;
import android.widget.RelativeLayout;

class ReportListener implements View.OnClickListener
{
	final ReviewAdapter adapter;

	ReportListener(ReviewAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View v)
	{
		Integer index = (Integer)v.getTag();
		adapter.submitVote(index, 0);
		
		// Hide our parent (buttons layout)
		RelativeLayout layout = (RelativeLayout)(v.getParent());
		layout.setVisibility(View.GONE);
	}
};
