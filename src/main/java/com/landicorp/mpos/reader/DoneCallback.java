/*
 * Callback contract with a single no-argument completion method.
 */
package com.landicorp.mpos.reader;

public interface DoneCallback extends ErrorListener {
    public void onDone();
}
