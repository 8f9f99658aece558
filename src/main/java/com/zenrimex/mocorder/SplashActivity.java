/*
 * Shows a SplashAd in the splash container at launch, and once the ad fails or is dismissed opens
 * ConsoleActivity and finishes. Back and Home presses are consumed meanwhile, so leaving goes
 * through the ad callbacks.
 */
package com.zenrimex.mocorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.qq.e.splash.SplashAd;
import com.zenrimex.mocorder.core.ConsoleActivity;
import com.zenrimex.mocorder.core.R;
import com.qq.e.splash.SplashAdListener;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);


        new SplashAd(this, (ViewGroup) findViewById(R.id.splashcontainer),
                "YOUR_APP_ID", "YOUR_SPLASH_POS_ID", new SplashAdListener() {
            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdFailed(int errorCode) {
                jump();
            }

            @Override
            public void onAdDismissed() {
                jump();
            }
        });
    }

    /**
     * Shared by both failure and dismissal; finish() drops the splash from the back stack so Back
     * from the console does not return here.
     */
    private void jump() {
        startActivity(new Intent(this, ConsoleActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
