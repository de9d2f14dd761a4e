/*
 * Callback that gives either a result of type T or an error message.
 */
package com.selretro.darenzhijia.imp

interface ISimpleCallback<T> {
    fun result(data: T)

    fun error(msg: String)
}
