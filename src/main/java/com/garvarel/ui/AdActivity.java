/*
 * Routes once per launch by LoginManager's signed-in state and finishes at once, so back from the
 * next screen does not come here.
 */
package com.garvarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvarel.wizards.LoginActivity;

import foundation.platform.general.app.account.LoginManager;

/**
 * The launcher. It shows no ad: it opens the login screen when nobody is signed in, else the
 * home, and finishes.
 */
public class AdActivity extends Activity {

    /** Set when the user chose to close the app. */
    public static boolean isExiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is static and outlives activities in the process, so each launch clears it.
        isExiting = false;
        Class<?> next = LoginManager.getInstance().isLoggedIn(this) ? SipHome.class : LoginActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
