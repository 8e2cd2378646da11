package com.calletro.plugin_manager;

import android.content.Context;

import com.calletro.atom.model.APAtomEntry;

/**
 * A plugin that presents an atom entry itself (article, audio, video screens).
 */
public interface PluginPresenterI extends GenericPluginI {
    void present(Context context, APAtomEntry entry);
}
