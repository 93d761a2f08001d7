// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the role data a game submits.
package com.cs.master.entity.user;

public class CSMasterPlatformSubUserInfo {
    private String zoneId;
    private String roleName;
    private String gameLevel;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }
}
