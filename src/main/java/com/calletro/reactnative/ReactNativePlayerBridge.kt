/*
 * Exposes player control to React Native JavaScript. Each @ReactMethod turns a ReadableMap from
 * JavaScript into a Playable, finds or creates a PlayerContract through PlayersManager, drives it
 * and settles the Promise. Updates travel the other way too: local broadcasts from the player
 * reach trackPlayerBroadcastReceiver, and that receiver, play, seekTo and sync all feed sendEvent,
 * which emits "playbackStateChanged" events. A player is matched by comparing the map's
 * playableStreamUrl with the current player's first playable URL, so JavaScript must pass back the
 * URL it started playback with. The receiver is registered in initialize only when an Activity
 * exists, and it is unregistered in onHostDestroy.
 */
package com.calletro.reactnative

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.calletro.atom.model.APAtomEntry
import com.calletro.model.APVodItem
import com.calletro.player.audio.data.MediaItem
import com.calletro.plugin_manager.playersmanager.Playable
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration
import com.calletro.plugin_manager.playersmanager.PlayerContract
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager
import com.calletro.util.AppData
import com.calletro.util.serialization.SerializationUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * The class listens to the host lifecycle so that onHostDestroy can detach the broadcast receiver;
 * the resume and pause callbacks do nothing.
 */
class ReactNativePlayerBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
    LifecycleEventListener {

    // Playback state values and reject messages
    val PLAYBACK_STATE_UNKNOWN = "unknown"
    /**
     * These are the values JavaScript receives under the state key of each event, and
     * getPlayerStateFormat maps player states onto them.
     */
    val PLAYBACK_STATE_LOADING = "loading"
    val PLAYBACK_STATE_PAUSED = "paused"
    val PLAYBACK_STATE_PLAYING = "playing"
    val PLAYBACK_STATE_SEEKING = "seeking"
    val PLAYBACK_STATE_STOPPED = "stopped"
    /**
     * A reject sends one of these as its message and the class's simple name as its error code.
     */
    val MISSING_CONTEXT_REJECT_MESSAGE = "No context"
    val INVALID_PARAMETERS = "Invalid parameters"

    // ZappPlayer methods strings
    val START_TIME = "startTime"
    var PLAYER_CONFIGURATION = "player_configuration"
    /**
     * Broadcast extras are read with these keys and event maps are written with them, so renaming
     * one changes the shape of the events JavaScript sees.
     */
    val DURATION = "duration"
    val POSITION = "position"
    val PROGRESS = "progress"
    val STATE = "state"
    val PLAYABLE_STREAM_URL = "playableStreamUrl"

    /**
     * An intent without a playableStreamUrl extra is dropped, and the state extra is cast to
     * PlayerContract.State before it is mapped to a string.
     */
    private val trackPlayerBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val assetId = intent.extras.getString(PLAYABLE_STREAM_URL)
            assetId ?: return

            val playerState = intent.extras.get(STATE) as PlayerContract.State
            val stateFormat = getPlayerStateFormat(playerState)

            // A state change emits only the state and the URL, while a progress update also adds
            // duration, position and progress.
            if (intent.action == "player_state_change") {
                sendEvent(state = stateFormat, url = assetId, eventMap = null)
            } else if (intent.action == "player_progress_update") {
                val eventMap = Arguments.createMap()
                // WritableMap offers putInt and putDouble, so the Long duration and position are
                // narrowed to Int and the Float progress is widened to Double.
                eventMap.putInt(DURATION, intent.extras.getLong(DURATION).toInt())
                eventMap.putInt(POSITION, intent.extras.getLong(POSITION).toInt())
                eventMap.putDouble(PROGRESS, intent.extras.getFloat(PROGRESS).toDouble())

                sendEvent(state = stateFormat, url = assetId, eventMap = eventMap)
            }
        }
    }

    // reference to current context
    private val reactContextWeakReference: WeakReference<ReactContext> = WeakReference(reactContext)

    /**
     * Registration needs a current Activity: if none is attached when the module initializes,
     * neither the lifecycle listener nor the receiver is registered, and no broadcast events reach
     * JavaScript.
     */
    override fun initialize() {
        reactContextWeakReference.get()?.currentActivity?.let { activity ->

            reactContextWeakReference.get()?.addLifecycleEventListener(this)
            registerBroadcaster(activity)
        }
    }

    /**
     * Only the atom_entry type is handled; params holds the entry as JSON, and the entry's
     * playable is opened full screen in a newly created player.
     */
    @ReactMethod
    fun playFullScreen(type: String, params: String, configuration: ReadableMap, promise: Promise) {
        when (type) {
            Type.ATOM_ENTRY.getTypeName() -> {
                val entry: APAtomEntry? = SerializationUtils.fromJson(params, APAtomEntry::class.java)

                val context = reactContextWeakReference.get()?.currentActivity
                // If the Activity is null, or params does not parse to an entry, the let chain
                // yields null and the elvis below rejects with the no-context message.
                context?.let {
                    entry?.let {
                        val builder = PlayableConfiguration.Builder()
                        // Only the custom_configuration sub-map is copied out of configuration,
                        // and any other keys are ignored.
                        if (configuration.hasKey("custom_configuration")) {
                            builder.customConfiguration = configuration.getMap("custom_configuration")?.toHashMap()
                        }
                        val finalConfiguration = builder.build()

                        PlayersManager.getInstance().createPlayer(entry.playable, context)?.run {
                            playInFullscreen(finalConfiguration, 333,context)
                        }
                        // The promise resolves once the entry parses, whether or not createPlayer
                        // returned a player.
                        promise.resolve(true)
                    }
                } ?: promise.reject(javaClass.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
            }
            else -> promise.reject(javaClass.simpleName, INVALID_PARAMETERS)
        }
    }

    /**
     * Starting playback can stop and replace the current player, because getMatchingPlayerInstance
     * creates a new player when the map's stream URL does not match the current one.
     */
    @ReactMethod
    fun play(playableMap: ReadableMap, promise: Promise) {
        val playable = getPlayableFromMap(playableMap)
        // A map whose type is not channel, vod or audio, or whose lookup or parse gives nothing,
        // yields no playable and is rejected here.
        playable ?: run {
            promise.reject(javaClass.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
            return
        }

        val player = getMatchingPlayerInstance(playableMap, true)
        player ?: run {
            promise.reject(javaClass.simpleName, INVALID_PARAMETERS)
            return
        }

        // The loading event is sent before play is called, tagged with the new playable's
        // contentVideoURL.
        sendEvent(PLAYBACK_STATE_LOADING, playable.contentVideoURL, null)
        // The map's position, given in seconds, becomes the start time through
        // getPlayableConfiguration.
        player.play(getPlayableConfiguration(playableMap))
        promise.resolve(true)
    }

    /**
     * Passing createNew as false means a player is paused only when the map's URL matches the
     * current player; otherwise the call rejects and leaves every player alone.
     */
    @ReactMethod
    fun pause(playableMap: ReadableMap, promise: Promise) {
        val player = getMatchingPlayerInstance(playableMap, false)
        player?.let {
            player.pause()
            promise.resolve(true)
        } ?: run {
            promise.reject(javaClass.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
        }
    }

    @ReactMethod
    fun seekTo(playableMap: ReadableMap, promise: Promise) {
        val player = getMatchingPlayerInstance(playableMap, true)

        player?.let {
            // JavaScript sends whole seconds, which are converted to milliseconds; for example, a
            // position of 30 seeks to 30000 ms.
            player.seekTo(
                TimeUnit.MILLISECONDS.convert(playableMap.getInt(POSITION).toLong(), TimeUnit.SECONDS)
            )
            // The seeking event is tagged with the player's own first playable URL rather than
            // with a value taken from the map.
            sendEvent(PLAYBACK_STATE_SEEKING, player.getFirstPlayable()?.contentVideoURL, null)
            promise.resolve(true)
        } ?: run {
            promise.reject(javaClass.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
        }
    }

    /**
     * Works like seekTo, except that delta is a relative offset in seconds, so -10 becomes -10000
     * ms, and no seeking event is sent.
     */
    @ReactMethod
    fun seekBy(playableMap: ReadableMap, promise: Promise) {
        val player = getMatchingPlayerInstance(playableMap, true)

        player?.let {
            player.seekBy(
                TimeUnit.MILLISECONDS.convert(playableMap.getInt("delta").toLong(), TimeUnit.SECONDS)
            )
            promise.resolve(true)
        } ?: run {
            promise.reject(javaClass.simpleName, MISSING_CONTEXT_REJECT_MESSAGE)
        }
    }

    /**
     * Re-sends the current player's state so JavaScript can catch up, without reading its
     * argument. With no current player, or one with no playable, it reports stopped with a null
     * URL.
     */
    @ReactMethod
    fun sync(playableMap: ReadableMap?, promise: Promise) {
        val currenPlayer = PlayersManager.getCurrentPlayer()

        if (currenPlayer == null || currenPlayer.getFirstPlayable() == null) {
            sendEvent(PLAYBACK_STATE_STOPPED, null, null)
            promise.resolve(true)
            return
        }

        val playerState = currenPlayer.getPlayerState()
        val stateFormat: String = getPlayerStateFormat(playerState)
        val contentVideoURL: String? = currenPlayer.getFirstPlayable()?.getContentVideoURL()
        val eventMap = Arguments.createMap()

        // Position and duration are added only when the player reports them, and both are narrowed
        // to Int.
        currenPlayer.getPlaybackPosition()?.let {
            eventMap.putInt(POSITION, it.toInt())
        }

        currenPlayer.getPlaybackDuration()?.let {
            eventMap.putInt(DURATION, it.toInt())
        }

        sendEvent(state = stateFormat, url = contentVideoURL, eventMap = eventMap)
        promise.resolve(true)
    }

    /**
     * Because this goes through LocalBroadcastManager, the receiver gets only in-process
     * broadcasts with these two actions.
     */
    private fun registerBroadcaster(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("player_state_change")
        intentFilter.addAction("player_progress_update")

        LocalBroadcastManager.getInstance(context).registerReceiver(trackPlayerBroadcastReceiver, intentFilter)
    }

    /**
     * Builds the Playable according to type, ignoring case: channel looks up the account's channel
     * using the numeric id as a string, vod parses the object JSON with Gson, and audio wraps the
     * parsed model entry in a MediaItem. Any other type returns null.
     */
    private fun getPlayableFromMap(playableMap: ReadableMap): Playable? {
        var playable: Playable? = null

        val type = playableMap.getString("type")

        if ("channel".equals(type, ignoreCase = true)) {
            playable = AppData.getAPAccount().getChannel(playableMap.getInt("id").toString())
        } else if ("vod".equals(type, ignoreCase = true)) {
            val vodItemJson = playableMap.getString("object")
            playable = Gson().fromJson(vodItemJson, APVodItem::class.java)
        } else if ("audio".equals(type, ignoreCase = true)) {
            val model = playableMap.getString("model")
            model?.let {
                playable = MediaItem(SerializationUtils.fromJson(
                    model,
                    APAtomEntry::class.java
                ), true, false)
            }
        }

        return playable
    }

    /**
     * Returns null unless position is a positive number of seconds; a position of 90 yields a
     * configuration with startTime 90000 ms, while 0 or a missing key makes play receive null.
     */
    private fun getPlayableConfiguration(playableMap: ReadableMap?): PlayableConfiguration? {
        var playableConfiguration: PlayableConfiguration? = null

        playableMap?.let {
            if (it.hasKey(POSITION)) {
                val startTimeSecs = playableMap.getInt(POSITION)
                if (startTimeSecs > 0) {
                    playableConfiguration = PlayableConfiguration()
                    val startTimeMs = TimeUnit.SECONDS.toMillis(startTimeSecs.toLong()).toInt()
                    playableConfiguration!!.startTime = startTimeMs
                }
            }
        }

        return playableConfiguration
    }

    /**
     * The state and URL are written into the given map, or into a fresh one, so callers pass any
     * extra keys in eventMap; if the context has been released, nothing is emitted.
     */
    internal fun sendEvent(state: String?, url: String?, eventMap: WritableMap?) {
        val map = eventMap ?: Arguments.createMap()
        map.putString(STATE, state)
        map.putString(PLAYABLE_STREAM_URL, url)

        reactContextWeakReference.get()
            ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            ?.emit("playbackStateChanged", map)
    }

    /**
     * The current player is reused when its first playable's URL equals the map's
     * playableStreamUrl. Otherwise, when createNew is set, the current player is stopped first and
     * a new one is built from the map on the current Activity. If there is no Activity or no
     * playable, that stop still happens and null is returned.
     */
    private fun getMatchingPlayerInstance(playableMap: ReadableMap, createNew: Boolean): PlayerContract? {
        val playPlayablePlayableStreamUrl = playableMap.takeIf {
            playableMap.hasKey(PLAYABLE_STREAM_URL)
        }?.run {
            getString(PLAYABLE_STREAM_URL)
        }

        var player: PlayerContract? = getMatchingPlayerInstance(playPlayablePlayableStreamUrl)
        (if (player == null && createNew) {
            PlayersManager.getCurrentPlayer()?.stop()
            reactContextWeakReference.get()?.currentActivity
        } else {
            null
        })?.let { context ->
            getPlayableFromMap(playableMap)?.let { playable ->
                player = PlayersManager.getInstance().createPlayer(playable, context)
            }
        }
        return player
    }

    /**
     * A null URL never matches, so a map without playableStreamUrl always leads to a new player
     * whenever creation is allowed.
     */
    private fun getMatchingPlayerInstance(playPlayableUrl: String?): PlayerContract? {
        var matchingPlayer: PlayerContract? = null

        playPlayableUrl?.let {
            PlayersManager.getCurrentPlayer()?.let { currentPlayer ->

                if (currentPlayer.getFirstPlayable()?.contentVideoURL == playPlayableUrl) {
                    matchingPlayer = currentPlayer
                }
            }
        }

        return matchingPlayer
    }

    /**
     * A null state and any state not listed below both map to unknown.
     */
    private fun getPlayerStateFormat(playerState: PlayerContract.State?): String {
        return playerState?.let {
            when (playerState) {
                PlayerContract.State.LoadingPlayable -> PLAYBACK_STATE_LOADING
                PlayerContract.State.Playing -> PLAYBACK_STATE_PLAYING
                PlayerContract.State.Paused -> PLAYBACK_STATE_PAUSED
                PlayerContract.State.Seeking -> PLAYBACK_STATE_SEEKING
                PlayerContract.State.Stop -> PLAYBACK_STATE_STOPPED

                else -> PLAYBACK_STATE_UNKNOWN
            }
        } ?: PLAYBACK_STATE_UNKNOWN
    }

    /**
     * These lifecycle callbacks need no work here.
     */
    override fun onHostResume() {

    }

    override fun onHostPause() {

    }

    /**
     * Unregisters the receiver through the react context, which is set whether or not an
     * Activity still is.
     */
    override fun onHostDestroy() {
        reactContextWeakReference.get()?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(trackPlayerBroadcastReceiver)
        }
    }

    /**
     * This is the name JavaScript uses to reach the module through NativeModules.
     */
    override fun getName(): String {
        return "ZappPlayer"
    }

    /**
     * Each constant supplies the type string that JavaScript passes to playFullScreen.
     */
    enum class Type {
        ATOM_ENTRY {
            override fun getTypeName(): String {
                return "atom_entry"
            }
        };

        abstract fun getTypeName(): String
    }
}
