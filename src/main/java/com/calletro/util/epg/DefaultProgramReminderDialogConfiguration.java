package com.calletro.util.epg;

/**
 * Used until the app sets its own configuration.
 */
public class DefaultProgramReminderDialogConfiguration implements ProgramReminderDialogConfigurationI {
}
