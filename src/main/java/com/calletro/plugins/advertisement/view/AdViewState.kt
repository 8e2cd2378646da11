/*
 * Lifecycle states for an ad, sent through AdView.stateChanged.
 */
package com.calletro.plugins.advertisement.view

enum class AdViewState {
    LOADING,
    LOADED,
    PLAYING,
    COMPLETED,
    FAILED,
    OPENED,
    CLOSED,
    LEFT
}
