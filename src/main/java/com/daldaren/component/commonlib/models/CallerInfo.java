/*
 * Resolves a user name to a display record once and keeps it in a process-wide map until it is
 * reset or cleared. The name comes from the user's profile, then the contacts, then the user name
 * itself.
 */
package com.daldaren.component.commonlib.models;

import android.content.Context;

import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * What is shown of a person (by user name), read from the local profile and contacts and cached.
 */
public class CallerInfo {

    /**
     * Guarded by the class lock, because every method that touches it is static synchronized.
     * Entries are never refreshed on their own.
     */
    private static final Map<String, CallerInfo> CACHE = new HashMap<>();

    public String phoneNumber;
    public String nickName;
    public String avatar;

    public static synchronized CallerInfo getCallerInfo(Context context, String userName) {
        CallerInfo info = CACHE.get(userName);
        // A cached record is returned as is, even if the profile or contact name has changed
        // since. Call resetCallerInfoByUserName to force a fresh lookup.
        if (info == null) {
            info = new CallerInfo();
            info.phoneNumber = userName;
            info.nickName = UserProfile.getNickName(userName);
            if (info.nickName == null) {
                info.nickName = EduContacts.getName(userName);
            }
            if (info.nickName == null) {
                info.nickName = userName;
            }
            CACHE.put(userName, info);
        }
        return info;
    }

    public static String getCurrentUserCnName() {
        String username = SipProfile.getActiveProfileUsername();
        // Signed out (no stored user name) gives an empty string rather than null.
        return username == null ? "" : getCallerInfo(null, username).nickName;
    }

    public static synchronized void resetCallerInfoByUserName(Context context, String userName) {
        CACHE.remove(userName);
    }

    public static synchronized void clearCache() {
        CACHE.clear();
    }
}
