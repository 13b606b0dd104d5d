package org.dratedex.drinkler;

import android.widget.Toast;

import com.facebook.ao;
import com.facebook.ba;
import com.facebook.bo;
import com.facebook.bt;

class FacebookSessionCallback implements bo {

	final RegisterActivity activity;
	
	FacebookSessionCallback(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(ba session, bt state,
			Exception exception) {
		if (session.a()) {
			ao.b(session, new FacebookMeCallback(this));
		} else { 
			Toast.makeText(activity, "SESSION IS NOT OPENED", Toast.LENGTH_LONG).show();
		}
	}
		
}
