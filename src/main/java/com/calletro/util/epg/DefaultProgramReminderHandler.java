package com.calletro.util.epg;

/**
 * Used until the app sets its own handler.
 */
public class DefaultProgramReminderHandler implements ProgramReminderHandlerI {
}
