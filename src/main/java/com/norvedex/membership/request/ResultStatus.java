/*
 * Outcome passed to the membership callbacks; the idea-sending callback receives the raw reply
 * instead.
 */
package com.norvedex.membership.request;

public enum ResultStatus {
	REQUEST_SUCCESS, 
	REQUEST_FAILED
}
