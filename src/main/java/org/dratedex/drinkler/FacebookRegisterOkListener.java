/*
 * Handles OK on the success dialog after a Facebook registration by finishing the registration
 * activity held by the task.
 */
package org.dratedex.drinkler;

import android.content.DialogInterface;

class FacebookRegisterOkListener implements DialogInterface.OnClickListener {
	final RegisterTask registerTask;
	FacebookRegisterOkListener(RegisterTask registerTask) {
		this.registerTask = registerTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		registerTask.activity.finish();
	}	
}
