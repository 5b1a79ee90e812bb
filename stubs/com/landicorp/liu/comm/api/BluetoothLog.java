/*
 * Stand-in for the reader maker's Bluetooth log switch (com.landicorp.liu.comm.api), which can't be
 * had.
 */
package com.landicorp.liu.comm.api;

public class BluetoothLog {
	public static void setBluetoothLog(boolean on) {
	}
}
