/*
 * Stand-in for AdMob's AdRequest, an ad service not rebuilt here: a request that asks for nothing.
 */
package com.google.ads;

public class AdRequest {
}
