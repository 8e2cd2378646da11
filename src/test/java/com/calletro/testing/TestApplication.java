package com.calletro.testing;

import com.bumptech.glide.request.target.ViewTarget;
import com.calletro.genericapp.application.GenericApplication;

import java.lang.reflect.Field;

/**
 * The app's Application with its server settings pointed at the stand-in before it starts. Glide takes its view tag
 * id once per process, so a second start in the same test JVM first clears it.
 */
public class TestApplication extends GenericApplication {
    @Override
    public void onCreate() {
        TestServer.configure(this);
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("tagId") ? null : Boolean.FALSE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
