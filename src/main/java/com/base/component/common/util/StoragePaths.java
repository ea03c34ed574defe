/*
 * Builds the app's media and temp folder paths once, when the class loads, as subfolders of the
 * application's internal files directory. Only strings are made here, not folders.
 */
package com.base.component.common.util;

import com.daldaren.component.commonlib.MyApplication;

import java.io.File;

/** Where the app keeps received media and temporary files. */
public final class StoragePaths {
    /**
     * This is read from MyApplication at class load, so the application instance must exist before
     * StoragePaths is first used; for example, IMAGE_DIR becomes <filesDir>/image.
     */
    private static final String ROOT = MyApplication.getInstance().getFilesDir().getPath();
    public static final String IMAGE_DIR = ROOT + File.separator + "image";
    public static final String VOICE_DIR = ROOT + File.separator + "voice";
    public static final String VIDEO_DIR = ROOT + File.separator + "video";
    public static final String FILE_DIR = ROOT + File.separator + "file";
    public static final String TEMP_DIR = ROOT + File.separator + "temp";

    private StoragePaths() {
    }
}
