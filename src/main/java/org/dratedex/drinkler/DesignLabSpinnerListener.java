/*
 * Recomputes the DesignLabActivity drink count whenever a spinner selection changes; clearing the
 * selection does nothing, so the count keeps its last value.
 */
package org.dratedex.drinkler;

import android.view.View;
import android.widget.AdapterView;

class DesignLabSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final DesignLabActivity activity;


	DesignLabSpinnerListener(DesignLabActivity activity) {
		this.activity = activity;
	}


	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		activity.updateDrinkCount();
	}


	public void onNothingSelected(AdapterView<?> parent) {
	}

}
