/*
 * The android part of the app settings: the privacy and service policy values that Gson reads from
 * app_data.json.
 */
package com.daldaren.component.commonlib.api.appdata;

public class Android {
    private String privacyPolicy;
    private String servicePolicy;

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getServicePolicy() {
        return servicePolicy;
    }
}
