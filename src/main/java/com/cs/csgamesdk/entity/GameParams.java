/*
 * Holds game configuration values. Only gameId, game, referer and developerServer have setters.
 * ad_param, JQServer, platform and device_imei have only getters, so they read null unless set
 * from outside this class. StatisticsManager.getAdParam returns ad_param directly.
 */
package com.cs.csgamesdk.entity;

public class GameParams {

	private String gameId;
	private String game;
	private String referer;
	private String developerServer;
	private String ad_param;
	private String JQServer;
	private String platform;
	private String device_imei;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getDeveloperServer() {
		return developerServer;
	}

	public void setDeveloperServer(String developerServer) {
		this.developerServer = developerServer;
	}

	public String getAd_param() {
		return ad_param;
	}

	public String getJQServer() {
		return JQServer;
	}

	public String getPlatform() {
		return platform;
	}

	public String getDevice_imei() {
		return device_imei;
	}
}
