package com.calletro.genericapp.contstants;

/**
 * How live programs get a play button: NONE never, PARTIAL only programs flagged as live, FULL
 * every program on air.
 */
public enum LiveMode {
    NONE,
    PARTIAL,
    FULL
}
