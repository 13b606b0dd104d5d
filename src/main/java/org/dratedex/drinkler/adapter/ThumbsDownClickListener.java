package org.dratedex.drinkler.adapter;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Thumbs down handler: reads the row position from the button's tag, submits a vote of -1 for it,
 * then hides the button's parent panel.
 */
class ThumbsDownClickListener implements View.OnClickListener 
{
    final ComponentListAdapter adapter;
    
    ThumbsDownClickListener(ComponentListAdapter host) 
    {
        adapter = host;
    }
    
    @Override
    public void onClick(View v)
    {
        Integer row = (Integer) v.getTag();
        adapter.submitVote(row.intValue(), -1);
        ((RelativeLayout) v.getParent()).setVisibility(View.GONE);
    }    
}
