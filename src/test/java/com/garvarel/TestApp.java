/*
 * Before running MyApplication.onCreate, clears by reflection the hasInit flags on ARouter and
 * _ARouter and calls Warehouse.clear, so initialisation in each test's application works on
 * emptied static state.
 */
package com.garvarel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.MyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric-only Application: seeds ARouter's route index, then runs the real onCreate().
 * ARouter keeps its state in statics, which outlive one test's Application: they are reset first.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        ARouterRobolectric.seedRouteIndex(this);
        try {
            // Each field is static, so it is set with a null receiver; a missing class or field
            // ends in the IllegalStateException below.
            for (Class<?> type : new Class<?>[]{ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                Field hasInit = type.getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
            // Warehouse.clear is also static and invoked with a null receiver, emptying the route
            // data the previous test left behind.
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure stops the application start rather than letting tests run on
            // the previous test's state.
            throw new IllegalStateException(e);
        }
        // Runs last, so the real start sees the reset state.
        super.onCreate();
    }
}
