/*
 * Shows a full-screen splash image for two seconds and then calls onSplashFinish. Subclasses can
 * act through onSplashBefore before any content is set. The layout, view and image are looked up
 * by name at runtime, so they must exist in the app's package.
 */
package com.lib.csmaster.sdk;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cs.master.api.CSMasterActivity;

public abstract class CSMasterSplashActivity extends CSMasterActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and Android throws if the order
        // is reversed.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onSplashBefore(this, savedInstanceState);

        // getIdentifier returns 0 when a resource name is not found in the package.
        setContentView(getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName()));
        imageView = (ImageView) findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
        int id = getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName());
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), id));

        // onSplashFinish runs on the main thread 2000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onSplashFinish();
            }
        }, 2000);
    }

}
