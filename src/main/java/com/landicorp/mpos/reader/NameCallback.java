/*
 * Callback contract whose method receives a name as a String.
 */
package com.landicorp.mpos.reader;

public interface NameCallback extends ErrorListener{
 public void onName(String name);
}
