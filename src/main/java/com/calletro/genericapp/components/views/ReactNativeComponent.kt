/*
 * A view component whose content is fetched and supplied by a presenter, with the presenter's
 * registration tied to the host's lifecycle events. init creates the presenter and injects a feed
 * repository when the metadata names a data source. Each resume registers this view and asks for
 * data under the plugin id mapped from the component type; stop and destroy unregister it. Views
 * the presenter hands back go into a fixed container.
 */
package com.calletro.genericapp.components.views

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.calletro.genericapp.R
import com.calletro.genericapp.components.data.AtomFeedRepository
import com.calletro.genericapp.components.mappers.PluginIdMapper
import com.calletro.genericapp.components.model.ComponentMetaData
import com.calletro.genericapp.components.presenter.ReactNativeComponentPresenter
import com.calletro.util.APLogger

class ReactNativeComponent : ComponentLayout, ReactNativeComponentPresenter.ReactComponentView {
    private lateinit var presenter: ReactNativeComponentPresenter

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun init(metaData: ComponentMetaData) {
        super.init(metaData)
        presenter = ReactNativeComponentPresenter()
        // The repository is injected only when the metadata carries a data source id.
        if (metaData.dataSourceId != null) {
            presenter.inject(AtomFeedRepository(metaData.dataSourceId))
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        presenter.unregister()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        presenter.unregister()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // This runs on every resume, so data is requested again each time the host returns after
        // onStop unregistered the view.
        presenter.register(this)

        val componentType = metaData.componentType
        val pluginId = PluginIdMapper.map(componentType)
        presenter.loadData(pluginId)
    }

    /**
     * This requires the host context to implement LifecycleOwner; otherwise the cast throws
     * ClassCastException.
     */
    override fun getLifecycleState(): Lifecycle.State = (context as LifecycleOwner).lifecycle.currentState

    override fun showErrorMessage(errorMessage: String) {
        APLogger.error(this::class.java.simpleName, errorMessage)
    }

    /**
     * The host context must be an Activity, or this cast throws.
     */
    override fun getActivity(): Activity = context as Activity

    override fun load() {

    }

    override fun addSubview(v: View) {
        val container = findViewById<View>(R.id.react_native_view_container) as RelativeLayout
        // Only the first subview is attached to the container
        if(container.getChildCount() == 0){
            container.addView(v)
        }
    }

}
