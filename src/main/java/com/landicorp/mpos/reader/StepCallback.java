/*
 * Callback contract with a single no-argument step method.
 */
package com.landicorp.mpos.reader;

public interface StepCallback extends ErrorListener{
	public void onStep();
}
