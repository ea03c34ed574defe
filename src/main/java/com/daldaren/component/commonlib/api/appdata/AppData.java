/*
 * Gson fills these fields from app_data.json at start-up, and JsonHttpResponse puts baseUrl in
 * front of every request path.
 */
package com.daldaren.component.commonlib.api.appdata;

/**
 * The app settings read from app_data.json.
 */
public class AppData {
    /** The backend's address, e.g. http://localhost:8089 */
    public String baseUrl;
    public boolean liteMode;
    public boolean customBuild;
    private Global global;

    public Global getGlobal() {
        return global;
    }
}
