/*
 * Receives the raw server reply to a sent idea, null if the connection failed.
 */
package com.norvedex.membership.request;

public interface SendIdeaCallback {

	public void onIdeaSent(String resultStr);
	
}
