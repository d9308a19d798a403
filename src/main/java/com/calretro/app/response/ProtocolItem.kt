/*
 * One protocol entry pairing a style string with its text.
 */
package com.calretro.app.response

data class ProtocolItem (
        val style:String,
        val text:String
)
