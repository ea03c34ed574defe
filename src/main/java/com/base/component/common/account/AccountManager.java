/*
 * One shared AccountManager signs the user out by clearing the active SIP profile, the stored
 * contacts and the caller-info cache, then announcing LOGGED_OUT through LoginStatusNotifier.
 */
package com.base.component.common.account;

import com.base.im.sdk.login.LoginStatusNotifier;
import com.daldaren.component.commonlib.db.room.entity.EduContacts;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.sipapi.SipProfile;

/**
 * Signs the account out on the device.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Signs out: the active profile, the contacts and the cached names go. */
    public void logout() {
        SipProfile.clearActiveProfile();
        EduContacts.clear();
        CallerInfo.clearCache();
        // This is announced last, and listeners get the status posted to their own handlers, so
        // logout returns before any of them runs.
        LoginStatusNotifier.notifyStatus(LoginStatus.LOGGED_OUT);
    }

    /** After the account was closed on the server: nothing of it stays on the device. */
    public void resetAccount() {
        // It runs the same clearing steps and the same notification as logout.
        logout();
    }
}
