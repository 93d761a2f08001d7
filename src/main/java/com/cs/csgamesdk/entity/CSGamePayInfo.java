/*
 * Plain mutable holder of payment order fields: amount, item body, user, server id and name, game,
 * game id and extra info. Each field is read and written only through its own getter and setter.
 * Nothing is validated or defaulted, so any unset field reads back as null.
 */
package com.cs.csgamesdk.entity;

public class CSGamePayInfo {

	private String total_fee;
	private String body;
	private String userName;
	private String server;
	private String game;
	private String gameID;
	private String server_name;
	private String extra_info;

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getExtra_info() {
		return extra_info;
	}

	public void setExtra_info(String extra_info) {
		this.extra_info = extra_info;
	}
}
