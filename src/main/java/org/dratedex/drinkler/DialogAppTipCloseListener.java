package org.dratedex.drinkler;

import android.view.View;

/**
 * Finishes DialogAppTipActivity when the attached view is clicked; the checkbox setting is stored
 * separately, as it changes.
 */
class DialogAppTipCloseListener implements View.OnClickListener {
	final DialogAppTipActivity parent;
	DialogAppTipCloseListener(DialogAppTipActivity parent) {
		this.parent = parent;
	}

	public void onClick(View v) {
		this.parent.finish();
	}
}
