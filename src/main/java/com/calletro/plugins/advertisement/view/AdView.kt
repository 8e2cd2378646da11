/*
 * Callbacks that get ad state changes, the loaded View, or the load failure.
 */
package com.calletro.plugins.advertisement.view

import android.view.View

interface AdView {
    fun stateChanged(state: AdViewState)
    fun adLoaded(view: View)
    fun adLoadFailed(exception: Exception)
}
