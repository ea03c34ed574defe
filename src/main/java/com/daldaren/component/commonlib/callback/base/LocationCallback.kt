/*
 * A single-method callback through which an answer of type T arrives.
 */
package com.daldaren.component.commonlib.callback.base

interface LocationCallback<T> {
    fun callBack(result: T)
}
