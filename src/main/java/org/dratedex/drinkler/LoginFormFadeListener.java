/*
 * Animation listener that sets the login form's final visibility when a fade ends: GONE when built
 * with hidden true, VISIBLE otherwise.
 */
package org.dratedex.drinkler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LoginFormFadeListener extends AnimatorListenerAdapter {
	final LoginActivity activity;
	private final boolean hidden;
	
	LoginFormFadeListener(LoginActivity activityToWrap, boolean isHidden) {
		activity = activityToWrap;
		hidden = isHidden;
	}
	
	@Override
    public void onAnimationEnd(Animator animation) {
		// The visibility is applied only at the end, so the form stays visible while it fades out.
		activity.loginForm.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

}
