/*
 * Handles OK on the success dialog after an app-account registration by closing the registration
 * screen that the task belongs to.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class DrinklerRegisterOkListener implements DialogInterface.OnClickListener {
	final RegisterTask registerTask;
	DrinklerRegisterOkListener(RegisterTask registerTask) {
		this.registerTask = registerTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		registerTask.activity.finish();
	}	
}
