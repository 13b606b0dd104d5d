/*
 * Stand-in for the Facebook SDK's graph user; Facebook is a sign-in service not rebuilt here.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getName();

	String getLink();

	String getUsername();
}
