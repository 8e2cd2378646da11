/*
 * Copies a React Native array into a Kotlin list, with an unchecked cast to the caller's element
 * type.
 */
package com.calletro.reactnative.json

import com.facebook.react.bridge.ReadableArray

fun <T> ReadableArray.toList(): List<T> =
        toArrayList()
                .map { it as T }
