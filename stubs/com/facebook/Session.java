/*
 * Stand-in for the Facebook SDK's Session, a sign-in service not rebuilt here. It signs nobody in
 * over a network: opening a session opens it at once and calls its callback on the calling
 * thread, and publish permissions asked for are granted.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static Session activeSession = null;

	private SessionState state = SessionState.CREATED;
	private StatusCallback callback = null;
	private final List<String> permissions = new ArrayList<String>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback = null;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Makes a new session the active one and opens it. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// allowLoginUI is ignored here; the SDK opens nothing and returns null when it is false
		// and no token is cached.
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** The stand-in saves no session into a Bundle, so there is none to restore. */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/** The stand-in never closes a session. */
	public boolean isClosed() {
		return false;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void openForRead(OpenRequest request) {
		callback = request.callback;
		state = SessionState.OPENED;
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		// Grants the permissions without the SDK's check that the session is open.
		permissions.addAll(request.permissions);
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	/** No login screen is ever started, so no result belongs to the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
