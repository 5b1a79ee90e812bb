/*
 * Interface with no methods, usable only as a type marker.
 */
package com.landicorp.mpos.reader;

public interface EmptyCallback {
}
