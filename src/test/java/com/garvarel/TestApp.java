package com.garvarel;

import com.daldaren.component.commonlib.MyApplication;

/** Robolectric-only Application: seeds ARouter's route index, then runs the real onCreate(). */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        ARouterRobolectric.seedRouteIndex(this);
        super.onCreate();
    }
}
