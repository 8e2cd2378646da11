/*
 * Built-in push provider that passes the registration id to the identity service and sends tag add
 * and remove requests through PushWithTagManager under its own type. Tags are mirrored in default
 * SharedPreferences: TagsListener updates that stored set when a request completes and then
 * reports to the caller's listener, and getTagList answers from the stored set without making a
 * request.
 */
package com.calletro.plugin_manager.push_plugin.calletroProvider;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calletro.identityservice.AISUtil;
import com.calletro.plugin_manager.push_plugin.PushContract;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.push.PushWithTagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CalletroPushProvider implements PushContract {
    private static final String TAG = CalletroPushProvider.class.getSimpleName();
    // The tags the identity service took for this device.
    private static final String TAGS_PREF = "calletro_push_tags";

    @Override
    public void setPluginParams(Map params) {

    }

    @Override
    public void registerPushProvider(Context context, String regId) {
        Log.i(TAG, "Device registered: regId = " + regId);
        AISUtil.registerOnPushServer(regId);
    }

    @Override
    public void initPushProvider(Context context) {
        Log.i(TAG, "initPushProvider  ");

    }

    @Override
    public PushPluginsType getPluginType() {
        return PushPluginsType.calletro;
    }

    @Override
    public void addTagToProvider(Context context, List<String> value, PushTagRegistrationI listener) {
        // The request gets a copy of the list, while TagsListener keeps the caller's list and
        // applies it to the stored set on completion.
        PushWithTagManager.register(new ArrayList<>(value), new TagsListener(context, value, false, listener), getPluginType());
    }

    @Override
    public void removeTagToProvider(Context context, List<String> value, PushTagRegistrationI listener) {
        PushWithTagManager.unRegister(new ArrayList<>(value), new TagsListener(context, value, true, listener), getPluginType());
    }

    @Override
    public void getTagList(Context context,PushTagLoadedI listener) {
        // Reports success at once with the stored tags in sorted order, since getTags returns a
        // TreeSet.
        listener.tagsLoaded(true, new ArrayList<>(getTags(context)));
    }

    private static Set<String> getTags(Context context) {
        // Copied into a new TreeSet so callers can edit it without touching the instance
        // SharedPreferences returned, which must not be modified; an unset key yields an empty
        // set.
        return new TreeSet<>(PreferenceManager.getDefaultSharedPreferences(context).getStringSet(TAGS_PREF, new TreeSet<String>()));
    }

    // Keeps the tags once the identity service has taken all of them, then tells the listener.
    private static class TagsListener implements AsyncTaskListener<Boolean> {
        private final Context context;
        private final List<String> tags;
        /**
         * True for unregistration; it selects removeAll over addAll and decides which listener
         * method done calls.
         */
        private final boolean remove;
        private final PushTagRegistrationI listener;

        TagsListener(Context context, List<String> tags, boolean remove, PushTagRegistrationI listener) {
            this.context = context;
            this.tags = tags;
            this.remove = remove;
            this.listener = listener;
        }

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(Boolean result) {
            // Example: with {a, b} stored, adding [b, c] stores {a, b, c} and removing [a] stores
            // {b}. The Boolean result is not read, so reaching this callback reports success.
            Set<String> stored = getTags(context);
            if (remove) stored.removeAll(tags); else stored.addAll(tags);
            // apply writes asynchronously, and it is given a fresh set, which SharedPreferences
            // needs in order to see the change.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(TAGS_PREF, stored).apply();
            done(true);
        }

        @Override
        public void handleException(Exception e) {
            Log.e(TAG, "push tags " + tags + " failed", e);
            // On failure the stored tags are left as they were.
            done(false);
        }

        private void done(boolean isSuccess) {
            if (remove) listener.pushUnregistrationTagComplete(PushPluginsType.calletro, isSuccess);
            else listener.pushRregistrationTagComplete(PushPluginsType.calletro, isSuccess);
        }
    }
}
