/*
 * Editing modes read by IMGView; NONE makes it ignore touches.
 */
package com.daldaren.yuntongxun.sdk.ui.photoeditor.core;

public enum IMGMode {
    NONE, DOODLE, MOSAIC, CLIP
}
