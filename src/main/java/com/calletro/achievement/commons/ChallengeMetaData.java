package com.calletro.achievement.commons;

import java.util.HashMap;

/**
 * A challenge: its id, name and the points each action earns (e.g. "twitter_retweet": 10).
 */
public class ChallengeMetaData {

    private String id;
    private String arn;
    private String name;
    private HashMap<String, Integer> actions;

    public String getId() { return id; }
    public String getArn() { return arn; }
    public String getName() { return name; }

    /** Points the action earns, 0 for an unknown action. */
    public int getActionPoints(String action) {
        Integer points = actions != null ? actions.get(action) : null;
        return points != null ? points : 0;
    }
}
