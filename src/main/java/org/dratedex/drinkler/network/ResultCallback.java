package org.dratedex.drinkler.network;

import org.json.JSONObject;

/**
 * The <code>ResultCallback</code> interface lets asynchronous network
 * tasks call back to the caller without making the caller aware of the
 * underlying process.
 */
public interface ResultCallback
{
	/**
	 * The <code>onResult()</code> method receives the result fetched
	 * (or not) over the network. The <code>JSONObject</code> may be
	 * <code>null</code> if the task failed.
	 */
	void onResult(JSONObject result);
}
