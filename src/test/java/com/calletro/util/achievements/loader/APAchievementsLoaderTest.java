/*
 * Loads account 100 from the stub server, stores it in AppData, then runs the achievements query
 * and checks what comes back. Both loaders report through listeners that put either the value or
 * the exception into an AtomicReference. TestServer.await idles the main looper until that
 * reference is set.
 */
package com.calletro.util.achievements.loader;

import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.achievements.Achievement;
import com.calletro.util.asynctask.AsyncTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The achievements named by the account's achievements_json extension, loaded from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class APAchievementsLoaderTest {

    /**
     * Stores the result or the exception in the same reference, so the wait ends on either; a
     * failure then surfaces as a ClassCastException at the casts below.
     */
    private static <T> AsyncTaskListener<T> into(AtomicReference<Object> result) {
        return new AsyncTaskListener<T>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(T value) {
                result.set(value);
            }

            @Override
            public void handleException(Exception e) {
                result.set(e);
            }
        };
    }

    @Test
    public void loadsTheAccountsAchievements() {
        AtomicReference<Object> account = new AtomicReference<>();
        new APAccountLoader(into(account), "100").loadBean();
        TestServer.await(() -> account.get() != null);
        // The account is stored before the query, since the achievements come from its
        // achievements_json extension.
        AppData.getInstance().setAccount((APAccount) account.get());

        AtomicReference<Object> loaded = new AtomicReference<>();
        new APAchievementsLoader(into(loaded)).doQuery();
        TestServer.await(() -> loaded.get() != null);
        @SuppressWarnings("unchecked") List<Achievement> achievements = (List<Achievement>) loaded.get();
        // Two achievements are expected; the second is checked by name and count.
        assertEquals(2, achievements.size());
        assertEquals("Regular viewer", achievements.get(1).getName());
        assertEquals(10, achievements.get(1).getCount());
        assertEquals(true, AppData.getProperty("achievements_json").contains("First watch")); // the raw reply is kept
    }
}
