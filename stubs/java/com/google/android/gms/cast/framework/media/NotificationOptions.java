// Stand-in for the Cast framework's NotificationOptions.
package com.google.android.gms.cast.framework.media;

/**
 * Unlike the Cast SDK class, nothing can be read back.
 */
public class NotificationOptions {
    private String targetActivityClassName;

    public static final class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
