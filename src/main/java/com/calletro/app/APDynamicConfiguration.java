/*
 * Holds one process-wide set of pluggable handlers and settings behind a lazily created singleton:
 * the URL scheme policy, banner and DoubleClick configuration, player class and configuration,
 * push and program reminder handlers, activity lifecycle listener and Atom feed parser. Each
 * public static accessor fetches the singleton and forwards to a private underscore method that
 * reads or writes the matching field. Most setters also raise the shared dirty flag, which callers
 * read with isDirty and lower with setDirty(false). Fields with defaults can be read before any
 * setter runs, while the banner factory, lifecycle listener and player class name start null.
 */
package com.calletro.app;

import android.content.Context;
import android.util.Log;

import com.calletro.activities.base.interfaces.APBaseActivityLifeCycleListenerI;
import com.calletro.atom.parser.AtomFeedParser;
import com.calletro.atom.parser.DefaultAtomFeedParser;
import com.calletro.model.APAdProvider;
import com.calletro.player.BasePlayerConfiguration;
import com.calletro.player.BasePlayerConfigurationImpl;
import com.calletro.player.Player;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlScheme.DefaultUrlSchemePolicy;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.calletro.util.epg.DefaultProgramReminderDialogConfiguration;
import com.calletro.util.epg.DefaultProgramReminderHandler;
import com.calletro.util.epg.ProgramReminderDialogConfigurationI;
import com.calletro.util.epg.ProgramReminderHandlerI;
import com.calletro.util.push.DefaultPushEventsHandler;
import com.calletro.util.push.PushEventsHandlerI;
import com.calletro.util.ui.banner.APBannerViewController;
import com.calletro.util.ui.banner.APCustomBannerViewFactoryI;
import com.calletro.util.ui.banner.IAPBannerView;
import com.calletro.util.ui.banner.config.DefaultDoubleClickConfiguration;
import com.calletro.util.ui.banner.config.DoubleClickConfiguraionI;

/*
 * Singleton class for dynamic configuration
 */
public class APDynamicConfiguration {
	private static final String logTag = "APDynamicConfiguration";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static APDynamicConfiguration instance;
	/**
	 * Static and starting true, so isDirty reports true before anything has been set; most setters
	 * raise it again.
	 */
	private static boolean dirty = true;

	// DynamicConfiguration fields BEGIN
	private UrlSchemePolicyI urlSchemePolicy = new DefaultUrlSchemePolicy();
	private APBaseActivityLifeCycleListenerI customActivityLifeCycleListener = null;
	private PushEventsHandlerI pushEventsHandler = new DefaultPushEventsHandler();
	private APCustomBannerViewFactoryI customBannerViewFactory = null;
	private DoubleClickConfiguraionI doubleClickConfiguration = new DefaultDoubleClickConfiguration();
    private BannersConfigurationI bannerConfiguration = new DefaultBannerConfiguration();
    private ProgramReminderHandlerI programReminderHandler = new DefaultProgramReminderHandler();
    private ProgramReminderDialogConfigurationI programReminderDialogConfiguration = new DefaultProgramReminderDialogConfiguration();
	/**
	 * Holds a class name rather than a Class, and getPlayerClass resolves it with Class.forName on
	 * each call; null means the default Player class is used.
	 */
	private String playerClassName = null;
	/**
	 * Stays null until setPlayerConfiguration runs or the first getPlayerConfiguration call fills
	 * in a BasePlayerConfigurationImpl.
	 */
	private BasePlayerConfiguration playerConfiguration = null;
	private AtomFeedParser atomFeedParser = DefaultAtomFeedParser.getInstance();
	// DynamicConfiguration fields END
	
	
	
