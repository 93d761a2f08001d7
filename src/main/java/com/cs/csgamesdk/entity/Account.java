/*
 * Holds a username and password plus a type that is never null: it defaults to "", and setType
 * maps null to "".
 */
package com.cs.csgamesdk.entity;

public class Account {

	private String userName;
	private String password;
	private String type = "";

	public Account(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? "" : type;
	}
}
