package com.calletro.analytics;

/**
 * An analytics plugin that follows the player: PlayerAnalyticsUtil hands each player event to every initiated
 * analytics plugin that implements this.
 */
public interface PlayerAnalyticsAgent {

    enum EventName {
        INIT("Player Init"),
        TEAR_DOWN("Player Tear Down"),
        START_STREAMING("Player Start Streaming"),
        STOP_STREAMING("Player Stop Streaming");

        private final String name;

        EventName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    void init(Object player, Object playerListener);

    void tearDown();

    void startStreaming(String url);

    void stopStreaming();
}
