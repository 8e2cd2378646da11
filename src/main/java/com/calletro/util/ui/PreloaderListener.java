package com.calletro.util.ui;

/**
 * Hears the intro's preloader view: its intro video and the preloading that ends the intro.
 */
public interface PreloaderListener {

    void onIntroVideoFinished();

    void onPreloaderStart();

    void onPreloaderFinish();

    void handlePreloaderException(Exception e);
}
