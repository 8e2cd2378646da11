package com.calletro.genericapp.configuration;

import com.calletro.util.epg.ProgramReminderDialogConfigurationI;

/**
 * The generic app's program reminder dialog configuration, set at intro.
 */
public class ProgramReminderDialogConfiguration implements ProgramReminderDialogConfigurationI {
}
