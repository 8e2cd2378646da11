/*
 * Runs a downloaded JavaScript data-source bundle in a LiquidPlayer context and turns its results
 * into Atom feeds or entries. The bundle is fetched ahead of time through
 * getJSBundleLoaderObservable or on the first get call. That first get builds the context once: it
 * defines window, evaluates the script, prepares plugin configurations and app metadata, and
 * installs console, getAppData, getToken and XMLHttpRequest. Each get then calls
 * zappPipes.ZappPipesGetter().get(path, callback) in JS and reports through JSManagerCallback.
 */
package com.calletro.jspipes;

import android.util.Log;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomError;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.identityservice.AISUtil;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.exception.APException;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.ConnectionManager;
import com.calletro.zapp.model.APAppMetaData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSException;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSObject;
import org.liquidplayer.javascript.JSValue;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JSManager {
	private static final String TAG = JSManager.class.getSimpleName();

	private static final String JS_BUNDLE_FILE_NAME = "index.bundle.js";
	private static final String DATA_SOURCES_PATH = "datasources";

	private static JSManager instance;
	private String script;

	private JSContext jsContext;
	/**
	 * volatile so the unlocked first check in get sees a true value set by the thread that
	 * finished initializing.
	 */
	private volatile boolean jsContextReady;

	private JSObject appMetadata;

	/**
	 * Maps plugin identifier to configuration; rebuilt on each context initialization and stored
	 * as JSON inside appMetadata.
	 */
	Map<String, Map<String, String>> pluginConfigurations;

	private JSManager() {}

	public static JSManager getInstance() {
		if (instance == null) {
			synchronized (JSManager.class) {
				if (instance == null) {
					instance = new JSManager();
				}
			}
		}

		return instance;
	}

	void initializeJSContext() {
		jsContext = new JSContext();

		// The handler is installed before any evaluation so errors in the bundle reach it.
		setExceptionHandler(jsContext);

		jsContext.evaluateScript("var window = {};");
		jsContext.evaluateScript(script);

        // Must run before initAppMetadata, which serializes pluginConfigurations.
        loadPluginConfiguration();
        initAppMetadata();

		loadJSFunctions(jsContext);
	}

	/**
	 * Blocking network call; a failure surfaces as APConnectionException.
	 */
	private String loadBundle() throws APException.APConnectionException {
		String result = ConnectionManager.getGeneralClient().doGet(bundleUrl(), null);

		return result;
	}

    private void loadPluginConfiguration() {
        pluginConfigurations = new HashMap<>();
        List<Plugin> ps = PluginManager.getInstance().getDataSourceProviders();
        if (ps != null){
            for(Plugin p : ps){
                // Plugins without a configuration are skipped, and a later plugin with the same
                // identifier replaces an earlier one.
                if(p != null && p.configuration != null){
                    pluginConfigurations.put(p.identifier, p.configuration);
                }
            }
        }
    }

	private void initAppMetadata() {
		appMetadata = new JSObject(jsContext);
		appMetadata.property("accountId", AppData.getProperty("accountId"));
		appMetadata.property("broadcasterId", AppData.getProperty("broadcasterId"));
		appMetadata.property("bundleIdentifier", OSUtil.getBundleId());
		appMetadata.property("os_type", "android");
		appMetadata.property("platform", "android");
		appMetadata.property("ver", OSUtil.getZappAppVersion());
		appMetadata.property("apiSecretKey", AppData.getProperty("apiPrivateKey"));
		// These values are read once per initialization, so a UUID stored afterwards is not seen
		// by JS.
		appMetadata.property("uuid", AISUtil.getUUID());
		appMetadata.property("pluginConfigurations", SerializationUtils.toJson(pluginConfigurations));
	}

	private void setExceptionHandler(JSContext context) {
		// When the script defines window.onerror, it is called with (stack, "", line, "",
		// exception); the line comes from the first frame of the Java stack trace.
		context.setExceptionHandler(new JSContext.IJSExceptionHandler() {
			@Override
			public void handle(JSException e) {
				APLogger.error(getClass().getSimpleName(), "JS CONSOLE:: " + e.getLocalizedMessage(), e);

				JSValue window = jsContext.property("window");
				JSValue onerror = window != null ? window.toObject().property("onerror") : null;
				if (onerror != null && !onerror.isUndefined()) {
					int lineNumber = e.getStackTrace()[0].getLineNumber();
					String stack = e.getError().stack();

					onerror.toFunction().call(jsContext.getThis(), stack, "", lineNumber, "", e);
				}
			}
		});
	}
	/**
	 * A cached script is returned at once; otherwise it is downloaded on the io scheduler,
	 * delivered on the main thread and cached so get skips the download.
	 */
	public Observable<String> getJSBundleLoaderObservable() {
		if (StringUtil.isNotEmpty(script)) {
			return Observable.just(script);
		}

		return Observable.<String>create(emitter -> {
			try {
				script = loadBundle();

				emitter.onNext(script);
				emitter.onCompleted();

			} catch (Exception e) {
				Log.e(TAG, "couldn't load the js bundle", e);
				emitter.onError(e);
			}
		}, Emitter.BackpressureMode.NONE)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribeOn(Schedulers.io());
	}

	private void loadJSFunctions(final JSContext context) {
		addConsole();
		addPullDataFromApp();
		addApplicationInteraction();
		// getMethod finds the public no-argument XMLHttpRequest method; if the lookup fails, null
		// is passed to the constructor.
		Method method = null;
		try {
			method = JsXmlHttpRequest.class.getMethod("XMLHttpRequest");
		} catch (Exception e) {
			APLogger.error("", "", e);
		}
		context.property("XMLHttpRequest", new JsXmlHttpRequest(context, method));
	}

	/**
	 * The first call initializes on the calling thread and may download, so it blocks; the lock
	 * lets only one thread initialize. After a download failure the flag stays false and the next
	 * call tries again.
	 */
	public void get(String path, final JSManagerCallback jsCallback) {
		if (!jsContextReady) {
			synchronized (JSManager.class) {
				if (!jsContextReady) {
					try {
						if(StringUtil.isEmpty(script)) {
							script = loadBundle();
						}

						initializeJSContext();
						jsContextReady = true;
					} catch (APException.APConnectionException e) {
						Log.d(TAG, "could not load the bundle: " + e.getMessage());
						jsCallback.onError(new APAtomError());
						return;
					}
				}
			}
		}

		// Requires the bundle to define a global zappPipes with a ZappPipesGetter constructor; a
		// new getter is created on every call.
		JSValue getter = jsContext.property("zappPipes").toObject()
				.property("ZappPipesGetter").toFunction()
				.newInstance()
				.property("get");

		JSFunction callback = new JSFunction(jsContext, "callback") {
			public void callback(JSValue res) {
				handleResponse(res, jsCallback);
			}
		};

		getter.toFunction().call(jsContext, path, callback);
	}

	private void addConsole() {
		JSConsole.getConsole(jsContext);
	}

	private void addApplicationInteraction() {
		ApplicationInteraction.addGetTokenFunction(jsContext);
	}

	private void addPullDataFromApp() {
		JSFunction getAppData = new JSFunction(jsContext, "getAppData") {
			public JSObject getAppData() {
				return appMetadata;
			}
		};

		jsContext.property("getAppData", getAppData);
	}

	/**
	 * Expects JSON like {"code":200,"response":"...","calletro:type":{"calletro:type":"entry"}}; a
	 * non-200 code deserializes the whole object as APAtomError, any parse failure gives an empty
	 * APAtomError, and a null res invokes neither callback.
	 */
	private void handleResponse(JSValue res, JSManagerCallback jsCallback) {
		if (res != null) {
			try {
				JSONObject result = new JSONObject(res.toJSON());

				if(result.getInt("code") == 200) {
					String type;
					if(result.has("calletro:type")) {
						type = result.getJSONObject("calletro:type").getString("calletro:type");
					} else {
						type = "feed";
					}

					jsCallback.onResult(parseResponse(result.getString("response"), type));
				} else {
					jsCallback.onError(SerializationUtils.fromJson(res.toJSON(), APAtomError.class));
				}
			} catch (Exception e) {
				jsCallback.onError(new APAtomError());
			}
		}
	}

	/**
	 * "entry" gives APAtomEntry; "feed" and every other type give APAtomFeed.
	 */
	private Object parseResponse(String response, String type) {
		Object result;

		switch(type) {
			case "entry":
				result = SerializationUtils.fromJson(response, APAtomEntry.class);
				break;
			case "feed":
			default:
				result = SerializationUtils.fromJson(response, APAtomFeed.class);
				break;
		}

		return result;
	}

	private String bundleUrl() {
		// A non-empty local_datasource_url preference replaces the built datasources URL.
		String url = PreferenceUtil.getInstance().getStringPref("local_datasource_url", "");

		if (StringUtil.isNotEmpty(url)) {
			return url;
		} else {
			return APAppMetaData.buildUrl(DATA_SOURCES_PATH, JS_BUNDLE_FILE_NAME);
		}
	}

	public interface JSManagerCallback {
		void onResult(Object result);

		void onError(APAtomError error);
	}
}
