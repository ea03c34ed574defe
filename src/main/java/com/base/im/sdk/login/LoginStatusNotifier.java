/*
 * Keeps a registry of login-status listeners, each with the handler it wants to be called on.
 * notifyStatus posts the new status to every one of them, and all access is synchronized on the
 * class.
 */
package com.base.im.sdk.login;

import android.os.Handler;

import com.daldaren.component.commonlib.manager.LoginStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the registered listeners, each on its handler, when the account signs in or out.
 */
public final class LoginStatusNotifier {

    /**
     * The map keeps insertion order, so posts go out in registration order; registering a listener
     * again only swaps its handler.
     */
    private static final Map<OnLoginStatusChangedListener, Handler> LISTENERS = new LinkedHashMap<>();

    private LoginStatusNotifier() {
    }

    public static synchronized void register(OnLoginStatusChangedListener listener, Handler handler) {
        LISTENERS.put(listener, handler);
    }

    public static synchronized void unregister(OnLoginStatusChangedListener listener) {
        LISTENERS.remove(listener);
    }

    public static synchronized void notifyStatus(LoginStatus status) {
        for (Map.Entry<OnLoginStatusChangedListener, Handler> entry : LISTENERS.entrySet()) {
            // The callback is posted rather than called, so it runs later on each handler's
            // thread, and a listener that unregisters inside its callback cannot disturb this
            // loop.
            entry.getValue().post(() -> entry.getKey().onLoginStatusChanged(status));
        }
    }
}
