/*
 * Stores one active account in private preferences under two keys and rebuilds a profile from them
 * on each read. A missing user name means no one is signed in, whatever else is stored.
 */
package com.daldaren.component.commonlib.sipapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldaren.component.commonlib.MyApplication;

/**
 * The signed-in account: its user name and password (data), kept in the preferences.
 */
public class SipProfile {
    private static final String PREFS = "sip_profile";

    public String username;
    public String data;

    public static SipProfile getActiveProfile() {
        SharedPreferences prefs = prefs();
        String username = prefs.getString("username", null);
        // An absent user name gives null even if data is present, and getActiveProfileUsername
        // passes that null on.
        if (username == null) {
            return null;
        }
        SipProfile profile = new SipProfile();
        profile.username = username;
        profile.data = prefs.getString("data", null);
        return profile;
    }

    public static String getActiveProfileUsername() {
        SipProfile profile = getActiveProfile();
        return profile == null ? null : profile.username;
    }

    public static void setActiveProfile(String username, String password) {
        // commit writes synchronously, so a read right after this sees the new account.
        prefs().edit().putString("username", username).putString("data", password).commit();
    }

    public static void clearActiveProfile() {
        prefs().edit().clear().commit();
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
