package com.calletro.achievement.commons;

import com.calletro.util.asynctask.AsyncTaskListener;

/**
 * Broker payload asking for the user's data in a challenge; the answer goes to the listener.
 */
public class ChallengeNotificationEventParam {

    private final AsyncTaskListener listener;
    private final String challengeId;

    public ChallengeNotificationEventParam(AsyncTaskListener listener, String challengeId) {
        this.listener = listener;
        this.challengeId = challengeId;
    }

    public AsyncTaskListener getListener() { return listener; }
    public String getChallengeId() { return challengeId; }
}
