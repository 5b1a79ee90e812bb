/*
 * Stand-in for the reader maker's loader of link parameter sets (com.landicorp.robert.comm.setting),
 * which can't be had; the stand-in reader needs no parameters.
 */
package com.landicorp.robert.comm.setting;

import com.landicorp.robert.comm.adapter.CommParameter;

public class CommParamLoader<T extends CommParameter> {
	public CommParamLoader(String name) {
	}
}
