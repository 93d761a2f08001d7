/*
 * Immutable pair of a username and a service id, set once in the constructor and only read
 * afterwards.
 */
package com.cs.csgamesdk.entity;

public class Entrydata {

	private String username;
	private String serviceId;

	public Entrydata(String username, String serviceId) {
		this.username = username;
		this.serviceId = serviceId;
	}

	public String getUsername() {
		return username;
	}

	public String getServiceId() {
		return serviceId;
	}
}
