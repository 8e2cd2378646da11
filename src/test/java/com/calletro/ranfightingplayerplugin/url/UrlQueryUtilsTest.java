/*
 * Table checks for removing a single query parameter from a URL string.
 */
package com.calletro.ranfightingplayerplugin.url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UrlQueryUtilsTest {

    @Test
    public void aParameterIsRemovedWhereverItStandsAndNothingElseIs() {
        // Removing the first parameter also drops the "&" that followed it.
        assertEquals("http://h/v.mp4?b=2", UrlQueryUtils.removeQueryParameter("http://h/v.mp4?a=1&b=2", "a"));
        assertEquals("http://h/v.mp4?a=1&c=3", UrlQueryUtils.removeQueryParameter("http://h/v.mp4?a=1&b=2&c=3", "b"));
        // Names match whole: removing "b" keeps "ab".
        assertEquals("http://h/v.mp4?ab=1", UrlQueryUtils.removeQueryParameter("http://h/v.mp4?ab=1&b=1", "b"));
        assertEquals("http://h/v.mp4?a=1", UrlQueryUtils.removeQueryParameter("http://h/v.mp4?a=1", "b"));
        // A null name, like a name that is absent, leaves the URL unchanged.
        assertEquals("http://h/v.mp4?a=1", UrlQueryUtils.removeQueryParameter("http://h/v.mp4?a=1", null));
    }
}
