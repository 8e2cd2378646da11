package com.calletro.util.epg;

/**
 * App-supplied look of the EPG program reminder dialog, set through APDynamicConfiguration.
 */
public interface ProgramReminderDialogConfigurationI {
}
