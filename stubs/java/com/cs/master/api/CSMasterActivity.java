// Stand-in for the master SDK (the host program that loads this adapter), which can't be had here: the base of the splash activity.
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class CSMasterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void onSplashBefore(Context context, Bundle savedInstanceState);

    public abstract void onSplashFinish();
}
