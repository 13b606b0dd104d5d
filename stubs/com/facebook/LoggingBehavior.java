/*
 * Stand-in for the Facebook SDK's logging behaviours; Facebook is a sign-in service not rebuilt here.
 */
package com.facebook;

public enum LoggingBehavior {
	/**
	 * Holds only one of the SDK's logging behaviours.
	 */
	INCLUDE_ACCESS_TOKENS
}
