/*
 * Report button handler: reads the row position from the button's tag, submits it as a report with
 * vote 0, then hides the button's parent panel.
 */
package org.dratedex.drinkler.adapter;

import android.view.View;
import android.widget.RelativeLayout;

class ReportClickListener implements View.OnClickListener {
    final ComponentListAdapter adapter;
    
    ReportClickListener(ComponentListAdapter host) {
        adapter = host;
    }
    
    @Override
    public void onClick(View v)
    {
        Integer row = (Integer) v.getTag();
        adapter.submitVote(row.intValue(), 0);
        ((RelativeLayout) v.getParent()).setVisibility(View.GONE);
    }    
}
