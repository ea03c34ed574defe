/*
 * Holds the process-wide state that other code reads: the single application instance and the
 * settings parsed from the app_data.json asset. It then starts ARouter so that routed services,
 * such as the location service, can be found.
 */
package com.daldaren.component.commonlib;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.api.appdata.AppData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The application: reads the app settings from the asset app_data.json and starts ARouter.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private AppData appData;

    public static MyApplication getInstance() {
        return instance;
    }

    public AppData getAppData() {
        return appData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try (Reader reader = new InputStreamReader(getAssets().open("app_data.json"), StandardCharsets.UTF_8)) {
            appData = new Gson().fromJson(reader, AppData.class);
        } catch (IOException e) {
            // Start-up fails when the asset cannot be read, because every request builds its URL
            // from these settings.
            throw new IllegalStateException("app_data.json missing", e);
        }
        ARouter.init(this);
    }
}
