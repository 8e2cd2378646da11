package com.calletro.genericapp.configuration;

import com.calletro.util.epg.ProgramReminderHandlerI;

/**
 * The generic app's program reminder handler, set at intro.
 */
public class ProgramReminderHandler implements ProgramReminderHandlerI {
}
