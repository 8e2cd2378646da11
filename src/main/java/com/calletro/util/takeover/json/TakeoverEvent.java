package com.calletro.util.takeover.json;

import com.calletro.model.APLink;
import com.calletro.util.APLogger;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * A takeover a page sends (JSON): the link to open, from when (server date; none for at once),
 * whether it may interrupt a playing video, and the sync button to show first (none to open the
 * link directly).
 */
public class TakeoverEvent implements Serializable {

    protected APLink link;
    protected String starts_at;
    protected boolean interrupt_video;
    protected APSyncButton sync_button;

    public APLink getLink() {
        return link;
    }

    /**
     * Null when the event has no start date or it can't be read.
     */
    public Date getStartsAt() {
        if (StringUtil.isEmpty(starts_at)) {
            return null;
        }
        try {
            return DateUtil.parseServerDate(starts_at);
        } catch (ParseException e) {
            APLogger.error("TakeoverEvent", "bad start date " + starts_at);
            return null;
        }
    }

    public boolean isInterruptVideo() {
        return interrupt_video;
    }

    public APSyncButton getSyncButton() {
        return sync_button;
    }
}
