/*
 * Reports the result of the user lookup started by EditFacebookStatusSessionListener. A user with
 * no error produces a short toast naming the user. A user with an error produces a Facebook error
 * dialog, and a null user is treated as a network failure. Both dialogs are non-cancelable and are
 * closed by their OK listeners.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import org.dratedex.drinkler.free.R;

class FacebookLoginResultCallback implements Request.GraphUserCallback {
	final EditFacebookStatusSessionListener sessionListener;

	FacebookLoginResultCallback(EditFacebookStatusSessionListener listenerToWrap) {
		sessionListener = listenerToWrap;
	}


	@Override
	public void onCompleted(GraphUser user, Response response) {
		// The activity is reached through the session listener, which holds the status editor.
		Activity activity = sessionListener.activity;
		
        if (user != null) {
            // The error is checked only after a user came back; a null user goes straight to the
            // network branch.
            if (response.getError() == null) {
                Toast.makeText(activity, activity.getString(R.string.logged_into_facebook_as) + " " + user.getName(), Toast.LENGTH_SHORT).show();                            
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.facebook_error));
                builder.setMessage(response.getError().getErrorMessage())
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.ok), new FacebookErrorOkListener(this));
                builder.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.error_network));
            // This message is literal text, unlike the resource string used for the title.
            builder.setMessage("Cannot connect to the network")
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new FacebookNetworkErrorOkListener(this));
            builder.show();
        }
	}
}
