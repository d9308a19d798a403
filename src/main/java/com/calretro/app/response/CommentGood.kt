/*
 * Holds num and chocked as var strings, so callers can reassign them in place.
 */
package com.calretro.app.response

data class CommentGood(
    var num : String,
    var chocked : String,
)
