/* Stand-in for the AMap location SDK, which is not served here. */
package com.amap.api.location.core;

/**
 * Why a location could not be had; carried by an AMapLocation.
 */
public class AMapLocException extends Exception {

	public AMapLocException(String message) {
		super(message);
	}
}
