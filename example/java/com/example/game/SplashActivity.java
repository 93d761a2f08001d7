/*
 * When the CSMasterSplashActivity splash finishes, starts GameActivity and finishes itself so Back
 * does not return to the splash. A log line is written before the splash begins.
 */
package com.example.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lib.csmaster.sdk.CSMasterSplashActivity;

/**
 * The game's launcher activity: the SDK's splash, then the game.
 */
public class SplashActivity extends CSMasterSplashActivity {

    @Override
    public void onSplashBefore(Context context, Bundle savedInstanceState) {
        Log.e("game", "splash");
    }

    @Override
    public void onSplashFinish() {
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
