/*
 * The two sign-in states; a switch over them needs only these cases.
 */
package com.daldaren.component.commonlib.manager;

public enum LoginStatus {
    LOGGED_IN, LOGGED_OUT
}
