/*
 * Stand-in for the Facebook SDK's session states; Facebook is a sign-in service not rebuilt here.
 */
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENED
}
