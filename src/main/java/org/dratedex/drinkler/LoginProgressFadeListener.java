/*
 * Animation listener that sets the login status view's visibility when a fade ends: VISIBLE when
 * built with visible true, GONE otherwise. Its flag has the opposite sense to
 * LoginFormFadeListener's hidden flag.
 */
package org.dratedex.drinkler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LoginProgressFadeListener extends AnimatorListenerAdapter {
	final LoginActivity activity;
	
	private final boolean visible; 
	
	LoginProgressFadeListener(LoginActivity activityToWrap, boolean isVisible) {
		activity = activityToWrap;
		visible = isVisible;
	}
	
	@Override
    public void onAnimationEnd(Animator animation) {
		activity.loginStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
