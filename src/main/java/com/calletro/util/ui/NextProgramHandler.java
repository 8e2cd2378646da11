package com.calletro.util.ui;

import android.os.Handler;
import android.os.Looper;

import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows a channel's guide: loads it and hands the listener the programs from the one on air on
 * (at most size of them), again when the first of them starts or ends; once all have ended the
 * list is empty.
 */
public class NextProgramHandler {

    private static final String TAG = "NextProgramHandler";

    /**
     * currentIndex: index in the guide of the first program given; programs: that program and the
     * ones after it; onAir: whether the first of them is on air now.
     */
    public interface ProgramStateChangeListener {
        void onProgramStateChanged(int currentIndex, List<APProgram> programs, String channelId, boolean onAir);
    }

    private final String channelId;
    private final int size;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgramStateChangeListener stateChangeListener;
    private List<APProgram> guide;
    private boolean stopped;

    public NextProgramHandler(String channelId, int size) {
        this.channelId = channelId;
        this.size = size;
    }

    public void setStateChangeListener(ProgramStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Stops following the guide: drops the pending update; a guide still loading is not followed.
     * Call start() to follow it once more.
     */
    public void stop() {
        stopped = true;
        handler.removeCallbacks(updateTask);
    }

    public void start() {
        stopped = false;
        new APProgramsGuideLoader(new AsyncTaskListener<APProgramsGuide>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(APProgramsGuide result) {
                guide = result != null ? result.getPrograms() : new ArrayList<APProgram>();
                update();
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "failed to load the guide of channel " + channelId, e);
            }
        }, channelId, AppData.getProperty("accountId")).loadBean();
    }

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private void update() {
        if (stopped) {
            return;
        }
        int current = 0;
        while (current < guide.size() && DateUtil.getProgramState(guide.get(current)) == DateUtil.ProgramState.ENDED) {
            current++;
        }
        List<APProgram> programs = new ArrayList<APProgram>(guide.subList(current, Math.min(guide.size(), current + size)));
        APProgram first = programs.isEmpty() ? null : programs.get(0);
        boolean onAir = first != null && DateUtil.getProgramState(first) == DateUtil.ProgramState.ON_AIR;
        if (stateChangeListener != null) {
            stateChangeListener.onProgramStateChanged(current, programs, channelId, onAir);
        }
        if (first == null) {
            return;
        }
        try {
            long next = DateUtil.parseServerDate(onAir ? first.getEnds_at() : first.getStarts_at()).getTime();
            handler.postDelayed(updateTask, Math.max(0, next - System.currentTimeMillis()));
        } catch (ParseException | NullPointerException e) {
            APLogger.error(TAG, "no time for the next state of channel " + channelId);
        }
    }
}
