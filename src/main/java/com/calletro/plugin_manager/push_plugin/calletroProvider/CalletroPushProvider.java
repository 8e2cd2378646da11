package com.calletro.plugin_manager.push_plugin.calletroProvider;

import android.content.Context;
import android.util.Log;

import com.calletro.identityservice.AISUtil;
import com.calletro.plugin_manager.push_plugin.PushContract;
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI;

import java.util.List;
import java.util.Map;

public class CalletroPushProvider implements PushContract {
    private static final String TAG = CalletroPushProvider.class.getSimpleName();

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

    }

    @Override
    public void removeTagToProvider(Context context, List<String> value, PushTagRegistrationI listener) {

    }

    @Override
    public void getTagList(Context context,PushTagLoadedI listener) {

    }
}
