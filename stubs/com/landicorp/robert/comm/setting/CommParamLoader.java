/*
 * Stand-in for the reader maker's loader of link parameter sets (com.landicorp.robert.comm.setting),
 * which can't be had: it names the set it stands for; the stand-in reader needs no parameters.
 */
package com.landicorp.robert.comm.setting;

import com.landicorp.robert.comm.adapter.CommParameter;

public class CommParamLoader<T extends CommParameter> {
	private final String name;

	public CommParamLoader(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
