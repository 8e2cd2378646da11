package com.calletro.plugins.advertisement

import android.content.Context

import com.calletro.plugin_manager.Plugin
import com.calletro.plugins.advertisement.presenter.AdViewPresenter
import com.calletro.plugins.advertisement.view.AdView

/**
 * An ad provider plugin: createAd returns a presenter already bound to the given AdView.
 */
interface AdPlugin {
    fun setPluginModel(plugin: Plugin?)
    fun createAd(context: Context, component: AdView): AdViewPresenter
}
