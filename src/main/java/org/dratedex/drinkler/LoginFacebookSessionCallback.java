package org.dratedex.drinkler;

import android.app.ProgressDialog;

import com.facebook.ao;
import com.facebook.ba;
import com.facebook.bo;
import com.facebook.bt;

import org.dratedex.drinkler.free.R;

/**
 * When the session opens during login, shows progress and fetches the user's basic info.
 */
class LoginFacebookSessionCallback implements bo {
	final LoginActivity activity;

	LoginFacebookSessionCallback(LoginActivity activityToWrap) {
		activity = activityToWrap;
	}

	@Override
	public void a(ba session, bt state, Exception exception) {

        if (session.a()) {
        	// Stored statically so the user-info callback can dismiss it.
        	LoginActivity.progressDialog = ProgressDialog.show(activity, 
        			activity.getString(R.string.facebook), 
        			activity.getString(R.string.facebook_getting_basic_user_info));
        	
            ao.b(session, new FacebookUserInfoCallback(this));
        }
	}
}
