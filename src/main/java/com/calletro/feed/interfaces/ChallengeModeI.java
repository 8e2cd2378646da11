package com.calletro.feed.interfaces;

/**
 * A feed screen that runs with or without the timeline's challenge (points for actions).
 */
public interface ChallengeModeI {

    boolean isChallengeMode();

    void setChallengeMode(boolean challengeMode);
}
