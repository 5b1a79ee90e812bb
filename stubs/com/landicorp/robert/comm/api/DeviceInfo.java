/*
 * Stand-in for the reader maker's device description (com.landicorp.robert.comm.api), which can't be
 * had: a reader found by the search, its channel, name and address.
 */
package com.landicorp.robert.comm.api;

public class DeviceInfo {
	private CommunicationManagerBase.DeviceCommunicationChannel devChannel;
	private String name;
	private String identifier;

	public CommunicationManagerBase.DeviceCommunicationChannel getDevChannel() {
		return devChannel;
	}

	public void setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel devChannel) {
		this.devChannel = devChannel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
