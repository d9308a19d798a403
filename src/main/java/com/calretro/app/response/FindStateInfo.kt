/*
 * Keeps num and click as mutable strings, so callers can change them in place.
 */
package com.calretro.app.response

data class FindStateInfo(
    var num: String,
    var click: String
)
