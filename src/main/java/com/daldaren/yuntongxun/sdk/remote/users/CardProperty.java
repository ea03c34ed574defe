/*
 * Static helpers that post JSON to the user endpoints through JsonHttpResponse and hand the reply
 * to the caller's callback.
 */
package com.daldaren.yuntongxun.sdk.remote.users;

import android.content.Context;

import com.base.component.common.http.HttpCallback;
import com.daldaren.component.commonlib.http.JsonHttpResponse;

/**
 * The signed-in user's card on the server.
 */
public final class CardProperty {
    private CardProperty() {
    }

    public static class Request {
        public String name;
    }

    public static void updateCard(Context context, Request request, HttpCallback callback) {
        JsonHttpResponse.post("/api/user/card", request, callback);
    }

    public static void closeAccount(Context context, HttpCallback callback) {
        // The account close request carries an empty Request, with name left null.
        JsonHttpResponse.post("/api/user/close", new Request(), callback);
    }
}
