/*
 * Keeps at most one listener on the shared message broker for two event types and turns each event
 * into a call on AchievementCenterInterface. initAchievementCenterIfNeeded creates and registers
 * the instance. clearInstatnce unregisters and drops it, so a later init registers a fresh one.
 * Both methods are synchronized on the class, so concurrent calls cannot register two instances.
 */
package com.calletro.util.achievements;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.achievement.commons.ChallengeNotificationEventParam;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;

import java.util.Map;

/**
 * Answers the feed's challenge requests on the message broker: user data (536870918) and the
 * welcome-back award (536870929).
 */
public class AchievementCenter implements IAPBrokerListener {

    public static final int USER_DATA_REQUEST = 536870918;
    public static final int WELCOME_BACK = 536870929;

    /**
     * Null until initAchievementCenterIfNeeded runs, and null again after clearInstatnce; while it
     * is non-null, it is registered for both event types.
     */
    private static AchievementCenter instance;

    public static synchronized void initAchievementCenterIfNeeded() {
        if (instance != null) {
            return;
        }
        instance = new AchievementCenter();
        APMessageBroker.getInstance().addListener(USER_DATA_REQUEST, instance);
        APMessageBroker.getInstance().addListener(WELCOME_BACK, instance);
    }

    public static synchronized void clearInstatnce() {
        if (instance != null) {
            APMessageBroker.getInstance().removeListener(USER_DATA_REQUEST, instance);
            APMessageBroker.getInstance().removeListener(WELCOME_BACK, instance);
            instance = null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBrokerEventOccurred(Integer eventType, Object params) {
        // An event whose params are not of the expected type is ignored without any callback.
        if (eventType == USER_DATA_REQUEST && params instanceof ChallengeNotificationEventParam) {
            ChallengeNotificationEventParam request = (ChallengeNotificationEventParam) params;
            // The user data is looked up synchronously and handed to the request's own listener,
            // on the thread that called onBrokerEventOccurred.
            request.getListener().onTaskComplete(AchievementCenterInterface.getUserData(request.getChallengeId()));
        } else if (eventType == WELCOME_BACK && params instanceof Map) {
            // The map must hold "arn" as a String and "context" as an android Context, or the
            // casts below throw ClassCastException; a missing key passes null on.
            Map<String, Object> map = (Map<String, Object>) params;
            AchievementCenterInterface.fireChallengeAction((String) map.get("arn"), "welcome_back", null,
                    (android.content.Context) map.get("context"), true);
        }
    }
}
