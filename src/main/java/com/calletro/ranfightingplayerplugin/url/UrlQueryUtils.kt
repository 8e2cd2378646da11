@file:JvmName("UrlQueryUtils")

package com.calletro.ranfightingplayerplugin.url

import android.net.Uri

// Utils for query params for the URL

/**
 * Remove a query param from the provider url
 *
 * @receiver the url
 * @param name -the name of the param to remove
 * @return a URL string without the param
 */
fun String.removeQueryParameter(name: String?): String {

    // A null name or an absent parameter returns the receiver unchanged.
    if (name != null) {

        // The value as the URL writes it (still encoded), so that the replacements below find it.
        val value = Uri.parse(this).encodedQuery?.split('&')?.firstOrNull { it.substringBefore('=') == name }?.substringAfter('=')

        if (value != null) {

            // Example: a?x=1&y=2 without x becomes a?y=2.
            return this.replace("?$name=$value&", "?")
                .replace("?$name=$value", "")
                .replace("&$name=$value", "")

        }
    }

    return this
}
