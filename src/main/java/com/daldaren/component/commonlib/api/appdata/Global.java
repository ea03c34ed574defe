/*
 * The global part of the app settings: the contacts options and the android policy values. Gson
 * leaves a section null when the JSON lacks it.
 */
package com.daldaren.component.commonlib.api.appdata;

public class Global {
    private Contacts contacts;
    private Android android;

    public Contacts getContacts() {
        return contacts;
    }

    public Android getAndroid() {
        return android;
    }

    public static class Contacts {
        private boolean allowedChangeName;

        public boolean getAllowedChangeName() {
            return allowedChangeName;
        }
    }
}
