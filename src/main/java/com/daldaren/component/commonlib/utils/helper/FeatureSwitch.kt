/*
 * Both switches are constant true, so every check of them passes.
 */
package com.daldaren.component.commonlib.utils.helper

/** Optional features of this build: both are on. */
object FeatureSwitch {
    fun isLocationEnabled() = true

    fun isNetDiskEnabled() = true
}
