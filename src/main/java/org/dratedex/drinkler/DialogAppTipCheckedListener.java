/*
 * Saves the app-tips checkbox state: every change of the checked state is written straight to the
 * dialog's settings through setAppTips.
 */
package org.dratedex.drinkler;

import android.widget.CompoundButton;

class DialogAppTipCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final DialogAppTipActivity parent;
	DialogAppTipCheckedListener(DialogAppTipActivity parent) {
		this.parent = parent;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		parent.settings.setAppTips(isChecked);		
	}
}
