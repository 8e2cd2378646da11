package com.calletro.genericapp.androidTv.interfaces;

import com.calletro.genericapp.androidTv.models.CardRow;

import java.util.Map;

/**
 * Receives the card rows of a screen's components once their data has loaded.
 */
public interface ZappUiLoaderListener {
    void onComponentsUpdate(Map<Component, CardRow> data);
}
