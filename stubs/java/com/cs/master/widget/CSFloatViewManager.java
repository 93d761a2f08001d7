// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: keeps the logged-in user; shows no float view.
package com.cs.master.widget;

import android.app.Activity;

import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.utils.LogUtil;

public class CSFloatViewManager {
    private static final CSFloatViewManager instance = new CSFloatViewManager();
    private volatile CSMasterGotUserInfo userInfo;

    public static CSFloatViewManager getInstance() {
        return instance;
    }

    public void setCSMasterGotUserInfo(CSMasterGotUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public CSMasterGotUserInfo getCSMasterGotUserInfo() {
        return userInfo;
    }

    public void showFloatView(Activity activity) {
        LogUtil.i("showFloatView: " + (userInfo == null ? null : userInfo.getUserName()));
    }
}
