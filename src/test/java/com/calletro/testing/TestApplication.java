package com.calletro.testing;

import com.calletro.app.CustomApplication;

/** The app's Application with its server settings pointed at the stand-in before it starts. */
public class TestApplication extends CustomApplication {
    @Override
    public void onCreate() {
        TestServer.configure(this);
        super.onCreate();
    }
}