	private APDynamicConfiguration() {
		
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance; every
	 * static accessor below goes through here.
	 */
	public static synchronized APDynamicConfiguration getInstance() {
		if (instance == null) {
			instance = new APDynamicConfiguration();
		}
		return instance;
	}
	
	public void reset() {
		
	}
	
	public static UrlSchemePolicyI getUrlSchemePolicy() {
		return getInstance()._getUrlSchemePolicy();
	}

	public static void setUrlSchemePolicy(UrlSchemePolicyI x_urlSchemePolicy) {
		getInstance()._setUrlSchemePolicy(x_urlSchemePolicy);
	}
	
	private UrlSchemePolicyI _getUrlSchemePolicy() {
		return urlSchemePolicy;
	}

	private void _setUrlSchemePolicy(UrlSchemePolicyI x_urlSchemePolicy) {
		urlSchemePolicy = x_urlSchemePolicy;
		dirty = true;
	}

	public static void setCustomBannerViewFactory(APCustomBannerViewFactoryI factory) {
		getInstance()._setCustomBannerViewFActory(factory);
	}

    public static APCustomBannerViewFactoryI getCustomBannerViewFactory() {
        return getInstance()._getCustomBannerViewFactory();
    }

    public static IAPBannerView getCustomBannerView(Context context, APBannerViewController bannerController, APAdProvider adProvider) {
        return getInstance()._getCustomBannerView(context, bannerController, adProvider);
    }

	private void _setCustomBannerViewFActory(APCustomBannerViewFactoryI factory) {
		customBannerViewFactory = factory;
		dirty = true;
	}

    private APCustomBannerViewFactoryI _getCustomBannerViewFactory() {
        return customBannerViewFactory;
    }

    /**
     * customBannerViewFactory starts null, so setCustomBannerViewFactory must be called before
     * this, or the call throws a NullPointerException.
     */
    private IAPBannerView _getCustomBannerView(Context context, APBannerViewController bannerController, APAdProvider adProvider) {
        return customBannerViewFactory.CreateCustomBannerView(context, bannerController, adProvider);
    }

	public static DoubleClickConfiguraionI getDoubleClickConfiguration() {
		return getInstance()._getDoubleClickConfiguration();
	}

	public static void setDoubleClickConfiguration(DoubleClickConfiguraionI configuration) {
		getInstance()._setDoubleClickConfiguration(configuration);

	}

	private DoubleClickConfiguraionI _getDoubleClickConfiguration() {
		return doubleClickConfiguration;
	}

	private void _setDoubleClickConfiguration(DoubleClickConfiguraionI doubleClickConfiguration) {
		this.doubleClickConfiguration = doubleClickConfiguration;
	}

	/**
	 * Starts from Player and replaces it with the custom class when a name was set. For Video_360
	 * playables it then replaces that again with the class named by the PLAYER_360_CLASS_NAME
	 * property. For example, with a custom class set and the 360 property present, a Video_360
	 * playable gets the 360 class and any other playable gets the custom class.
	 */
	public static Class getPlayerClass(Playable playable) {
		Class playerClass = Player.class;
		String customPlayerClassName = getInstance()._getPlayerClassName();

		String player360PluginClassName = AppData
				.getProperty(APProperties.PLAYER_360_CLASS_NAME);

		try {
			if (!StringUtil.isEmpty(customPlayerClassName)) {
				playerClass = Class.forName(customPlayerClassName);
			}
			if (playable.getPlayableType() == PlayableType.Video_360
					&& !StringUtil.isEmpty(player360PluginClassName)) {
				playerClass = Class.forName(player360PluginClassName);
			}
		} catch (ClassNotFoundException e) {
			Log.e(logTag, "getPlayerClass: ", e);
		}

		return playerClass;
	}

	private String _getPlayerClassName() {
		return playerClassName;
	}

	/**
	 * Only the name is stored, so getPlayerClass loads the class again by name. Passing null
	 * throws here because getName is called on it.
	 */
	public static void setPlayerClass(Class playerClass) {
		getInstance()._setPlayerClassName(playerClass.getName());
	}

	private void _setPlayerClassName(String x_playerClassName) {
		playerClassName = x_playerClassName;
		dirty = true;
	}

	public static APBaseActivityLifeCycleListenerI getCustomActivityLifeCycleListener() {
		return getInstance()._getCustomActivityLifeCycleListener();
	}
	public static void setCustomActivityLifeCycleListener(APBaseActivityLifeCycleListenerI listener) {
		getInstance()._setCustomActivityLifeCycleListener(listener);
	}	
	private APBaseActivityLifeCycleListenerI _getCustomActivityLifeCycleListener() {
		return customActivityLifeCycleListener;
	}
	private void  _setCustomActivityLifeCycleListener(APBaseActivityLifeCycleListenerI listener) {
		customActivityLifeCycleListener = listener;
		dirty = true;
	}
	
	public static PushEventsHandlerI getPushEventsHandler() {
		return getInstance()._getPusServerEventsHandler();
	}
	public static void setPushEventsHandler(PushEventsHandlerI listener) {
		getInstance()._setPushEventsHandler(listener);
	}		
	private PushEventsHandlerI _getPusServerEventsHandler() {
		return pushEventsHandler;
	}
	private void  _setPushEventsHandler(PushEventsHandlerI handler) {
		pushEventsHandler = handler;
		dirty = true;
	}

	public static BasePlayerConfiguration getPlayerConfiguration() {
		APDynamicConfiguration dynamicConfiguration = getInstance();

		// The first read stores a BasePlayerConfigurationImpl, so later reads return that same
		// object until setPlayerConfiguration replaces it.
		if(dynamicConfiguration.playerConfiguration == null) {
			dynamicConfiguration.playerConfiguration = new BasePlayerConfigurationImpl();
		}

		return dynamicConfiguration.playerConfiguration;
	}
	public static void setPlayerConfiguration(BasePlayerConfiguration configuration) {
		getInstance()._setPlayerConfiguration(configuration);
	}
	private void _setPlayerConfiguration(BasePlayerConfiguration configuration) {
		this.playerConfiguration = configuration;
		dirty = true;
	}

    public static ProgramReminderHandlerI getProgramRemainderHandler() {
        return getInstance()._getEpgProgramRemainderIntentHandler();
    }

    public static void setEpgRemainderIntentHandler(ProgramReminderHandlerI handler) {
        getInstance()._setEpgRemainderIntentHandler(handler);
    }

    private ProgramReminderHandlerI _getEpgProgramRemainderIntentHandler() {
        return programReminderHandler;
    }

    private void _setEpgRemainderIntentHandler(ProgramReminderHandlerI handler) {
        this.programReminderHandler = handler;
        dirty = true;
    }

	public static ProgramReminderDialogConfigurationI getProgramReminderDialogConfiguration() {
        return getInstance()._getProgramReminderDialogConfiguration();
    }

    public static void setProgramReminderDialogConfiguration(ProgramReminderDialogConfigurationI configuration) {
        getInstance()._setProgramReminderDialogConfiguration(configuration);
    }

    private ProgramReminderDialogConfigurationI _getProgramReminderDialogConfiguration() {
        return programReminderDialogConfiguration;
    }

    private void _setProgramReminderDialogConfiguration(ProgramReminderDialogConfigurationI configuration) {
        this.programReminderDialogConfiguration = configuration;
        dirty = true;
    }

	/**
	 * An instance method, so callers reach it through getInstance(). The parser comes from
	 * DefaultAtomFeedParser.getInstance() when the singleton is built, and no setter here changes
	 * it.
	 */
	public AtomFeedParser getAtomFeedParser() {
		return atomFeedParser;
	}

	public static boolean isDirty() {
		return getInstance()._isDirty();
	}

	private boolean _isDirty() {
		return dirty;
	}
	
	/**
	 * Callers pass false after taking up the current configuration. A later call to any setter
	 * that raises the flag then marks a new change.
	 */
	public static void setDirty(boolean isDirty) {
		getInstance()._setDirty(isDirty);
	}

    private void _setDirty(boolean isDirty) {
        dirty = isDirty;
    }

	/**
	 * Replaces the DefaultBannerConfiguration installed at construction and raises the dirty flag.
	 */
	public static void setBannerConfiguration(BannersConfigurationI configuration) {
		getInstance()._setBannerConfiguration(configuration);
	}

	public static BannersConfigurationI getBannerConfiguration() {
		return getInstance()._getBannerConfiguration();
	}

	private void _setBannerConfiguration(BannersConfigurationI configuration) {
		this.bannerConfiguration = configuration;
		dirty = true;
	}

	private BannersConfigurationI _getBannerConfiguration() {
		return this.bannerConfiguration;
	}
}
