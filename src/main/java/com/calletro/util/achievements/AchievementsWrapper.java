/*
 * Holds the achievements list read from JSON; getAchievements never returns null and gives a new
 * empty list when the key was missing.
 */
package com.calletro.util.achievements;

import java.util.ArrayList;
import java.util.List;

/**
 * The achievements JSON: {"achievements": [...]}.
 */
public class AchievementsWrapper {

    private ArrayList<Achievement> achievements;

    public List<Achievement> getAchievements() {
        return achievements != null ? achievements : new ArrayList<Achievement>();
    }
}
