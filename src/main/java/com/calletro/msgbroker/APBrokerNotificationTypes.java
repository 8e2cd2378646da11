package com.calletro.msgbroker;

/**
 * Named broker notification types.
 */
public class APBrokerNotificationTypes {

    // The feed's episode is over: the same type that turns the feed button off.
    public static final int FEED_EPISODE_ENDED = 268435498;
}
