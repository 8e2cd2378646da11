package com.calletro.achievement.commons;

import android.content.Context;
import android.os.AsyncTask;

import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;
import com.calletro.util.ui.Toaster;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Challenges of the feed, addressed by ARN (whose last ':' or '/' part is the challenge id):
 * challenge data from the achievements service, the user's score kept on the device.
 */
public class AchievementCenterInterface {

    private static final String TAG = "AchievementCenter";
    private static final String SCORE_KEY = "challenge_score_";
    private static final HashMap<String, ChallengeMetaData> challenges = new HashMap<String, ChallengeMetaData>();

    public static String getChallengeId(String arn) {
        if (arn == null) {
            return null;
        }
        int index = Math.max(arn.lastIndexOf(':'), arn.lastIndexOf('/'));
        return arn.substring(index + 1);
    }

    /**
     * The points a correct answer earns in the challenge, "0" while the challenge is not loaded.
     */
    public static String getAnswerCorrectDefaultScore(String arn) {
        ChallengeMetaData challenge = getCachedChallenge(arn);
        return String.valueOf(challenge != null ? challenge.getActionPoints("trivia_answer_correct") : 0);
    }

    public static boolean isLeaderboardEntered(String challengeId) {
        return PreferenceUtil.getInstance().getBooleanPref("is_leaderboard_entered_" + challengeId, false);
    }

    public static UserData getUserData(String challengeId) {
        return new UserData(challengeId, PreferenceUtil.getInstance().getIntPref(SCORE_KEY + challengeId, 0));
    }

    private static synchronized ChallengeMetaData getCachedChallenge(String arn) {
        return challenges.get(getChallengeId(arn));
    }

    /**
     * Loads the challenge of arn. With useCache a loaded challenge is answered at once unless
     * forceReload is set.
     */
    public static void loadChallenge(final String arn, boolean useCache, boolean forceReload, final AsyncTaskListener listener) {
        ChallengeMetaData cached = getCachedChallenge(arn);
        if (useCache && !forceReload && cached != null) {
            listener.onTaskComplete(cached);
            return;
        }
        final String url = getChallengesUrl() + getChallengeId(arn) + ".json";
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                listener.onTaskStart();
            }

            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    return new Gson().fromJson(ServerUtil.doGet(url), ChallengeMetaData.class);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof ChallengeMetaData) {
                    synchronized (AchievementCenterInterface.class) {
                        challenges.put(getChallengeId(arn), (ChallengeMetaData) result);
                    }
                    listener.onTaskComplete(result);
                } else {
                    listener.handleException(result instanceof Exception ? (Exception) result : new Exception("empty challenge"));
                }
            }
        }.execute();
    }

    /**
     * Adds the points of action to the user's score in the challenge of arn, and with showPoints
     * tells the user. points (a number, e.g. the decayed score of a quick answer) overrides what
     * the challenge gives for the action. The challenge is loaded first when needed.
     */
    public static void fireChallengeAction(final String arn, final String action, final Object points, final Context context, final boolean showPoints) {
        if (arn == null) {
            return;
        }
        loadChallenge(arn, true, false, new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object result) {
                int earned = points != null ? Integer.parseInt(points.toString())
                        : ((ChallengeMetaData) result).getActionPoints(action);
                if (earned <= 0) {
                    return;
                }
                String key = SCORE_KEY + getChallengeId(arn);
                PreferenceUtil.getInstance().setIntPref(key, PreferenceUtil.getInstance().getIntPref(key, 0) + earned);
                if (showPoints && context != null) {
                    Toaster.makeLightToast(context, "+" + earned);
                }
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "challenge action " + action + " not counted: " + e.getMessage());
            }
        });
    }

    /**
     * The "achievments_url" app property, else the feed service's challenges path.
     */
    private static String getChallengesUrl() {
        String url = AppData.getProperty("achievments_url");
        if (StringUtil.isEmpty(url)) {
            return FeedUtil.getStarsServerUrl() + "challenges/";
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
