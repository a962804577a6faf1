/*
 * Shows the splash layout and fades its title from transparent to opaque. The next screen is
 * chosen by SplashAnimationListener, which receives the animation's events through
 * ForwardingAnimationListener.
 */
package com.drabetec.gestochat;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.call.SplashAnimationListener;

import c.e.a.animation.ForwardingAnimationListener;

/**
 * The launcher: fades the title in, then SplashAnimationListener opens registration or the
 * launcher.
 */
public class SplashScreenActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Animation fadeIn = new AlphaAnimation(0f, 1f);
        // Set to 1500 ms; AppStart advances the clock by 2 s, past this fade, before it follows
        // the intent to the next activity.
        fadeIn.setDuration(1500);
        fadeIn.setAnimationListener(new ForwardingAnimationListener(new SplashAnimationListener(this)));
        findViewById(R.id.splash_title).startAnimation(fadeIn);
    }
}
