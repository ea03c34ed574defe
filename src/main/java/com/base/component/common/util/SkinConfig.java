/*
 * One app-wide, writable static string holds the skin folder; the class has no instances.
 */
package com.base.component.common.util;

/** The folder of the installed skin; none when empty. */
public final class SkinConfig {
    public static String skinPath;

    private SkinConfig() {
    }
}
