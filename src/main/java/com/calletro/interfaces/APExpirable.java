package com.calletro.interfaces;

import java.util.Date;

/**
 * A loaded result that goes stale at a time.
 */
public interface APExpirable {

    Date expiresAt();
}
