package com.calletro.player;

/**
 * The default player configuration.
 */
public class BasePlayerConfigurationImpl implements BasePlayerConfiguration {
}
