/*
 * A callback contract for a server call: onComplete gets the status with the response text, and
 * onFailure gets only the code.
 */
package com.base.component.common.http;

/**
 * Answer of a server call, delivered on the main thread: onSuccess (status 200) or onFailure,
 * then onComplete in every case.
 */
public interface HttpCallback {
    void onComplete(int status, String res);

    void onSuccess(String res);

    void onFailure(int code);
}
