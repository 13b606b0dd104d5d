/*
 * Stand-in for the Facebook SDK's Request, a sign-in service not rebuilt here. Nothing goes over a
 * network and callbacks run on the calling thread: the "me" request answers with the user held
 * here (a test may set another, or none, or an error), and a status update answers with a new
 * post id when the session holds publish_actions.
 */
package com.facebook;

import java.util.HashMap;
import java.util.Map;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {

	public static final GraphUser STAND_IN_USER = plainUser();

	private static GraphUser meUser = STAND_IN_USER;
	private static FacebookRequestError meError = null;
	private static int lastPostId = 0;

	private final Session session;
	private final String message;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, String message, Callback callback) {
		this.session = session;
		this.message = message;
		this.callback = callback;
	}

	private static GraphUser plainUser() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", "Stand-in User");
		values.put("username", "standin.user");
		values.put("link", "http://www.facebook.example/standin.user");
		return GraphObject.Factory.create(values, GraphUser.class);
	}

	/** Sets the answer of later "me" requests: a null user, or an error, reaches the error branches. */
	public static void setMeAnswer(GraphUser user, FacebookRequestError error) {
		meUser = user;
		meError = error;
	}

	/**
	 * Unlike the SDK, the held user is passed even beside an error; the SDK passes no user when
	 * the request fails.
	 */
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		callback.onCompleted(meUser, new Response(meUser, meError));
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(session, message, callback);
	}

	public void executeAsync() {
		if (session == null || !session.isOpened() || !session.getPermissions().contains("publish_actions")) {
			callback.onCompleted(new Response(null, new FacebookRequestError("Posting \"" + message + "\" needs publish_actions")));
			return;
		}
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("id", String.valueOf(++lastPostId));
		callback.onCompleted(new Response(GraphObject.Factory.create(values, GraphObject.class), null));
	}
}
