/*
 * Asks the user to confirm a database reset before anything happens. It builds a non-cancelable
 * AlertDialog from string resources. Yes hands control to AboutResetConfirmListener, which reads
 * this listener's activity field, and No goes to CancelOnClickListener.
 */
package org.dratedex.drinkler;

import android.app.AlertDialog;
import android.view.View;

import org.dratedex.drinkler.free.R;

class AboutResetDatabaseListener implements View.OnClickListener {
	/**
	 * Shared with AboutResetConfirmListener, which builds its progress dialog and task from this
	 * activity.
	 */
	final AboutActivity activity;

    AboutResetDatabaseListener(AboutActivity activityToWrap) {
    	this.activity = activityToWrap;
	}

	@Override
	public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.confirm_decision));
        String message = activity.getResources().getString(R.string.dialog_reset_database_message);
        String yesText = activity.getResources().getString(R.string.yes);
        String noText = activity.getResources().getString(R.string.no);
        // Because setCancelable(false) is set, the dialog can only be left through one of its two
        // buttons.
        builder.setMessage(message)
        	   .setCancelable(false)
        	   .setPositiveButton(
        			   yesText, new AboutResetConfirmListener(this))
        	   .setNegativeButton(
        			   noText, new CancelOnClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
	}

}
