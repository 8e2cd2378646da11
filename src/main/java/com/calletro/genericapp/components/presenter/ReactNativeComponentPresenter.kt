/*
 * Loads a React Native plugin view for a component and hands its view to the registered component
 * view. loadData first checks that the plugin id is known. If there is a repository, it fetches
 * the Atom feed and turns it into an extra-props JSON string. That string feeds
 * loadReactNativeView, whose Observable is driven by the plugin's loader listener. The resulting
 * subscription is kept so that unregister can dispose it.
 */
package com.calletro.genericapp.components.presenter

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.view.View
import com.calletro.genericapp.components.data.AtomFeedRepository
import com.calletro.genericapp.components.mappers.RnExtraPropsMapper
import com.calletro.genericapp.presenters.BasePresenter
import com.calletro.genericapp.presenters.BasePresenterView
import com.calletro.plugin_manager.reactnative.ReactNativeBasePlugin
import com.calletro.plugin_manager.reactnative.ReactNativePluginManager
import com.calletro.plugin_manager.reactnative.ReactNativePluginProps
import com.calletro.plugin_manager.reactnative.ReactNativeViewController
import com.calletro.util.APDebugUtil
import com.calletro.util.APLogger
import com.calletro.util.StringUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class ReactNativeComponentPresenter : BasePresenter<ReactNativeComponentPresenter.ReactComponentView, AtomFeedRepository>() {

    /**
     * Holds the subscription made by the latest loadData call. It is lateinit because loadData may
     * never run or may return early.
     */
    private lateinit var subscribe: Disposable

    override fun register(componentView: ReactComponentView) {
        super.register(componentView)
    }

    override fun unregister() {
        super.unregister()
        // The isInitialized check avoids UninitializedPropertyAccessException when no subscription
        // was ever made.
        if (::subscribe.isInitialized && !subscribe.isDisposed) {
            subscribe.dispose()
        }
    }

    fun loadData(pluginId: String?) {
        // An unknown plugin id ends the call without subscribing, so unregister then has nothing
        // to dispose.
        if (ReactNativePluginManager.getReactNativePluginById(pluginId) == null) return
        if (repository != null) {
            // Feed to props: an empty feed makes the mapper return null, which RxJava 2's map
            // rejects with an error. onErrorReturn then turns that error, like a connection
            // failure, into "", so the view still loads without feed data. Loading runs on
            // ioScheduler and adding the view runs on uiScheduler.
            subscribe = repository.fetchData()
                .map { RnExtraPropsMapper.map(it) }
                .onErrorReturn { "" }
                .observeOn(ioScheduler)
                .flatMap { loadReactNativeView(it, pluginId) }
                .observeOn(uiScheduler)
                .subscribe({ controller ->
                    componentView.addSubview(controller.view)
                }, { e ->
                    APLogger.error(this.javaClass.simpleName, "loadData thrown an exception", e)
                })
        } else {
            // Without a repository, the view loads with empty extra props, and this chain sets no
            // scheduler of its own.
            subscribe = loadReactNativeView("", pluginId)
                .subscribe({ controller ->
                    componentView.addSubview(controller.view)
                }, { e ->
                    APLogger.error(this.javaClass.simpleName, "loadData thrown an exception", e)
                })
        }
    }


    /**
     * Emits the loaded controller through the plugin's listener. Null arguments and an empty
     * bundle URL fail at once with an error.
     */
    private fun loadReactNativeView(
        extra: String?,
        pluginId: String?
    ) = Observable.create<ReactNativeViewController> { emitter ->
        if (extra == null) {
            emitter.onError(NullPointerException("extraProps can not be null"))
        } else if (pluginId == null) {
            emitter.onError(NullPointerException("pluginId can not be null"))
        } else {
            val reactNativePlugin = ReactNativePluginManager.getReactNativePluginById(pluginId)
            if (reactNativePlugin != null) {
                val reactBundleUrl = reactNativePlugin.plugin.reactBundleUrl
                if (StringUtil.isNotEmpty(reactBundleUrl)) {
                    // The props builder takes its context from the component view's activity. The
                    // module name is fixed to RNRoot, and the local-bundle flag comes from the
                    // debug settings.
                    val props = ReactNativePluginProps.ReactNativePluginPropsBuilder(componentView.getActivity())
                        .setBundleURL(reactBundleUrl)
                        .setModuleName("RNRoot")
                        .setListener(object : ReactNativeBasePlugin.ReactViewLoaderListener {
                            override fun onLoadStart() {}

                            // Exactly one controller is emitted, followed by completion.
                            override fun onLoadFinished(viewController: ReactNativeViewController) {
                                emitter.onNext(viewController)
                                emitter.onComplete()
                            }

                            // A cancelled load completes without a value, so the subscriber adds
                            // no view and logs no error.
                            override fun onLoadCanceled() {
                                emitter.onComplete()
                            }

                            override fun onError(e: Exception) {
                                emitter.onError(e)
                            }
                        })
                        .setShouldLoadLocalBundle(APDebugUtil.shouldLoadReactNativeLocalBundle())
                        .setExtraProps(extra)
                        .build()
                    // Loading starts here. Emissions arrive later through the listener above, not
                    // from this call.
                    reactNativePlugin.loadReactNativeView(props)
                } else {
                    emitter.onError(IllegalStateException("reactBundleUrl is empty"))
                }
            }
        }
    }

    /**
     * Contract the presenter needs from its host: an activity for the props and a place to attach
     * the loaded view.
     */
    interface ReactComponentView : BasePresenterView {
        fun getActivity(): Activity
        fun addSubview(view: View)
        fun getLifecycleState(): Lifecycle.State
    }
}
