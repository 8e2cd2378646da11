/*
 * AdPlugin that creates a DfpViewPresenter for each ad request and initialises it with the view
 * before returning it.
 */
package com.calletro.dfpplugin

import android.content.Context

import com.calletro.plugin_manager.Plugin
import com.calletro.plugins.advertisement.AdPlugin
import com.calletro.plugins.advertisement.presenter.AdViewPresenter
import com.calletro.plugins.advertisement.view.AdView

class DfpPlugin : AdPlugin {
    /**
     * The plugin model is ignored.
     */
    override fun setPluginModel(plugin: Plugin?) {}

    override fun createAd(context: Context, component: AdView): AdViewPresenter {
        return DfpViewPresenter(context).also {
            it.init(component)
        }
    }
}
