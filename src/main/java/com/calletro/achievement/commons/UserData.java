/*
 * Pairs a challenge id with the user's score in that challenge; the constructor sets both values
 * and nothing in the class changes them.
 */
package com.calletro.achievement.commons;

/**
 * The user's standing in one challenge.
 */
public class UserData {

    private String challenge_id;
    private long user_score;

    public UserData(String challengeId, long userScore) {
        this.challenge_id = challengeId;
        this.user_score = userScore;
    }

    public String getChallenge_id() { return challenge_id; }
    public long getUser_score() { return user_score; }
}
