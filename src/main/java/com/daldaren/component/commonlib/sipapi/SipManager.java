/*
 * Holds the broadcast action string for user-info changes; it cannot be instantiated.
 */
package com.daldaren.component.commonlib.sipapi;

public final class SipManager {
    public static final String ACTION_USER_INFO_CHANGED = "com.garvarel.action.USER_INFO_CHANGED";

    private SipManager() {
    }
}
