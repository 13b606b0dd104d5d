/*
 * Refreshes the design screen's drink count each time the glass spinner selection changes, by
 * calling back into the host activity; clearing the selection does nothing.
 */
package org.dratedex.drinkler;

import android.view.View;
import android.widget.AdapterView;

class DesignLabGlassSpinnerListener implements AdapterView.OnItemSelectedListener {

    final DesignLabActivity activity;

    DesignLabGlassSpinnerListener(DesignLabActivity host)
    {
        activity = host;
    }

    @Override
    public void onItemSelected(AdapterView< ? > parent, View view,
            int position, long id) {
        activity.updateDrinkCount();
    }

    @Override
    public void onNothingSelected(AdapterView< ? > arg0)
    {
    }
}
