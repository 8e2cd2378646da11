package com.calletro.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calletro.achievement.commons.AchievementCenterInterface;

/**
 * Shows the user's points in the feed's challenge.
 */
public class AchievementPointsView extends TextView {

    private String challengeId;

    public AchievementPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public void setPoints(int points) {
        setText(String.valueOf(points));
    }

    /** Shows the stored score of the challenge again. */
    public void refresh() {
        if (challengeId != null) {
            setPoints((int) AchievementCenterInterface.getUserData(challengeId).getUser_score());
        }
    }
}
