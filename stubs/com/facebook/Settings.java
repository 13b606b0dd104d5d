/*
 * Stand-in for the Facebook SDK's Settings; Facebook is a sign-in service not rebuilt here.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class Settings {

	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	/**
	 * Only stored; nothing here reads it.
	 */
	public static void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}
}
