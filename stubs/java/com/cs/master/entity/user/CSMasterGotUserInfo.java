// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the verified user handed to the game.
package com.cs.master.entity.user;

public class CSMasterGotUserInfo {
    private String userName;
    private String extra;
    private boolean register;

    public CSMasterGotUserInfo(String userName, String extra, boolean register) {
        this.userName = userName;
        this.extra = extra;
        this.register = register;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getExtra() {
        return extra;
    }

    public boolean getRegister() {
        return register;
    }
}
