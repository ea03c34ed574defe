package com.daldaren.component.commonlib.api.appdata;

/**
 * The app settings read from app_data.json.
 */
public class AppData {
    /** The backend's address, e.g. http://localhost:8089 */
    public String baseUrl;
    private Global global;

    public Global getGlobal() {
        return global;
    }
}
