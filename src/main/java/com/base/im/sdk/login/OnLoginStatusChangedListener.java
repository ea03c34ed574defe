/*
 * Receives each status that LoginStatusNotifier posts, on the handler the listener was registered
 * with.
 */
package com.base.im.sdk.login;

import com.daldaren.component.commonlib.manager.LoginStatus;

public interface OnLoginStatusChangedListener {
    void onLoginStatusChanged(LoginStatus loginStatus);
}
