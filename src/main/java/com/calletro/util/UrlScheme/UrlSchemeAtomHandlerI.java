package com.calletro.util.UrlScheme;

/**
 * App-supplied handling of URL schemes that carry atom entries.
 */
public interface UrlSchemeAtomHandlerI {
}
