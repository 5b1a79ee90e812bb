/*
 * Two-method callback: onDone signals completion, and onValue delivers an int result.
 */
package com.landicorp.mpos.reader;

public interface ValueCallback
{
	void onDone();

	void onValue(int value);
}
