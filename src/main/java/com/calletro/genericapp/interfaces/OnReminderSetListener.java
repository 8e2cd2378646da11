package com.calletro.genericapp.interfaces;

/**
 * Told when a program's reminder button is clicked: true when a reminder is being set, false when
 * it is being removed.
 */
public interface OnReminderSetListener {
    void onClicked(boolean isSet);
}
