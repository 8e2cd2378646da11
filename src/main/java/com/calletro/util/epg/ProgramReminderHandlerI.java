package com.calletro.util.epg;

/**
 * App-supplied handling of EPG program reminders, set through APDynamicConfiguration.
 */
public interface ProgramReminderHandlerI {
}
