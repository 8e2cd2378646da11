package com.calletro.loader;

import android.net.Uri;

import com.calletro.util.server.ServerUtil;

/**
 * Scheme and authority (host[:port]) of the content API, taken from ServerUtil's host.
 */
public class APLoaderRequestsHelper {

    public static String getUriScheme() {
        return Uri.parse(ServerUtil.getHostBaseUrl()).getScheme();
    }

    public static String getUriAuthority() {
        return Uri.parse(ServerUtil.getHostBaseUrl()).getAuthority();
    }
}
