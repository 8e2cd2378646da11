package com.calletro.plugins.advertisement.view

/**
 * An ad size in dp; toString gives "WxH", the form analytics reports.
 */
class Size(val width: Int, val height: Int) {
    override fun toString() = "${width}x$height"
}
